/*
 * Stand-in for Google Maps Android API v2 UiSettings: keeps the map's control and gesture
 * switches. The stand-in map draws no zoom controls and has no pinch zoom, so they are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
