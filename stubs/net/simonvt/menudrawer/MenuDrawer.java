package net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the menudrawer library's MenuDrawer: a container that takes the place of an
 * activity's content and holds two parts, the content and a menu. The menu stays hidden until it
 * is opened; then it is pulled out from its edge and pushes the content aside by the menu's size.
 * The menu opens and closes at once, without an animation.
 */
public abstract class MenuDrawer extends ViewGroup {

	/** The drawer replaces the activity's content; the window decoration stays where it is. */
	public static final int MENU_DRAG_CONTENT = 0;

	/** Touch mode 0 turns dragging off; any other mode lets a pull from the menu's edge open it. */
	private static final int TOUCH_MODE_NONE = 0;

	/** A pull from the menu's edge opens it. */
	public static final int TOUCH_MODE_BEZEL = 1;

	/** Width of the strip along the menu's edge where a pull may start, in dp. */
	private static final int BEZEL_DP = 24;

	protected final FrameLayout mMenuContainer;
	protected final FrameLayout mContentContainer;

	/** How far the menu is pulled out, in px: 0 when closed, getMenuSize() when open. */
	protected int mOffset;

	private int mTouchMode = TOUCH_MODE_NONE;
	private final int mBezelSize;
	private final int mTouchSlop;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownPos;
	private int mDownOffset;

	/**
	 * Puts a drawer in place of the activity's content and returns it. The code asks for
	 * Position.TOP with MENU_DRAG_CONTENT, which gives a TopDrawer.
	 */
	public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
		MenuDrawer drawer = new TopDrawer(activity);
		activity.setContentView(drawer);
		return drawer;
	}

	protected MenuDrawer(Context context) {
		super(context);
		// The menu comes first so that a view id found in both parts is looked up in the menu.
		mMenuContainer = new FrameLayout(context);
		mContentContainer = new FrameLayout(context);
		addView(mMenuContainer);
		addView(mContentContainer);
		mBezelSize = (int) (BEZEL_DP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Size of the menu across its edge, in px. */
	protected abstract int getMenuSize();

	/** Position of a touch measured from the menu's edge into the drawer. */
	protected abstract float getTouchPosition(MotionEvent ev);

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	public void setContentView(int layoutResId) {
		mContentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
	}

	public void setMenuView(int layoutResId) {
		mMenuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, true);
	}

	/** Opens the menu if it is closed and closes it if it is open. */
	public void toggleMenu() {
		setOffset(mOffset > 0 ? 0 : getMenuSize());
	}

	/** Closes the menu. The stand-in moves at once whatever animate says. */
	public void closeMenu(boolean animate) {
		setOffset(0);
	}

	private void setOffset(int offset) {
		if (offset != mOffset) {
			mOffset = offset;
			requestLayout();
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTouchMode == TOUCH_MODE_NONE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = getTouchPosition(ev);
			mDownOffset = mOffset;
			mDragging = false;
			// While the menu is open a touch on the content belongs to the drawer (it closes the
			// menu); while it is closed only a touch along the menu's edge may pull it out.
			mTracking = mOffset > 0 ? mDownPos > mOffset : mDownPos < mBezelSize;
			return mTracking && mOffset > 0;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && Math.abs(getTouchPosition(ev) - mDownPos) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		float delta = getTouchPosition(ev) - mDownPos;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(delta) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int offset = (int) (mDownOffset + delta);
				setOffset(Math.max(0, Math.min(getMenuSize(), offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag settles on the nearer state; a tap on the content of an open menu closes it.
			if (mDragging) {
				setOffset(mOffset > getMenuSize() / 2 ? getMenuSize() : 0);
			} else {
				setOffset(0);
			}
			mTracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			setOffset(mDownOffset);
			mTracking = false;
			break;
		}
		return true;
	}
}
