/*
 * Stand-in for Google Play services LocationRequest: how often and how precisely
 * LocationClient.requestLocationUpdates should deliver locations.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	/** Ask for the most precise fixes: the GPS provider as well as the network provider. */
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	long fastestInterval;
	int priority;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/** The wanted time between updates, in milliseconds. */
	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Updates closer together than this many milliseconds are dropped. */
	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
