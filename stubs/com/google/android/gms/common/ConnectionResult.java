/*
 * Stand-in for Google Play services ConnectionResult: the reason a client failed to connect,
 * given to OnConnectionFailedListener. The stand-in's LocationClient always connects, so none is
 * made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
