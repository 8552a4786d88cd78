package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stand-in for StickyScrollViewItems' StickyScrollView: a ScrollView in which each descendant
 * whose tag contains "sticky" stays pinned to the top once it has been scrolled past, until the
 * next sticky view pushes it up and out.
 */
public class StickyScrollView extends ScrollView {

	private static final String STICKY_TAG = "sticky";

	private final ArrayList<View> mStickyViews = new ArrayList<View>();

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
	}

	private void findStickyViews(View view) {
		Object tag = view.getTag();
		if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
			mStickyViews.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** Top of a descendant in the scrolled content's coordinates. */
	private int getTopInContent(View view) {
		int top = view.getTop();
		View parent = (View) view.getParent();
		while (parent != this) {
			top += parent.getTop();
			parent = (View) parent.getParent();
		}
		return top;
	}

	/** Left of a descendant in this view's coordinates. */
	private int getLeftInContent(View view) {
		int left = view.getLeft();
		View parent = (View) view.getParent();
		while (parent != this) {
			left += parent.getLeft();
			parent = (View) parent.getParent();
		}
		return left;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int scrollY = getScrollY();
		// The pinned view is the last sticky view whose top has gone past the top edge.
		View pinned = null;
		View next = null;
		for (View view : mStickyViews) {
			if (view.getVisibility() != VISIBLE) {
				continue;
			}
			if (getTopInContent(view) <= scrollY) {
				pinned = view;
			} else {
				next = view;
				break;
			}
		}
		if (pinned == null) {
			return;
		}
		int top = scrollY;
		if (next != null) {
			top = Math.min(top, getTopInContent(next) - pinned.getHeight());
		}
		// The canvas is in content coordinates here, so the visible top edge is at scrollY.
		canvas.save();
		canvas.translate(getLeftInContent(pinned), top);
		canvas.clipRect(0, 0, pinned.getWidth(), pinned.getHeight());
		pinned.draw(canvas);
		canvas.restore();
	}
}
