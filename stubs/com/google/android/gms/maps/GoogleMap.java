/*
 * Stand-in for Google Maps Android API v2 GoogleMap: the state of a plain map that lets the
 * screens run without Google's services. It keeps markers, polylines, the camera and one open
 * info window, calls the listeners the code sets, and takes snapshots. PlainMapView draws it
 * and turns taps and drags into marker, info window and camera events.
 */
package com.google.android.gms.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Camera animations without a given duration take this long. */
	private static final int DEFAULT_ANIMATION_MS = 300;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	/** Markers in the order they were added (later ones are drawn on top), with their icons. */
	final LinkedHashMap<Marker, BitmapDescriptor> markers = new LinkedHashMap<Marker, BitmapDescriptor>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	/** The marker whose info window is open, and that window drawn as it was when it opened. */
	Marker infoMarker;
	Bitmap infoWindow;
	PlainMapView view;

	private final UiSettings uiSettings = new UiSettings();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;
	private ValueAnimator cameraAnimator;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
		@Override
		public void show(Marker marker) {
			showInfoWindow(marker);
		}

		@Override
		public void hide(Marker marker) {
			if (infoMarker == marker) {
				closeInfoWindow();
			}
		}
	};

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, infoWindowHost);
		markers.put(marker, options.getIcon());
		redraw();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		redraw();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		closeInfoWindow();
	}

	public void moveCamera(CameraUpdate update) {
		stopCameraAnimation();
		camera = update.applyTo(camera);
		redraw();
		// As on a device, the listener hears of the change after the caller's code has run.
		final CameraPosition position = camera;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, DEFAULT_ANIMATION_MS, null);
	}

	/** Moves the camera in steps over durationMs; the listener and callback hear at the end. */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		stopCameraAnimation();
		final CameraPosition from = camera;
		final CameraPosition to = update.applyTo(camera);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				camera = new CameraPosition(new LatLng(
						from.target.latitude + (to.target.latitude - from.target.latitude) * f,
						from.target.longitude + (to.target.longitude - from.target.longitude) * f),
						from.zoom + (to.zoom - from.zoom) * f);
				redraw();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				cameraAnimator = null;
				camera = to;
				redraw();
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
		cameraAnimator = animator;
		animator.start();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/**
	 * Draws the map view into a bitmap on the main thread (callers may ask from any thread) and
	 * hands it to the callback there.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/** A tap on a marker: the listener may take it, otherwise its window opens and the camera centres on it. */
	void onMarkerTapped(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
	}

	void onInfoWindowTapped() {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(infoMarker);
		}
	}

	/** A tap on the map away from markers and windows closes the open window. */
	void onMapTapped() {
		closeInfoWindow();
	}

	/** A drag moves the camera without animation; the listener hears when the finger lifts. */
	void panTo(LatLng target) {
		stopCameraAnimation();
		camera = new CameraPosition(target, camera.zoom);
		redraw();
	}

	void onPanFinished() {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	/**
	 * Opens the marker's window, drawn now from the adapter (its whole window, or its contents in
	 * a plain frame) or else from the title. Later changes to the marker do not redraw it.
	 */
	private void showInfoWindow(Marker marker) {
		Context context = view.getContext();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					window = frame(context, contents);
				}
			}
		}
		if (window == null && marker.getTitle() != null) {
			TextView title = new TextView(context);
			title.setTextColor(Color.BLACK);
			title.setText(marker.getTitle());
			window = frame(context, title);
		}
		Bitmap bitmap = window != null ? render(window) : null;
		if (bitmap == null) {
			closeInfoWindow();
			return;
		}
		infoMarker = marker;
		infoWindow = bitmap;
		redraw();
	}

	private View frame(Context context, View contents) {
		FrameLayout frame = new FrameLayout(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		frame.setPadding(padding, padding, padding, padding);
		frame.setBackgroundColor(Color.WHITE);
		frame.addView(contents);
		return frame;
	}

	/** Lays the window out at its wanted size (no wider than the map) and draws it; null if empty. */
	private Bitmap render(View window) {
		int widthSpec = view.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		window.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = window.getMeasuredWidth();
		int height = window.getMeasuredHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		window.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void closeInfoWindow() {
		infoMarker = null;
		infoWindow = null;
		redraw();
	}

	private void stopCameraAnimation() {
		if (cameraAnimator != null) {
			ValueAnimator animator = cameraAnimator;
			cameraAnimator = null;
			animator.cancel();
		}
	}

	private void redraw() {
		if (view != null) {
			view.postInvalidate();
		}
	}
}
