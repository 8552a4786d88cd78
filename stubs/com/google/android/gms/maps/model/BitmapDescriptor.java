/*
 * Stand-in for Google Maps Android API v2 BitmapDescriptor: a marker image, given either as a
 * Bitmap or as a drawable resource that the map decodes with its own Context when it first
 * draws the marker.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.resourceId = 0;
	}

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Used by the stand-in map to draw the image. Null when the resource is no bitmap. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		return bitmap;
	}
}
