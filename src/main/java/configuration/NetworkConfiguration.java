package configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class NetworkConfiguration
{
	/**
	 * This static method allows the application to Check the Network Status
	 * @param context the context of the Activity
	 * @return true if network is available and false if network is not available
	 */
	static public boolean CheckNetworkStatus(final Context context)
	{
		// getNetworkInfo can return null for a network type the device lacks, hence the
		// DISCONNECTED defaults below.
		final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService (Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mobile = connectivityManager.getNetworkInfo (ConnectivityManager.TYPE_MOBILE);   
		NetworkInfo.State MobileStatus = NetworkInfo.State.DISCONNECTED;
		if(mobile != null)  
			MobileStatus = mobile.getState();
		final NetworkInfo wifi = connectivityManager.getNetworkInfo (ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State WifiStatus = NetworkInfo.State.DISCONNECTED;
		if(wifi != null)  
			WifiStatus = wifi.getState();
		boolean value;
		// The preference reads as true when it has never been saved.
		value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("data_wifi_only", true);

		// Each branch returns true when mobile or wifi reports CONNECTED. CONNECTING and every
		// other state count as offline.
		if (!value)
		{
			if ((MobileStatus == NetworkInfo.State.CONNECTED) || WifiStatus == NetworkInfo.State.CONNECTED)
				return true;
			else
				return false;
		}
		else
		{
			if ((MobileStatus == NetworkInfo.State.CONNECTED) || (WifiStatus == NetworkInfo.State.CONNECTED))
			{
				return true;
			}
			else
				return false;
		}// end else
	}; // CheckNetworkStatus()
}; // class
