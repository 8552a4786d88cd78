/*
 * Stand-in for Google Play services GoogleApiClient: holds the listener for failed connections
 * that LocationClient takes.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
