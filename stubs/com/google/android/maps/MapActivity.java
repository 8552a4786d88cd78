/*
 * Stand-in for Google Maps API v1 (Google APIs add-on) MapActivity: the Activity base class that
 * map screens extend. Subclasses say whether they show a route.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
