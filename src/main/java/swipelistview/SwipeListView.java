package swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrelio.tat210dayproject.R;

import java.util.HashSet;

/**
 * ListView whose rows can be swiped open. Each row holds a front view (id mytrip_control) over
 * a back view (id back). Swiping a row sideways, in a direction the swipe mode allows and whose
 * action is REVEAL, slides the front aside and shows the back; the row stays open when it was
 * dragged past half the way, otherwise it slides back. With open-on-long-press a long press
 * opens a row as well. A tap on the front of a closed row goes to onClickFrontView (it takes
 * the place of the front's own click listener), a tap on the front of an open row closes it,
 * and a tap on the back goes to onClickBackView. Rows without those views do not swipe.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/** Swiping to that side opens the row; any other action keeps that side shut. */
	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_NONE = 3;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private int swipeActionRight = SWIPE_ACTION_REVEAL;
	private float leftOffset = 0;
	private float rightOffset = 0;
	private long animationTime;
	private boolean swipeOpenOnLongPress = true;
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();

	/** Open rows by position; the value is true when the row was opened to the right. */
	private final SparseBooleanArray opened = new SparseBooleanArray();
	/** Fronts being animated; layoutChildren leaves them alone. */
	private final HashSet<View> animating = new HashSet<View>();

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rows may have moved to other positions, so no row counts as open any more.
			opened.clear();
			listener.onListChanged();
		}

		@Override
		public void onInvalidated() {
			opened.clear();
			listener.onListChanged();
		}
	};

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;
	private boolean swipingRight;
	private float startTranslation;
	/** Set when the list takes the rest of the touch and does nothing more with it. */
	private boolean takeRest;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (downFront == null || swiping || opened.indexOfKey(downPosition) >= 0) {
				return;
			}
			boolean toRight;
			if (allowLeft()) {
				toRight = false;
			} else if (allowRight()) {
				toRight = true;
			} else {
				return;
			}
			// The rest of this touch is taken by the list, so the row does not also get a click.
			takeRest = true;
			listener.onStartOpen(downPosition, toRight ? swipeActionRight : swipeActionLeft, toRight);
			openAnimate(downFront, downPosition, toRight);
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/** SWIPE_MODE_NONE, _BOTH, _RIGHT or _LEFT: the directions a row may be swiped open. */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** What a swipe to the left does: SWIPE_ACTION_REVEAL or SWIPE_ACTION_NONE. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** What a swipe to the right does: SWIPE_ACTION_REVEAL or SWIPE_ACTION_NONE. */
	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	/**
	 * Width (px) of the front that stays in sight when a row is open to the left. For example
	 * 0.75 of the row width leaves the right quarter of the back shown.
	 */
	public void setOffsetLeft(float offsetLeft) {
		this.leftOffset = offsetLeft;
	}

	/** Width (px) of the front that stays in sight when a row is open to the right. */
	public void setOffsetRight(float offsetRight) {
		this.rightOffset = offsetRight;
	}

	/** Duration (ms) of the open and close slides. */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
		this.listener = swipeListViewListener != null ? swipeListViewListener
				: new BaseSwipeListViewListener();
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		super.setAdapter(newAdapter);
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		opened.clear();
	}

	/**
	 * Slides the front of the row at position back to its closed place. Nothing moves when the
	 * row is not on screen; it counts as closed all the same.
	 */
	public void closeAnimate(int position) {
		final boolean fromRight = opened.get(position);
		opened.delete(position);
		View front = frontOf(getChildAt(position - getFirstVisiblePosition()));
		if (front != null) {
			slide(front, 0, position, false, fromRight);
		}
	}

	private boolean allowLeft() {
		return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT)
				&& swipeActionLeft == SWIPE_ACTION_REVEAL;
	}

	private boolean allowRight() {
		return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT)
				&& swipeActionRight == SWIPE_ACTION_REVEAL;
	}

	private static View frontOf(View row) {
		return row == null ? null : row.findViewById(R.id.mytrip_control);
	}

	/** Where the front of an open row sits, relative to its closed place. */
	private float openTranslation(View front, boolean toRight) {
		return toRight ? front.getWidth() - rightOffset : -(front.getWidth() - leftOffset);
	}

	private void openAnimate(View front, int position, boolean toRight) {
		opened.put(position, toRight);
		slide(front, openTranslation(front, toRight), position, true, toRight);
	}

	private void slide(final View front, float to, final int position, final boolean open,
			final boolean right) {
		animating.add(front);
		front.animate().translationX(to).setDuration(animationTime)
				.setListener(new AnimatorListenerAdapter() {
					private boolean cancelled;

					@Override
					public void onAnimationCancel(Animator animation) {
						cancelled = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animating.remove(front);
						front.animate().setListener(null);
						// A slide stopped by a new drag or slide reports nothing.
						if (cancelled) {
							return;
						}
						if (open) {
							listener.onOpened(position, right);
						} else {
							listener.onClosed(position, right);
						}
					}
				});
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Row views are reused for other positions, so each front is put where its row's state
		// says: aside when open, in place when closed.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front == null || animating.contains(front) || (swiping && front == downFront)) {
				continue;
			}
			int position = first + i;
			float target = opened.indexOfKey(position) >= 0
					? openTranslation(front, opened.get(position)) : 0;
			front.setTranslationX(target);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (takeRest || startSwipe(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (takeRest) {
				// Taking the up event cancels the row's own click.
				takeRest = false;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (swiping) {
			dragSwipe(ev);
			return true;
		}
		if (takeRest) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				takeRest = false;
			}
			cancelListTouch(ev);
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(longPress);
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void touchDown(MotionEvent ev) {
		removeCallbacks(longPress);
		swiping = false;
		takeRest = false;
		downX = ev.getX();
		downY = ev.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
		downFront = null;
		if (downPosition == INVALID_POSITION) {
			return;
		}
		View row = getChildAt(downPosition - getFirstVisiblePosition());
		downFront = frontOf(row);
		final int position = downPosition;
		if (downFront != null) {
			downFront.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (opened.indexOfKey(position) >= 0) {
						listener.onStartClose(position, opened.get(position));
						closeAnimate(position);
					} else {
						listener.onClickFrontView(position);
					}
				}
			});
			if (swipeOpenOnLongPress) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
		}
		View back = row == null ? null : row.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickBackView(position);
				}
			});
		}
	}

	/**
	 * True when this move is a sideways drag of the touched row: farther sideways than the
	 * touch slop and than up or down. In a direction that opens the row (or closes it if open)
	 * the drag starts; in another direction the list takes the rest of the touch, so it is
	 * not taken for a tap either.
	 */
	private boolean startSwipe(MotionEvent ev) {
		if (downFront == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			if (Math.abs(dy) > touchSlop) {
				removeCallbacks(longPress);
			}
			return false;
		}
		if (opened.indexOfKey(downPosition) >= 0) {
			swipingRight = opened.get(downPosition);
			// An open row is dragged back only towards its closed place.
			if ((dx > 0) == swipingRight) {
				return refuseSwipe(ev);
			}
			listener.onStartClose(downPosition, swipingRight);
		} else {
			swipingRight = dx > 0;
			if (swipingRight ? !allowRight() : !allowLeft()) {
				return refuseSwipe(ev);
			}
			listener.onStartOpen(downPosition,
					swipingRight ? swipeActionRight : swipeActionLeft, swipingRight);
		}
		removeCallbacks(longPress);
		// The list drops its own press and scrolling of this touch.
		cancelListTouch(ev);
		swiping = true;
		startTranslation = downFront.getTranslationX();
		downFront.animate().cancel();
		animating.remove(downFront);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private boolean refuseSwipe(MotionEvent ev) {
		removeCallbacks(longPress);
		cancelListTouch(ev);
		takeRest = true;
		return true;
	}

	private void dragSwipe(MotionEvent ev) {
		float full = openTranslation(downFront, swipingRight);
		float min = Math.min(0, full);
		float max = Math.max(0, full);
		float x = Math.max(min, Math.min(max, startTranslation + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(x);
			listener.onMove(downPosition, x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			if (full != 0 && Math.abs(x) > Math.abs(full) / 2) {
				openAnimate(downFront, downPosition, swipingRight);
			} else {
				opened.delete(downPosition);
				slide(downFront, 0, downPosition, false, swipingRight);
			}
			break;
		}
	}
}
