package com.ralrelio.tat210.searchlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ListView that keeps the section of its top row pinned at its top; the next section's first
 * row pushes it up and off. The adapter says what to pin (IPinnedHeader) and calls
 * configureHeaderView from its OnScrollListener. As an IIndexBarFilter it jumps to the
 * section under a touch on an index bar and shows that section in the preview view.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

	/** How long the preview stays after the last index touch, in ms. */
	private static final int PREVIEW_TIME = 800;

	private IPinnedHeader mAdapter;
	private final TextView mHeaderView;
	private boolean mHeaderVisible;

	private View mPreviewView;
	private boolean mShowPreview;
	private boolean mIndexBarVisible = true;

	private final Runnable mHidePreview = new Runnable() {
		@Override
		public void run() {
			mShowPreview = false;
			invalidate();
		}
	};

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = PinnedHeaderAdapter.newSectionView(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
		mHeaderVisible = false;
	}

	/** The view that shows the chosen section while the index is used (a TextView). */
	public void setPreviewView(View previewView) {
		mPreviewView = previewView;
		requestLayout();
	}

	/** A hidden index bar takes no index touches; its preview is hidden with it. */
	public void setIndexBarVisibility(boolean visible) {
		mIndexBarVisible = visible;
		if (!visible) {
			mShowPreview = false;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mPreviewView != null) {
			ViewGroup.LayoutParams lp = mPreviewView.getLayoutParams();
			int w = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
			int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			mPreviewView.measure(
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), 0, w),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST), 0, h));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPreviewView != null) {
			int pw = mPreviewView.getMeasuredWidth();
			int ph = mPreviewView.getMeasuredHeight();
			int left = (getWidth() - pw) / 2;
			int top = (getHeight() - ph) / 2;
			mPreviewView.layout(left, top, left + pw, top + ph);
		}
	}

	/**
	 * Sets the pinned header for the top row at position: hidden, at the top, or pushed up by
	 * the first row of the next section.
	 */
	public void configureHeaderView(int position) {
		if (mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeader.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			measureHeader();
			layoutHeader(0);
			mHeaderVisible = true;
			break;
		case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			measureHeader();
			View first = getChildAt(0);
			int height = mHeaderView.getMeasuredHeight();
			int y = 0;
			if (first != null && first.getBottom() < height) {
				y = first.getBottom() - height;
			}
			layoutHeader(y);
			mHeaderVisible = true;
			break;
		default:
			mHeaderVisible = false;
			break;
		}
		invalidate();
	}

	private void measureHeader() {
		// The header is drawn by this list but is not its child, so it is measured here after
		// each change of its text.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void layoutHeader(int y) {
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + mHeaderView.getMeasuredHeight());
	}

	/**
	 * yPos is a touch on an index bar that is screenHeight pixels high; the sections share the
	 * bar equally from top to bottom. The list jumps to the first row of the section under the
	 * touch and the preview shows that section for a moment. A non-empty searchText means the
	 * list is narrowed by a search, which has no index, so nothing happens then; nor while the
	 * index bar is hidden.
	 */
	@Override
	public void filterList(float yPos, int screenHeight, String searchText) {
		if (!mIndexBarVisible || (searchText != null && searchText.length() > 0)
				|| mAdapter == null || screenHeight <= 0 || getAdapter() == null) {
			return;
		}
		// Section starts: row 0, and the row after each row whose header gets pushed up.
		ArrayList<Integer> starts = new ArrayList<Integer>();
		int count = getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			if (i == 0 || mAdapter.getPinnedHeaderState(i - 1) == IPinnedHeader.PINNED_HEADER_PUSHED_UP) {
				starts.add(i);
			}
		}
		if (starts.isEmpty()) {
			return;
		}
		int index = (int) (yPos / screenHeight * starts.size());
		index = Math.max(0, Math.min(starts.size() - 1, index));
		int first = starts.get(index);
		setSelection(first);
		if (mPreviewView instanceof TextView) {
			mAdapter.configurePinnedHeader(mPreviewView, first);
			mShowPreview = true;
			requestLayout();
			removeCallbacks(mHidePreview);
			postDelayed(mHidePreview, PREVIEW_TIME);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawDetached(canvas, mHeaderView);
		}
		if (mShowPreview && mPreviewView != null) {
			drawDetached(canvas, mPreviewView);
		}
	}

	private void drawDetached(Canvas canvas, View v) {
		int save = canvas.save();
		canvas.translate(v.getLeft(), v.getTop());
		v.draw(canvas);
		canvas.restoreToCount(save);
	}
}
