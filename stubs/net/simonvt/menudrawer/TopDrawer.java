package net.simonvt.menudrawer;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for the menudrawer library's TopDrawer: a MenuDrawer whose menu slides down from the
 * top edge. Opened, the menu takes the top HeightTopMenu px and the content moves down by as
 * much; closed, the menu sits above the drawer's top, out of sight.
 */
public class TopDrawer extends MenuDrawer {

	/** Height of the top menu in px, shared by every top drawer. The app sets it before attaching. */
	public static int HeightTopMenu;

	TopDrawer(Context context) {
		super(context);
	}

	@Override
	protected int getMenuSize() {
		return HeightTopMenu;
	}

	@Override
	protected float getTouchPosition(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mMenuContainer.measure(exactWidth,
				MeasureSpec.makeMeasureSpec(getMenuSize(), MeasureSpec.EXACTLY));
		mContentContainer.measure(exactWidth,
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mMenuContainer.layout(0, mOffset - getMenuSize(), width, mOffset);
		mContentContainer.layout(0, mOffset, width, mOffset + height);
	}
}
