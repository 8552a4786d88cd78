package com.ralrelio.tat210.about;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that draws its children scaled about its own centre, so a pager can show the
 * centred page big and its neighbours smaller. Only the drawing is scaled; layout and touch
 * areas stay as measured.
 */
public class TripSuggestLinearLayout extends LinearLayout {
	private float scale = 1.0f;

	public TripSuggestLinearLayout(Context context) {
		super(context);
	}

	public TripSuggestLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the drawing scale (1.0 = natural size) for both axes and redraws.
	 */
	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Scaling about the centre keeps the middle point fixed: at 0.7 a 200 px wide view
		// draws its content 140 px wide, 30 px in from each side.
		int save = canvas.save();
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
