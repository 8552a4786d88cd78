/*
 * Feeds the trip day pager with TripSuggestFragment pages and listens to its scrolling. getItem
 * maps each of PAGES × LOOPS positions back to a day index. onPageScrolled finds the live page
 * views by the tag FragmentPagerAdapter gives them, then rescales the current page and its
 * neighbours as the drag proceeds. Selection and scroll-state events go straight to the _change
 * and _hover listeners.
 */
package com.ralrelio.tat210.about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrelio.tat210dayproject.R;

import java.util.List;

public class TripSuggestPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private TripSuggestDetailActivity context;
	private FragmentManager fm;
	/**
	 * These are never assigned here; the owner must set both before the pager reports a selection
	 * or a state change, or those calls throw NullPointerException.
	 */
	onChangepage _change;
	onHoverpage _hover;
	List<String> destination_list;
	List<String> days_name;
	private float scale;

	private TripSuggestLinearLayout cur = null;
	private TripSuggestLinearLayout next = null;
	private TripSuggestLinearLayout prev = null;

	public TripSuggestPagerAdapter(TripSuggestDetailActivity context,
			FragmentManager fm, List<String> destination_list,
			List<String> days_name) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.destination_list = destination_list;
		this.days_name = days_name;
	}

	@Override
	public Fragment getItem(int position) {

		// Only the page at FIRST_PAGE starts large, judged on the raw position before wrapping;
		// with PAGES of 5, raw position 12 becomes day index 2.
		if (position == TripSuggestDetailActivity.FIRST_PAGE)
			scale = TripSuggestDetailActivity.BIG_SCALE;
		else
			scale = TripSuggestDetailActivity.SMALL_SCALE;

		position = position % TripSuggestDetailActivity.PAGES;
		return TripSuggestFragment.newInstance(context, position, scale,
				destination_list, days_name);
	}

	@Override
	public int getCount() {
		// Each day appears LOOPS times.
		return TripSuggestDetailActivity.PAGES * TripSuggestDetailActivity.LOOPS;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (positionOffset >= 0f && positionOffset <= 1f) {

			cur = getRootView(position);
			next = getRootView(position + 1);
			prev = getRootView(position - 1);
			// As positionOffset runs from 0 to 1, the current page shrinks from BIG_SCALE to
			// BIG_SCALE − DIFF_SCALE while the neighbours grow from SMALL_SCALE; at 0.5 each has
			// moved half of DIFF_SCALE.
			if (cur != null)
				cur.setScaleBoth(TripSuggestDetailActivity.BIG_SCALE
					- TripSuggestDetailActivity.DIFF_SCALE * positionOffset);
			if (next != null)
				next.setScaleBoth(TripSuggestDetailActivity.SMALL_SCALE
					+ TripSuggestDetailActivity.DIFF_SCALE * positionOffset);
			if (prev != null)
				prev.setScaleBoth(TripSuggestDetailActivity.SMALL_SCALE
					+ TripSuggestDetailActivity.DIFF_SCALE * positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		_change._changepage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		_hover._hoverpage(state);
	}

	/**
	 * Null when no page is there (before the first position or after the last) or its view is not
	 * made yet.
	 */
	private TripSuggestLinearLayout getRootView(int position) {
		Fragment page = fm.findFragmentByTag(getFragmentTag(position));
		return page == null || page.getView() == null ? null : (TripSuggestLinearLayout) page.getView()
				.findViewById(R.id.root_trip);
	}

	// Tag format used by FragmentPagerAdapter for its fragments
	private String getFragmentTag(int position) {
		// The static pager's id is part of the tag, so that pager must be the one this adapter
		// serves, or no page is found.
		return "android:switcher:"
				+ TripSuggestDetailActivity.pager.getId()
				+ ":" + position;
	}

	public interface onChangepage {
		public void _changepage(int pos);
	}

	public interface onHoverpage {
		public void _hoverpage(int state);
	}
}
