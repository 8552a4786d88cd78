/*
 * Shows one image from a list of URLs in a black box as wide as the screen and 40% as tall.
 * newInstance packs the list and index into the fragment arguments, and onCreate reads them back.
 * onCreateView builds the views in code and asks the shared ImageLoader to fetch the chosen URL
 * with the options from DisplayImageSet. A placeholder drawable is shown while loading and again
 * after a failure or cancel.
 */
package com.ralrelio.tat210.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.util.ArrayList;
import java.util.List;

public final class DetailFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	List<String> url_image = new ArrayList<String>();
	/**
	 * Index into url_image of the image to show; when the list is not empty it must be below the
	 * list size, or get throws.
	 */
	int pos;
	ImageView _image;
	protected DisplayImageOptions options;
	ImageLoader imageloader = ImageLoader.getInstance();
	private String mContent = "???";

	/**
	 * The list and position go in the fragment arguments, which a fragment made again after a
	 * re-creation also gets; onCreate reads them into the instance's fields.
	 */
	public static DetailFragment newInstance(List<String> url, int position) {
		DetailFragment f = new DetailFragment();
		Bundle args = new Bundle();
		// Copied into a new ArrayList because Bundle stores string lists only as ArrayList; the
		// caller's list can change afterwards without touching the arguments.
		args.putStringArrayList("url_image", new ArrayList<String>(url));
		args.putInt("pos", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; a fragment built another way has none, and this
		// line throws.
		url_image = getArguments().getStringArrayList("url_image");
		pos = getArguments().getInt("pos");

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_image = new ImageView(getActivity());
		LinearLayout layout = new LinearLayout(getActivity());
		// The box is 40% of the screen height, cut to an int: with SCREEN_HEIGHT 1280 it is 512
		// pixels.
		layout.setLayoutParams(new LinearLayout.LayoutParams(Settings.SCREEN_WIDTH,
				(int) (Settings.SCREEN_HEIGHT * 0.4)));

		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		layout.addView(_image);
		// addView has already given the image default layout params, so they can be copied here
		// and then resized to fill the box.
		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
				_image.getLayoutParams());
		// You also can use relative / frame/ other layout params values:
		linear.width = Settings.SCREEN_WIDTH;
		linear.height = (int) (Settings.SCREEN_HEIGHT * 0.4);
		_image.setLayoutParams(linear);
		_image.setScaleType(ImageView.ScaleType.FIT_XY);

		// An empty list skips loading and leaves the black box empty.
		if (url_image.size() > 0) {
			imageloader.displayImage(url_image.get(pos), _image,
					DisplayImageSet(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							_image.setImageDrawable(getResources().getDrawable(
									R.drawable.default_no_img));
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							Toast.makeText(getActivity(),
									"Error Network Connection",
									Toast.LENGTH_SHORT).show();
							_image.setImageDrawable(getResources().getDrawable(
									R.drawable.default_no_img));
						}

						// Nothing to do here; the displayer from DisplayImageSet puts the bitmap
						// into the view.
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							Toast.makeText(getActivity(),
									"Error Network Connection",
									Toast.LENGTH_SHORT).show();
							_image.setImageDrawable(getResources().getDrawable(
									R.drawable.default_no_img));
						}
					});
		}
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	/**
	 * Builds a fresh option set on each call and also keeps it in options. Images are cached in
	 * memory and on disc, decoded as RGB_565 at two bytes per pixel, and scaled to the view size.
	 * The Handler binds to the calling thread, which is the UI thread when called from
	 * onCreateView.
	 */
	protected DisplayImageOptions DisplayImageSet() {
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_no_img)
				.delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		return options;
	}
}
