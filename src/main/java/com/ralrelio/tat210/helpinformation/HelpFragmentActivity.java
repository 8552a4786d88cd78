package com.ralrelio.tat210.helpinformation;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.HelperAdapter2;

import com.ralrelio.tat210dayproject.R;

/**
 * Help overlay put over a screen with the host's own fragment manager (the hosts need not be
 * FragmentActivities). Argument "type" picks the pages: "map" for the map tab, "logo" for the
 * logo scanner. The pages are swiped in a pager; Close or Back removes the overlay.
 */
public class HelpFragmentActivity extends Fragment {

	/** The overlay on screen now, or null. */
	private static HelpFragmentActivity shown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity activity = getActivity();
		String type = getArguments() != null ? getArguments().getString("type") : null;
		int[] pages = null;
		if ("map".equalsIgnoreCase(type)) {
			pages = new int[] { R.drawable.help_map_01, R.drawable.help_map_02 };
		} else if ("logo".equalsIgnoreCase(type)) {
			pages = new int[] { R.drawable.help_logo };
		}

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.argb(220, 0, 0, 0));
		// The overlay takes every touch, so nothing under it reacts while it shows.
		root.setClickable(true);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		TextView close = new TextView(activity);
		close.setText("CLOSE");
		close.setTextColor(Color.WHITE);
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		close.setPadding(pad, pad, pad, pad);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT;
		root.addView(close, closeParams);

		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		pager.setAdapter(new HelperAdapter2(activity, pages));
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		shown = this;
		return root;
	}

	@Override
	public void onDestroyView() {
		if (shown == this) {
			shown = null;
		}
		super.onDestroyView();
	}

	/**
	 * Back closes the help overlay of this activity when one shows; returns true when it did.
	 */
	public static boolean hanndleChildBackButtonPress(Activity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && shown != null && shown.getActivity() == activity) {
			activity.getFragmentManager().popBackStack();
			return true;
		}
		return false;
	}
}
