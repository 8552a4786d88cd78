/*
 * Stand-in for Google Play services GooglePlayServicesClient: holds the connection callbacks that
 * LocationClient calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}
}
