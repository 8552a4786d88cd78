/*
 * Supplies the looping hashtag tabs to the ViewPager and animates them while it scrolls. getCount
 * repeats the PAGES tabs LOOPS times, and getItem folds each position back onto a tab index.
 * During a scroll, onPageScrolled finds the LiveLinearLayout roots of the current and adjacent
 * pages by fragment tag, then rescales and restyles them. onPageSelected reports the new position
 * to the activity through onChangepage.
 */
package com.ralrelio.tat210.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrelio.tat210dayproject.R;

class LivePagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	public interface onChangepage {
		void _changepage(int pos);
	}

	onChangepage _change;
	private float scale;
	private LiveLinearLayout cur = null;
	private LiveLinearLayout next = null;
	private LiveLinearLayout prev = null;
	private FragmentManager fm;
	private LiveMenuActivity context;

	public LivePagerAdapter(LiveMenuActivity context, FragmentManager fm) {
		super(fm);
		this.fm = fm;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the starting page is made at full size; any page made later starts at 0.7 until a
		// scroll rescales it.
		if (position == LiveMenuActivity.FIRST_PAGE)
			scale = LiveMenuActivity.BIG_SCALE;
		else
			scale = LiveMenuActivity.SMALL_SCALE;
		// With 3 tabs, position 1502 becomes tab 2.
		position = position % LiveMenuActivity.PAGES;
		return LiveFragmentResource.newInstance(context, position, scale);
	}

	@Override
	public int getCount() {
		return LiveMenuActivity.PAGES * LiveMenuActivity.LOOPS;
	}

	@Override
	public void onPageSelected(int position) {

		_change._changepage(position);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		if (positionOffset >= 0f && positionOffset <= 1f) {
			cur = getRootView(position);
			next = getRootView(position + 1);
			prev = getRootView(position - 1);
			// As the offset goes from 0 to 1, the current tab shrinks from 1.0 to 0.7 and its
			// neighbours grow from 0.7 to 1.0. At 0.5 all three are at 0.85. A tab that is not
			// there (beyond either end) or has no view yet is skipped.
			if (cur != null) {
				cur.setScaleBoth(LiveMenuActivity.BIG_SCALE
						- LiveMenuActivity.DIFF_SCALE * positionOffset);
				cur.onTextChange();
			}

			if (next != null) {
				next.setScaleBoth(LiveMenuActivity.SMALL_SCALE + LiveMenuActivity.DIFF_SCALE
						* positionOffset);
				next.onTextSide();
			}
			if (prev != null) {
				prev.setScaleBoth(LiveMenuActivity.SMALL_SCALE + LiveMenuActivity.DIFF_SCALE
						* positionOffset);
				prev.onTextSide();
			}
		} else {
			cur = getRootView(position);
			if (cur != null) {
				cur.setScaleBoth(LiveMenuActivity.BIG_SCALE
						- LiveMenuActivity.DIFF_SCALE * positionOffset);
				cur.onTextChange();
			}
		}
	}

	/**
	 * Null when no tab is there or its view is not made yet.
	 */
	private LiveLinearLayout getRootView(int position) {
		// FragmentPagerAdapter names each page's fragment android:switcher:<pager id>:<item id>,
		// and the default item id is the position, so this tag finds the fragment at a pager
		// position.
		Fragment page = fm.findFragmentByTag(getFragmentTag(position));
		return page == null || page.getView() == null ? null : (LiveLinearLayout) page.getView()
				.findViewById(R.id.root);
	}

	private String getFragmentTag(int position) {
		return "android:switcher:" + context.mPager.getId() + ":" + position;
	}
}
