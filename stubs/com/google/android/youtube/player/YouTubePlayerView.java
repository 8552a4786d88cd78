package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. The real view shows a player
 * run by the YouTube service on a device; this one gives out a player that records the id of the
 * video it is asked to load and shows that id on a black screen.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView mScreen;
	private Player mPlayer;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
		mScreen = new TextView(context);
		mScreen.setTextColor(Color.WHITE);
		mScreen.setGravity(Gravity.CENTER);
		addView(mScreen, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Answers at once: a missing developer key fails, any other key gives this view's player.
	 * A view keeps one player, so a second initialize hands out the same one.
	 */
	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.length() == 0) {
			listener.onInitializationFailure(this,
					YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
			return;
		}
		if (mPlayer == null) {
			mPlayer = new Player();
		}
		listener.onInitializationSuccess(this, mPlayer, false);
	}

	private class Player implements YouTubePlayer {
		String mVideoId;

		@Override
		public void loadVideo(String videoId) {
			mVideoId = videoId;
			mScreen.setText("YouTube video " + videoId);
		}
	}
}
