package org.opencv.android;

import android.util.Log;

/**
 * Stand-in for OpenCV's Android OpenCVLoader: loads the OpenCV native library that the
 * org.openpnp OpenCV jar carries for this machine (it unpacks it to a temporary file and loads it
 * with System.load), so the org.opencv classes can be used.
 */
public class OpenCVLoader {

	private static final String TAG = "OpenCVLoader";

	/** Loads the library in the calling thread; true if OpenCV can be used afterwards. */
	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			Log.e(TAG, "OpenCV native library not loaded", e);
			return false;
		}
	}
}
