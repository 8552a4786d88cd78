/*
 * Builds one page of the trip day pager. newInstance stores the day's index, name, image URL and
 * day count in the fragment arguments, and onCreateView reads them back to fill three text lines
 * and start an image load through the shared ImageLoader. When the load completes, the listener
 * resizes the image view relative to the screen and swaps in a copy that setBitmap blurs and
 * ProcessingBitmap darkens. Every newInstance call overwrites the static lists and context, but
 * the page content comes only from the arguments.
 */
package com.ralrelio.tat210.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.util.List;

/**
 * Each page of the trip detail pager shows one day: a day label, a name from days_name and a
 * darkened, blurred image loaded from destination_list, which newInstance puts in its arguments.
 */
public class TripSuggestFragment extends Fragment {
	static Context mcontext;
	int pos;
	static List<String> destination_list;
	static List<String> days_name;
	ImageView days_image;
	RelativeLayout opa_detail_image;
	TripSuggestLinearLayout root;
	TextView dest_name, text_detail_suggest_top, text_detail_suggest_mid,
			text_detail_suggest_btm;
	LinearLayout linear_control_text_suggestion_detail;
	DisplayImageOptions options;
	com.nostra13.universalimageloader.core.ImageLoader imageloader = ImageLoader
			.getInstance();
	View line_text;

	/**
	 * The lists and context are static, so every instance shares whatever the latest call stored.
	 * The page's day name, image and the day count travel in the arguments with pos and scale, so
	 * a page that the system restores without this call still shows its day.
	 */
	public static Fragment newInstance(TripSuggestDetailActivity context,
			int pos, float scale, List<String> _destination_list,
			List<String> _days_name) {

		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putString("day_name", _days_name.get(pos));
		b.putString("image", _destination_list.get(pos));
		b.putInt("days", _destination_list.size());
		mcontext = context;

		destination_list = _destination_list;
		days_name = _days_name;

		return Fragment.instantiate(context, TripSuggestFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container the fragment is not added to a layout, so it builds no view.
		if (container == null) {
			return null;
		}
		LinearLayout l = (LinearLayout) inflater.inflate(
				R.layout.com_ralrelio_trip_detail_pager_fragment, container, false);
		// pos 0 of five days reads "DAY 1" and "1 of 5 Days".
		this.pos = getArguments().getInt("pos");

		days_image = (ImageView) l.findViewById(R.id.days_image);
		text_detail_suggest_top = (TextView) l
				.findViewById(R.id.text_detail_suggest_top);
		text_detail_suggest_mid = (TextView) l
				.findViewById(R.id.text_detail_suggest_mid);
		text_detail_suggest_btm = (TextView) l
				.findViewById(R.id.text_detail_suggest_btm);
		linear_control_text_suggestion_detail = (LinearLayout) l
				.findViewById(R.id.linear_control_text_suggestion_detail);
		opa_detail_image = (RelativeLayout) l
				.findViewById(R.id.opa_detail_image);
		opa_detail_image.setVisibility(View.GONE);
		text_detail_suggest_top.setText("DAY " + (pos + 1));
		text_detail_suggest_mid.setText(getArguments().getString("day_name"));
		text_detail_suggest_btm.setText((pos+1)+" of "+getArguments().getInt("days")+" Days");

		// Images are kept in memory and on disc, an empty URI shows default_no_img, and the
		// Handler is bound to the thread running onCreateView.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_no_img)
				.delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
				
		// Start, failure and cancel are left empty, so only a finished load changes the page.
		imageloader.displayImage(getArguments().getString("image"), days_image, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						// Brings the text column above the image in its parent so the labels draw
						// over it.
						linear_control_text_suggestion_detail.bringToFront();
						// Sizes follow Settings' screen dimensions: on a 1920 by 1080 screen the
						// height is 384 and the width 615, as 615.6 is truncated by the int cast.
						days_image.getLayoutParams().height=(int) (Settings.SCREEN_HEIGHT*0.2);
						days_image.getLayoutParams().width = (int) (Settings.SCREEN_WIDTH*0.57);
						// FIT_XY stretches the blurred, darkened copy to exactly the size set
						// above, ignoring its aspect ratio.
						days_image.setImageBitmap(ProcessingBitmap(loadedImage));
						days_image.setScaleType(ImageView.ScaleType.FIT_XY);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return l;
	}

	/**
	 * Hands the loaded bitmap and a radius of 7 to Blur.fastblur; it needs the host activity,
	 * which getActivity() returns only while the fragment is attached.
	 */
	public Bitmap setBitmap(Bitmap drawable2) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 2;
		int radius = 7;
		return Blur.fastblur(getActivity(), drawable2, radius);
	}

	private void setBackgroundV16Minus(View view, Bitmap bitmap) {
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	/**
	 * View.setBackground exists from API 16; the annotation only silences lint, so callers must
	 * check the SDK level first.
	 */
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view, Bitmap bitmap) {
		view.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	private Bitmap ProcessingBitmap(Bitmap bm1) {
		Bitmap bm = setBitmap(bm1);
		int w = bm.getWidth();
		int h = bm.getHeight();
		// getConfig() can return null for some bitmaps, so the overlay then falls back to
		// ARGB_8888.
		Bitmap.Config config = bm.getConfig();
		if (config == null)
			config = Bitmap.Config.ARGB_8888;
		Bitmap overlayBitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas2 = new Canvas(overlayBitmap);

		canvas2.drawBitmap(bm, 0, 0, null);
		// The opaque black fill hides the first drawing, and the blur drawn again at alpha 170 of
		// 255 scales each channel by 170/255: 255 becomes 170, and 90 becomes 60.
		canvas2.drawColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setAlpha(170);
		canvas2.drawBitmap(bm, 0, 0, paint);

		return overlayBitmap;
	}
}
