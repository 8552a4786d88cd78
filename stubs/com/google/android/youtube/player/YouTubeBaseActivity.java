package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the activity that
 * YouTubePlayerViews must live in. The player service it connects to exists on devices only, so
 * here it is a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
