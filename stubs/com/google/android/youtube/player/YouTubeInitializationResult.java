package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
 * not be initialized.
 */
public enum YouTubeInitializationResult {
	/** No developer key was given. */
	DEVELOPER_KEY_INVALID
}
