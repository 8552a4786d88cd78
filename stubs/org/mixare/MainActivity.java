package org.mixare;

import android.app.Activity;

/**
 * Stand-in for the AR browser engine's MainActivity, the base of the activity that starts the
 * AR view (MixView) and takes its answer. The code needs nothing of it beyond an Activity.
 */
public class MainActivity extends Activity {
}
