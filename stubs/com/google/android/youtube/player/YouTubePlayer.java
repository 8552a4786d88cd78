package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer: plays YouTube videos by id.
 */
public interface YouTubePlayer {

	/** Loads the video with the given id and starts playing it. */
	void loadVideo(String videoId);

	/** Something a player can be initialized from, a YouTubePlayerView for instance. */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	/** Told whether initializing a player from a Provider worked. */
	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player,
				boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}
}
