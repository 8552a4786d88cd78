/*
 * Part of the Google Maps Android API v2 stand-in: the view of SupportMapFragment and
 * MapFragment. It draws a GoogleMap on a plain background with a simple equirectangular
 * projection around the camera target (256 << zoom density-independent pixels for 360 degrees,
 * the same scale on both axes): polylines, then marker icons anchored at their bottom centre,
 * then the open info window above its marker. A tap goes to the info window, else to the top
 * marker under the finger, else to the map; a drag pans the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

class PlainMapView extends View {
	private static final int BACKGROUND = 0xFFE9E5DC;

	private final GoogleMap map;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int touchSlop;
	private Bitmap defaultIcon;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	PlainMapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		map.view = this;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.camera.zoom) / 360
				* getResources().getDisplayMetrics().density;
	}

	private float screenX(LatLng point) {
		return (float) (getWidth() / 2.0
				+ (point.longitude - map.camera.target.longitude) * pixelsPerDegree());
	}

	private float screenY(LatLng point) {
		return (float) (getHeight() / 2.0
				- (point.latitude - map.camera.target.latitude) * pixelsPerDegree());
	}

	private Bitmap iconOf(Marker marker) {
		BitmapDescriptor icon = map.markers.get(marker);
		Bitmap bitmap = icon != null ? icon.getBitmap(getContext()) : null;
		return bitmap != null ? bitmap : defaultIcon();
	}

	/** A red dot, for markers given no image (or a resource that is no bitmap). */
	private Bitmap defaultIcon() {
		if (defaultIcon == null) {
			int size = (int) (20 * getResources().getDisplayMetrics().density);
			defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		}
		return defaultIcon;
	}

	private RectF iconRect(Marker marker) {
		Bitmap icon = iconOf(marker);
		float x = screenX(marker.getPosition());
		float y = screenY(marker.getPosition());
		return new RectF(x - icon.getWidth() / 2f, y - icon.getHeight(), x + icon.getWidth() / 2f, y);
	}

	private RectF infoWindowRect() {
		RectF icon = iconRect(map.infoMarker);
		Bitmap window = map.infoWindow;
		return new RectF(icon.centerX() - window.getWidth() / 2f, icon.top - window.getHeight(),
				icon.centerX() + window.getWidth() / 2f, icon.top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (PolylineOptions line : map.polylines) {
			List<LatLng> points = line.getPoints();
			path.reset();
			for (int i = 0; i < points.size(); i++) {
				if (i == 0) {
					path.moveTo(screenX(points.get(i)), screenY(points.get(i)));
				} else {
					path.lineTo(screenX(points.get(i)), screenY(points.get(i)));
				}
			}
			linePaint.setColor(line.getColor());
			linePaint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, linePaint);
		}
		for (Marker marker : map.markers.keySet()) {
			RectF rect = iconRect(marker);
			canvas.drawBitmap(iconOf(marker), rect.left, rect.top, null);
		}
		if (map.infoWindow != null) {
			RectF rect = infoWindowRect();
			canvas.drawBitmap(map.infoWindow, rect.left, rect.top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				double perDegree = pixelsPerDegree();
				LatLng target = map.camera.target;
				map.panTo(new LatLng(target.latitude + (y - lastY) / perDegree,
						target.longitude - (x - lastX) / perDegree));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.onPanFinished();
			} else {
				performClick();
				tap(x, y);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				map.onPanFinished();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void tap(float x, float y) {
		if (map.infoWindow != null && infoWindowRect().contains(x, y)) {
			map.onInfoWindowTapped();
			return;
		}
		Marker hit = null;
		for (Marker marker : map.markers.keySet()) {
			// Later markers are drawn on top, so the last one under the finger wins.
			if (iconRect(marker).contains(x, y)) {
				hit = marker;
			}
		}
		if (hit != null) {
			map.onMarkerTapped(hit);
		} else {
			map.onMapTapped();
		}
	}
}
