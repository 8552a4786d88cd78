/*
 * Stand-in for Google Maps Android API v2 CameraUpdate: a change of the camera made by
 * CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera. A null target keeps
 * the camera's current target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom);
	}
}
