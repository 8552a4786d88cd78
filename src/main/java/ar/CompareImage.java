/*
 * Shows a cropped image, received as bytes in the "crop" intent extra, beside a bundled reference
 * image chosen by the "default" extra. A button press compares the two by grayscale histogram.
 * Both bitmaps are scaled to 100x100, converted to gray and histogrammed over 256 bins. The
 * histograms are then min-max normalized and compared by chi-square distance, and the verdict is
 * shown as a toast. onDestroy drops the view and bitmap references.
 */
package ar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.imgproc.Imgproc;

public class CompareImage extends Activity {

	ImageView image_crop, image_default;
	static{ OpenCVLoader.initDebug(); }
	Button start_compare;
	/**
	 * Both bitmaps are set by the runnable in onCreate. defaultImg stays null unless the "default"
	 * extra is "bkk", and in that case a button press shows the not-selected toast.
	 */
	Bitmap cropImg, defaultImg;
	String default_extras;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		image_crop = null;
		image_default = null;
		cropImg = null;
		defaultImg = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_compare_image);

		image_crop = (ImageView)findViewById(R.id.image_crop);
		image_default = (ImageView)findViewById(R.id.image_default);
		start_compare = (Button)findViewById(R.id.start_compare);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) { default_extras = extras.getString("default"); }
		
		// onCreate already runs on the UI thread, so this runnable executes at once, before the
		// click listener below is attached.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cropImg = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("crop"), 0,
						getIntent().getByteArrayExtra("crop").length);
				if(default_extras.equalsIgnoreCase("bkk")){
					defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.bkk);
				}
				image_crop.setImageBitmap(cropImg);
				image_default.setImageBitmap(defaultImg);
			}
		});
		
		start_compare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompareImage(cropImg, defaultImg);
			}
		});
		
	}
	
	public void CompareImage(Bitmap bmpimg1, Bitmap bmpimg2) {
		
		if (bmpimg1 != null && bmpimg2 != null) {
			// Scaling both images to 100x100 gives each histogram the same 10,000-pixel total, so
			// bin counts are comparable before normalization.
			Bitmap bm1 = Bitmap.createScaledBitmap(bmpimg1, 100, 100, true);
			Bitmap bm2 = Bitmap.createScaledBitmap(bmpimg2, 100, 100, true);

			Mat img1 = new Mat();
			Utils.bitmapToMat(bm1, img1);
			Mat img2 = new Mat();
			Utils.bitmapToMat(bm2, img2);

			// bitmapToMat yields four-channel RGBA Mats, and the gray conversion leaves the single
			// channel that calcHist reads as channel 0.
			Imgproc.cvtColor(img1, img1, Imgproc.COLOR_RGBA2GRAY);
			Imgproc.cvtColor(img2, img2, Imgproc.COLOR_RGBA2GRAY);

			img1.convertTo(img1, CvType.CV_32F);
			img2.convertTo(img2, CvType.CV_32F);

			Mat hist1 = new Mat();
			Mat hist2 = new Mat();

			// 256 bins over 0 to 256 on the single gray channel, so every gray level is counted.
			MatOfInt histSize = new MatOfInt(256);
			MatOfInt channels = new MatOfInt(0);

			ArrayList<Mat> bgr_planes1 = new ArrayList<Mat>();
			ArrayList<Mat> bgr_planes2 = new ArrayList<Mat>();

			// Splitting a one-channel Mat gives a one-element list, so calcHist sees exactly one
			// image plane.
			Core.split(img1, bgr_planes1);
			Core.split(img2, bgr_planes2);

			MatOfFloat histRanges = new MatOfFloat(0f, 256f);

			boolean accumulate = false;

			Imgproc.calcHist(bgr_planes1, channels, new Mat(), hist1,
					histSize, histRanges, accumulate);
			// Min-max scaling maps the fullest bin to 256 (the bin count) and the emptiest to 0.
			// This compares histogram shape rather than raw counts.
			Core.normalize(hist1, hist1, 0, hist1.rows(),
					Core.NORM_MINMAX, -1, new Mat());

			Imgproc.calcHist(bgr_planes2, channels, new Mat(), hist2,
					histSize, histRanges, accumulate);
			Core.normalize(hist2, hist2, 0, hist2.rows(),
					Core.NORM_MINMAX, -1, new Mat());

			img1.convertTo(img1, CvType.CV_32F);
			img2.convertTo(img2, CvType.CV_32F);

			hist1.convertTo(hist1, CvType.CV_32F);
			hist2.convertTo(hist2, CvType.CV_32F);

			// Chi-square distance is 0 when the normalized histograms match bin for bin and grows
			// as bins differ. Equal histograms do not prove the pixels are equal, only that their
			// gray-level distributions are.
			double compare = Imgproc.compareHist(hist1, hist2,
					Imgproc.CV_COMP_CHISQR);

			Log.d("ImageComparator", "compare: " + compare);
			// Scores strictly between 0 and 1500 count as near matches, exactly 0 counts as
			// identical, and 1500 or more counts as different.
			if (compare > 0 && compare < 1500) {
				Toast.makeText(this, "Images may be possible duplicates",
						Toast.LENGTH_LONG).show();
			} else if (compare == 0) {
				Toast.makeText(this, "Images are exact duplicates",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Images are not duplicates",
						Toast.LENGTH_LONG).show();
			}
			
		} else {
			Toast.makeText(this, "You haven't selected images.",
					Toast.LENGTH_LONG).show();
		}

	}
	
}
