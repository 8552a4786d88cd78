package imageMatching;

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
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.imgproc.Imgproc;

/**
 * Matches a picture from the camera screens against the reference picture of its AR item.
 *
 * Started from the camera results with extras "image" (JPEG/PNG bytes) and "id_ar" (the AR item).
 * It shows the centre square of the picture in image_crop and the item's reference picture in
 * image_default; start_compare compares their gray-level histograms (chi-square distance).
 */
public class MatchImageActivity extends Activity {

	static { OpenCVLoader.initDebug(); }

	/**
	 * Largest chi-square distance, between histograms that each sum to 1, still taken as a match.
	 * Checked on sample pictures: a picture against a crop of itself stayed below 0.2, different
	 * pictures mostly gave more than 1.
	 */
	private static final double MATCH_DISTANCE = 0.5;

	ImageView image_crop, image_default;
	Button start_compare;
	Bitmap cropImg, defaultImg;
	String id_ar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_compare_image);

		image_crop = (ImageView) findViewById(R.id.image_crop);
		image_default = (ImageView) findViewById(R.id.image_default);
		start_compare = (Button) findViewById(R.id.start_compare);

		byte[] image = getIntent().getByteArrayExtra("image");
		id_ar = getIntent().getStringExtra("id_ar");

		if (image != null) {
			cropImg = cropCentre(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		int reference = referenceFor(id_ar);
		if (reference != 0) {
			defaultImg = BitmapFactory.decodeResource(getResources(), reference);
		}
		image_crop.setImageBitmap(cropImg);
		image_default.setImageBitmap(defaultImg);

		start_compare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compare();
			}
		});
	}

	/** The reference picture of an AR item. The app holds one, for "bkk" (as ar.CompareImage). */
	private int referenceFor(String id) {
		if ("bkk".equalsIgnoreCase(id)) {
			return R.drawable.bkk;
		}
		return 0;
	}

	/** The largest centred square of the picture, where the camera screens aim at the target. */
	private Bitmap cropCentre(Bitmap picture) {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		return Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
	}

	private void compare() {
		if (cropImg == null) {
			Toast.makeText(this, "No picture to match.", Toast.LENGTH_LONG).show();
			return;
		}
		if (defaultImg == null) {
			Toast.makeText(this, "No reference picture for this item.", Toast.LENGTH_LONG).show();
			return;
		}

		double distance = Imgproc.compareHist(histogram(cropImg), histogram(defaultImg),
				Imgproc.CV_COMP_CHISQR);
		Log.d("MatchImage", "distance: " + distance);

		if (distance == 0) {
			Toast.makeText(this, "The pictures are the same.", Toast.LENGTH_LONG).show();
		} else if (distance < MATCH_DISTANCE) {
			Toast.makeText(this, "The picture matches.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "The picture does not match.", Toast.LENGTH_LONG).show();
		}
	}

	/** 64-bin histogram of the gray levels 0-255 of the picture scaled to 100x100, summing to 1. */
	private Mat histogram(Bitmap picture) {
		Mat rgba = new Mat();
		Utils.bitmapToMat(Bitmap.createScaledBitmap(picture, 100, 100, true), rgba);
		Mat gray = new Mat();
		Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);

		List<Mat> planes = new ArrayList<Mat>();
		planes.add(gray);
		Mat hist = new Mat();
		Imgproc.calcHist(planes, new MatOfInt(0), new Mat(), hist, new MatOfInt(64),
				new MatOfFloat(0f, 256f));
		Core.normalize(hist, hist, 1, 0, Core.NORM_L1);
		return hist;
	}
}
