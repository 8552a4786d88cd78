/*
 * Stand-in for Google Play services LocationClient: a location client over Android's own
 * LocationManager. connect() reports onConnected on the main thread, getLastLocation() gives the
 * newest last-known fix of any provider, and requestLocationUpdates forwards the providers'
 * updates to the listener until disconnect().
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() and disconnect() share the connecting and connected flags, so a disconnect() before
 * the posted callback runs means onConnected is never called; each requestLocationUpdates call
 * adds one more forwarder, and only disconnect() unregisters them.
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<android.location.LocationListener> forwarders = new ArrayList<android.location.LocationListener>();
	private boolean connecting;
	private boolean connected;

	/** The failure listener is never called: this client has no service to fail to reach. */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GoogleApiClient.OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A disconnect() before this runs cancels the connection.
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
		for (android.location.LocationListener forwarder : forwarders) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Unlike the library's client, which throws IllegalStateException when it is not connected,
	 * this stub never checks the connection state, here or in requestLocationUpdates.
	 */
	public Location getLastLocation() {
		Location newest = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			private long lastTime = Long.MIN_VALUE;

			@Override
			public void onLocationChanged(Location location) {
				long now = android.os.SystemClock.elapsedRealtime();
				if (lastTime != Long.MIN_VALUE && now - lastTime < request.fastestInterval) {
					return;
				}
				lastTime = now;
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String provider : providers) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, request.interval, 0, forwarder,
						Looper.getMainLooper());
			}
		}
		forwarders.add(forwarder);
	}
}
