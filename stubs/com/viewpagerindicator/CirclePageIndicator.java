package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator in the form the code uses: the circle row
 * of CirclePageIndicator2, used with looping pagers (setCountPage gives the real page count),
 * which also keeps the raw pager position last selected in the shared PageSelect.
 */
public class CirclePageIndicator extends CirclePageIndicator2 {

	/** Raw position last selected in a pager followed by a CirclePageIndicator. */
	public static int PageSelect;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPageSelected(int position) {
		PageSelect = position;
		super.onPageSelected(position);
	}
}
