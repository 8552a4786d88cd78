package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's PageIndicator: a view that shows which page of a ViewPager is
 * current. It takes over the pager's page-change listener and passes every event on to the one
 * given with setOnPageChangeListener. setCountPage fixes the number of pages shown, for pagers
 * that repeat a few pages many times.
 */
public interface PageIndicator {

	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void setCountPage(int count);
}
