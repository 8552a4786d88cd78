/*
 * Stand-in for Google Maps Android API v2 Marker: a marker on the stand-in map. Its title can
 * change; showInfoWindow and hideInfoWindow go to the map that owns it, which draws one info
 * window at a time.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map side of a marker's info window, given by the map that makes the marker. */
	public interface InfoWindowHost {
		void show(Marker marker);

		void hide(Marker marker);
	}

	private final LatLng position;
	private String title;
	private final InfoWindowHost host;

	public Marker(MarkerOptions options, InfoWindowHost host) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.host = host;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showInfoWindow() {
		host.show(this);
	}

	public void hideInfoWindow() {
		host.hide(this);
	}
}
