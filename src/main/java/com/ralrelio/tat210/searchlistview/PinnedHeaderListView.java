package com.ralrelio.tat210.searchlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;

/**
 * ListView that keeps the section of its top row pinned at its top left (layout
 * search_section_view); the last row of a section carries it up and off. The adapter says what
 * to pin (IPinnedHeader) and calls configureHeaderView from its OnScrollListener. While shown, an
 * index bar down the right edge lists the sections; a touch on it jumps to the touched section
 * (filterList) and shows that section in the preview view for a moment.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

	/** How long the preview stays after the last index touch, in ms. */
	private static final int PREVIEW_TIME = 800;
	/** Width of the index bar in dp; the rows keep clear of it. */
	private static final int INDEX_BAR_WIDTH = 32;

	private IPinnedHeader mAdapter;
	private final TextView mHeaderView;
	private boolean mHeaderVisible;

	private View mPreviewView;
	private boolean mShowPreview;
	private boolean mIndexBarVisible = true;
	private boolean mIndexTouched;
	/** Takes each section's letter from the adapter for the index bar. */
	private final TextView mIndexLabel;
	private final Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mIndexBarWidth;

	private final Runnable mHidePreview = new Runnable() {
		@Override
		public void run() {
			mShowPreview = false;
			invalidate();
		}
	};

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = (TextView) LayoutInflater.from(context).inflate(R.layout.search_section_view, this, false);
		mIndexLabel = (TextView) LayoutInflater.from(context).inflate(R.layout.search_section_view, this, false);
		mIndexBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDEX_BAR_WIDTH,
				getResources().getDisplayMetrics());
		mIndexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics()));
		mIndexPaint.setColor(getResources().getColor(R.color.txt_2));
		mIndexPaint.setFakeBoldText(true);
		mIndexPaint.setTextAlign(Paint.Align.CENTER);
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

	/** A hidden index bar takes no touches; its preview is hidden with it. */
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
			mPreviewView.measure(
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), 0, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST), 0, lp.height));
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
		int state = mAdapter.getPinnedHeaderState(position);
		if (state == IPinnedHeader.PINNED_HEADER_GONE) {
			mHeaderVisible = false;
		} else {
			mAdapter.configurePinnedHeader(mHeaderView, position);
			ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
			int height = mHeaderView.getMeasuredHeight();
			View first = getChildAt(0);
			int y = 0;
			if (state == IPinnedHeader.PINNED_HEADER_PUSHED_UP && first != null && first.getBottom() < height) {
				y = first.getBottom() - height;
			}
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
			mHeaderVisible = true;
		}
		invalidate();
	}

	/** The first row of each section: row 0 and the row after each row whose header gets pushed up. */
	private ArrayList<Integer> sectionStarts() {
		ArrayList<Integer> starts = new ArrayList<Integer>();
		int count = mAdapter == null || getAdapter() == null ? 0 : getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			if (i == 0 || mAdapter.getPinnedHeaderState(i - 1) == IPinnedHeader.PINNED_HEADER_PUSHED_UP) {
				starts.add(i);
			}
		}
		return starts;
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
		if (!mIndexBarVisible || (searchText != null && searchText.length() > 0) || screenHeight <= 0) {
			return;
		}
		ArrayList<Integer> starts = sectionStarts();
		if (starts.isEmpty()) {
			return;
		}
		int index = (int) (yPos / screenHeight * starts.size());
		int first = starts.get(Math.max(0, Math.min(starts.size() - 1, index)));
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

	/** A touch that starts on the shown index bar stays with it until it ends. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mIndexTouched = mIndexBarVisible && !sectionStarts().isEmpty()
					&& ev.getX() >= getWidth() - mIndexBarWidth;
		}
		if (!mIndexTouched) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mIndexTouched = false;
		} else {
			filterList(ev.getY(), getHeight(), null);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawDetached(canvas, mHeaderView);
		}
		ArrayList<Integer> starts = mIndexBarVisible ? sectionStarts() : new ArrayList<Integer>();
		float slot = (float) getHeight() / Math.max(1, starts.size());
		float baseline = (mIndexPaint.descent() + mIndexPaint.ascent()) / 2;
		for (int i = 0; i < starts.size(); i++) {
			mAdapter.configurePinnedHeader(mIndexLabel, starts.get(i));
			canvas.drawText(mIndexLabel.getText().toString(), getWidth() - mIndexBarWidth / 2f,
					slot * i + slot / 2 - baseline, mIndexPaint);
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
