/*
 * Builds a page that shows one drawable inside a centered LinearLayout sized from the Settings
 * screen dimensions. newInstance puts the drawable id list, the position and the context into
 * static fields shared by every instance, and passes only the index as the "pos" argument.
 * onCreateView reads that argument and looks the id up in the static list, so newInstance must run
 * before the view is built. A later newInstance call replaces the list for every page.
 */
package com.ralrelio.tat210.helpinformation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import configuration.Settings;

import java.util.List;

/**
 * Shows one drawable resource from the static drawable_ids list, picked by the "pos" argument.
 */
public final class HelperFragment extends Fragment {
    public static List<Integer>drawable_ids;
    public static int position = 0;
	private static final String KEY_CONTENT = "TestFragment:Content";
	ImageView _image;
	int pos;
	public static Context mcontext;

	 /**
	  * The list is kept by reference in a static field, so each page's pos has to fit whatever
	  * list the most recent call stored.
	  */
	 public static  Fragment newInstance(Context context, List<Integer> co , int position2) {
		Bundle args = new Bundle();
		args.putInt("pos",position2);

		HelperFragment fragment = new HelperFragment();
		drawable_ids = co;
		position = position2;
		mcontext= context;
		Log.d("position",""+position);

		// Fragment.instantiate makes a new instance by class name and attaches args. The fragment
		// built above only supplies that class name.
		return Fragment.instantiate(context, fragment.getClass().getName(), args);
	}
	protected ImageLoader imageloader = ImageLoader.getInstance();
	private String mContent = "???";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mContent only travels through saved state under KEY_CONTENT; nothing here shows it.
		if((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_image = new ImageView(getActivity());
		LinearLayout mainLayout = new LinearLayout(getActivity());
		// The outer layout is 80% of screen width and height; for example, a 1000x1600 screen
		// gives an 800x1280 layout.
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(Settings.SCREEN_WIDTH*0.8),(int)(Settings.SCREEN_HEIGHT*0.8)));
		mainLayout.setGravity(Gravity.CENTER);
		
		mainLayout.addView(_image);
		
		pos = this.getArguments().getInt("pos");
		// _image gets default layout params only once addView has run, so this copy has to come
		// after it is added to mainLayout.
		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(_image.getLayoutParams());
		// The image is 90% of screen width inside a parent of 80%; for example, 1000 px wide gives
		// a 900 px image in an 800 px layout.
		linear.width = (int)(Settings.SCREEN_WIDTH*0.9);
		linear.height  = (int)(Settings.SCREEN_HEIGHT*0.8);
		
		_image.setLayoutParams(linear);
		
		// pos must be a valid index into drawable_ids, and each entry is read as a drawable resource
		// id.
		Drawable d = getActivity().getResources().getDrawable(drawable_ids.get(pos));
		_image.setImageDrawable(d);
		
		// The click listener has an empty body, so taps on the image change nothing.
		_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});


		return mainLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(KEY_CONTENT, mContent);
	}
}
