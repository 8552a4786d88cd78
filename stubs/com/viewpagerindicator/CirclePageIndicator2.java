package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator2: a row of circles, one per page, centred
 * in the view; the circle of the current page is filled white, the others are pale. It follows
 * the ViewPager it is given, including changes in the adapter's page count. After
 * setCountPage(n) it shows n circles and marks the current position modulo n.
 */
public class CirclePageIndicator2 extends View implements PageIndicator,
		ViewPager.OnPageChangeListener {

	private static final int RADIUS_DP = 4;
	private static final int FILL_COLOR = 0xFFFFFFFF;
	private static final int PAGE_COLOR = 0x66FFFFFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private int mCountPage;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator2(Context context) {
		this(context, null);
	}

	public CirclePageIndicator2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The pager must have its adapter by now.
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mViewPager.getAdapter().registerDataSetObserver(mObserver);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setCountPage(int count) {
		mCountPage = count;
		requestLayout();
		invalidate();
	}

	/** Number of circles: the fixed count if one was set, else the adapter's page count. */
	private int getCount() {
		if (mCountPage > 0) {
			return mCountPage;
		}
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * 2 * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		int selected = ((mCurrentPage % count) + count) % count;
		// Circles are 2 radii wide with 2 radii between them.
		float step = 4 * mRadius;
		float rowWidth = (count - 1) * step;
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == selected ? FILL_COLOR : PAGE_COLOR);
			canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
