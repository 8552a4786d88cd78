/*
 * Supplies the fragments for the destination carousel and passes the pager's events on to the
 * activity. It reports 10000 pages and maps each position to one of the ten entries with position
 * % PAGES, so the carousel appears endless. During a scroll it finds the current, next and
 * previous fragments by the tag FragmentPagerAdapter gives them and rescales their root layouts.
 * Page selection and scroll-state changes go back to the activity through the onChangepage and
 * onHoverpage callbacks, which must be assigned before the pager is used.
 */
package com.ralrelio.tat210.thailandmenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrelio.tat210dayproject.R;
import com.viewpagerindicator.CirclePageIndicator;

import database.sInfo;

import java.util.ArrayList;
import java.util.List;

class ThailandPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	
	private float scale;
	private ThailandMenuActivity context;
	private FragmentManager fm;
	private ThailandLinearLayout cur = null;
    private ThailandLinearLayout next = null;
    private ThailandLinearLayout prev = null;
    
    onChangepage _change;
    onHoverpage _hover;
    List<sInfo> InfoList = new ArrayList<sInfo>(); 
	
	public ThailandPagerAdapter(ThailandMenuActivity context, FragmentManager fm, List<sInfo> InfoList) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.InfoList = InfoList;
	}
	
	@Override
	public Fragment getItem(int position) {
	    // Only the starting middle page gets BIG_SCALE. The position is then reduced to an entry
	    // index, for example 5017 becomes 7.
	    if (position == ThailandMenuActivity.FIRST_PAGE)
	        scale = ThailandMenuActivity.BIG_SCALE;
	    else
	        scale = ThailandMenuActivity.SMALL_SCALE;
	 
	    position = position % ThailandMenuActivity.PAGES;
	    return ThailandFragment.newInstance(context, position, scale, InfoList);
	}
	
	@Override
	public int getCount() {
		return ThailandMenuActivity.PAGES * ThailandMenuActivity.LOOPS;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The fragments at position - 1 and position + 1 must already exist; the activity's
		// offscreen page limit keeps them attached.
		if (positionOffset >= 0f && positionOffset <= 1f) {
            cur = getRootView(position);
            next = getRootView(position +1);
            prev = getRootView(position -1);
            
			cur.setScaleBoth(ThailandMenuActivity.BIG_SCALE - ThailandMenuActivity.DIFF_SCALE * positionOffset);
			next.setScaleBoth(ThailandMenuActivity.SMALL_SCALE + ThailandMenuActivity.DIFF_SCALE * positionOffset);
			prev.setScaleBoth(ThailandMenuActivity.SMALL_SCALE + ThailandMenuActivity.DIFF_SCALE * positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		_change._changepage(position);
		// Stores the raw virtual position, not the entry index, in the indicator's static field.
		CirclePageIndicator.PageSelect = position;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		_hover._hoverpage(state);
	}

	private ThailandLinearLayout getRootView(int position){
	    return (ThailandLinearLayout)fm.findFragmentByTag(this.getFragmentTag(position)).getView().findViewById(R.id.root);
	}

	/**
	 * Rebuilds the tag that FragmentPagerAdapter gives each fragment it adds, using the default
	 * item id, which equals the position. context.pager must be assigned before this is called.
	 */
	private String getFragmentTag(int position) {
	    return "android:switcher:" + context.pager.getId() + ":" + position;
	}
	
	public interface onChangepage{
		public void _changepage(int pos);
	}
	
	public interface onHoverpage{
		public void _hoverpage(int state);
	}
}
