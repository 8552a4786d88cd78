package panningview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView that fills itself with its picture (scaled to cover the view, aspect kept) and
 * slowly slides it across the view, from one end of the picture to the other and back, until
 * it is detached from the window.
 */
public class PanningView extends ImageView {

	/** Time of one sweep from one end to the other, in ms. */
	private static final long SWEEP_DURATION = 20000;

	private ValueAnimator mAnimator;
	/** Where the sweep is: 0 shows the start (left or top) of the picture, 1 its end. */
	private float mProgress = 0f;

	public PanningView(Context context) {
		super(context);
		init();
	}

	public PanningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PanningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Starts the back-and-forth sweep. A call while the sweep runs changes nothing. It may be
	 * called before the view has its size; the picture is placed once the size is known.
	 */
	public void startPanning() {
		if (mAnimator != null && mAnimator.isStarted()) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(SWEEP_DURATION);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				updateMatrix();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Scales the picture so that it covers the view and moves it by mProgress of the part that
	 * does not fit, along the side that is too long.
	 */
	private void updateMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		float scale = Math.max(vw / (float) dw, vh / (float) dh);
		float extraX = dw * scale - vw;
		float extraY = dh * scale - vh;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(-extraX * mProgress, -extraY * mProgress);
		setImageMatrix(matrix);
	}
}
