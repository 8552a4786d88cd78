package googlemaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import configuration.Settings;

/**
 * Reads the device location from the GPS and network providers. The constructor takes the
 * newest last-known fix at once and asks each enabled provider for one fresh fix, which
 * updates latitude and longitude when it arrives. Every fix is also kept in
 * Settings.last_latitude / last_longitude.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;

	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;

	Location location;
	public double latitude;
	public double longitude;

	protected LocationManager locationManager;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/**
	 * Checks the providers again, asks each enabled one for a fresh fix and takes the newest
	 * last-known fix. Returns the fix held now, or null when there is none yet.
	 */
	public Location getLocation() {
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		if (!canGetLocation) {
			return location;
		}
		try {
			if (isNetworkEnabled) {
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this,
						Looper.getMainLooper());
				location = newer(location,
						locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			}
			if (isGPSEnabled) {
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this,
						Looper.getMainLooper());
				location = newer(location,
						locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			}
		} catch (SecurityException e) {
			// The location permission is missing, so no provider can be read.
			Log.e("GPSTracker", "No location permission: " + e.getMessage());
			canGetLocation = false;
		}
		updateGPSCoordinates();
		return location;
	}

	/**
	 * Copies the held fix into latitude and longitude, and into Settings as the last known
	 * coordinates. Without a fix nothing changes.
	 */
	public void updateGPSCoordinates() {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Settings.last_latitude = latitude;
			Settings.last_longitude = longitude;
		}
	}

	/** True when the GPS or the network provider is enabled (and may be read). */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * Tells the user that location is off and offers the system's location settings. The
	 * context must be an Activity to show the dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private static Location newer(Location a, Location b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return b.getTime() > a.getTime() ? b : a;
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		updateGPSCoordinates();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
