package testsupport;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host configuration: on a device every screen reads one location service; under Robolectric each
 * activity (a tab's too) gets a LocationManager of its own, with no location. Each one answers as
 * the application's does.
 */
@Implements(LocationManager.class)
public class DeviceLocation extends ShadowLocationManager {

	@Implementation
	@Override
	protected Location getLastKnownLocation(String provider) {
		LocationManager device = device();
		return Shadow.extract(device) == this ? super.getLastKnownLocation(provider) : device.getLastKnownLocation(provider);
	}

	@Implementation
	@Override
	protected boolean isProviderEnabled(String provider) {
		LocationManager device = device();
		return Shadow.extract(device) == this ? super.isProviderEnabled(provider) : device.isProviderEnabled(provider);
	}

	private static LocationManager device() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}
