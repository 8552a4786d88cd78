package com.ralrelio.tat210.mytipmenu;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches it is given into swipes in four directions and double taps, and reports
 * them to its listener. Feed it every MotionEvent of a view through onTouchEvent.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	/** A fling must travel at least this far (px) and this fast (px/s) to count as a swipe. */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MIN_VELOCITY = 100;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;

	/** listener may be null; the gestures are then recognised and dropped. */
	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		this.detector = new GestureDetector(context, this);
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Taking the down event lets the detector follow the rest of the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		int direction;
		// The longer axis of the movement decides between a sideways and an up/down swipe.
		if (Math.abs(dx) >= Math.abs(dy)) {
			if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
		} else {
			if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			direction = dy < 0 ? SWIPE_UP : SWIPE_DOWN;
		}
		if (listener != null) {
			listener.onSwipe(direction);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (listener != null) {
			listener.onDoubleTap();
		}
		return true;
	}

	public interface SimpleGestureListener {
		/** direction is SWIPE_UP (1), SWIPE_DOWN (2), SWIPE_LEFT (3) or SWIPE_RIGHT (4). */
		void onSwipe(int direction);

		void onDoubleTap();
	}
}
