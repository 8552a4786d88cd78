/*
 * Stand-in for Google Maps Android API v2 CameraUpdateFactory: camera changes to a target at a
 * zoom level, or to a zoom level around the current target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
