package com.qualcomm.vuforia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the device camera with the Vuforia engine's image tracker, neither of which runs
 * here: a camera preview that reports when the image target it looks for is in view. The app's
 * code calls no engine API, so the members are this stand-in's own.
 *
 * There is no camera picture: the preview shows the scene in front of the camera as the target's
 * own picture, as if the user aimed at it, and the tracker reports the target found FIND_TIME_MS
 * after it starts looking. A target without a picture is never found. capture() gives the
 * preview's picture.
 */
public class CameraTracker extends FrameLayout {

	/** How long the stand-in tracker takes to find the target once it looks for it. */
	public static final long FIND_TIME_MS = 1500;

	/** Told when the target looked for is in view. */
	public interface TargetListener {
		void onTargetFound(String target);
	}

	private final ImageView mScene;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mTarget;
	private TargetListener mListener;

	private final Runnable mFound = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onTargetFound(mTarget);
			}
		}
	};

	public CameraTracker(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
		mScene = new ImageView(context);
		mScene.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int margin = (int) (48 * context.getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(margin, margin, margin, margin);
		addView(mScene, params);
	}

	/**
	 * Looks for the target named target, whose picture is the drawable targetPicture (0 for
	 * none), and tells listener once it is found.
	 */
	public void startTracking(String target, int targetPicture, TargetListener listener) {
		stopTracking();
		mTarget = target;
		mListener = listener;
		if (targetPicture == 0) {
			mScene.setImageDrawable(null);
			return;
		}
		mScene.setImageResource(targetPicture);
		mHandler.postDelayed(mFound, FIND_TIME_MS);
	}

	public void stopTracking() {
		mHandler.removeCallbacks(mFound);
		mListener = null;
	}

	/** The camera's picture as the preview shows it now. */
	public Bitmap capture() {
		Bitmap picture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(picture));
		return picture;
	}
}
