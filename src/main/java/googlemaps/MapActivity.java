/*
 * Shows a map with a route from the device's position to a target point taken from the intent
 * extras, for a chosen travel mode. onCreate reads the extras and builds the UI, then calls
 * MapExecute, which pins the target and builds a Directions web-service URL. It then starts
 * DownloadTask, which hands the JSON to ParserTask to parse with SpecialMapJson and draw a
 * polyline and the duration and distance text. The mode buttons clear the map and run MapExecute
 * again, and location_status, set by ParserTask, makes later runs start from the position saved in
 * Settings. The share button snapshots the map into an ExportImageFragment, and the nearby button
 * opens a NearbySuggestion fragment.
 */
package googlemaps;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.akexorcist.gdaplibrary.GoogleDirection;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is also the location client's connection callbacks, failure listener and location
 * listener, and the my-location-button listener; of these callbacks only onConnected does any
 * work.
 */
@SuppressLint("NewApi")
public class MapActivity extends BaseTATActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener {
	/**
	 * Shared by every instance and passed to requestLocationUpdates in onConnected with this
	 * activity as the listener; onLocationChanged ignores the fixes, so routes use GPSTracker
	 * instead.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(100000)
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	int setlocate = 0;
	private String address, address2;
	GoogleDirection gd;
	FragmentTransaction ft;
	TextView txt_by_wk, txt_by_car, txt_by_bike,
			distance_text,to_text;
	RelativeLayout by_car_control, by_bike_control, by_walk_control,
			distance_control,rela_top,map_control,share_rela;
	LinearLayout by_control;
	private LocationClient mLocationClient;
	private GoogleMap mMap;
	TextView from_text;
	ImageView by_car, by_bike, by_walk, image_position,
			left_menu,by_type;
	RelativeLayout network_control;
	public Bitmap bmOverlay;
	TextView nearby_text;
	TextView text_info;
	GPSTracker gpsTracker;
	/**
	 * Sent as the Directions mode parameter; the onclick listener sets it to driving, bicycling or
	 * walking, and it starts as driving, so the first route drawn is always a driving route.
	 */
	String mode = "driving";
	String navby;
	/**
	 * Forwarded to DetailActivity on an info window click; it is replaced by the extras list only
	 * when type_nearby is true.
	 */
	ArrayList<String> _image_url = new ArrayList<String>();
	double latitude, longitude;
	/**
	 * Read from the extras only when type_nearby is true, and passed on unchanged to
	 * DetailActivity.
	 */
	String _name, _dest_name, _detail, _address, _phone, _lat, _lon,
			_bookmark, _attr_id,place_name,place_id,share_url,menu_id;
	/**
	 * When true, MapExecute adds a titled marker whose custom info window opens DetailActivity.
	 */
	boolean type_nearby = false;
	/**
	 * Requests a map snapshot on the UI thread, because GoogleMap calls must run there, then keeps
	 * the progress dialog up for a fixed time; the returned Boolean is never read.
	 */
	private class CaptureScreenTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {
			try {
				// The map is asked on the UI thread, and its callback shows the picture once it
				// arrives; the wait below only keeps the dialog up.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						captureMapScreen();
					}
				});
				// The dialog is dismissed after two seconds whether or not the snapshot has
				// arrived; the export fragment is added by the snapshot callback on its own.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute already runs on the UI thread, so the dismissal runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}

	}
	/**
	 * One listener serves the three mode controls and left_menu, telling them apart by view
	 * identity. Each mode branch highlights its own label and icon, dims the other two, and sets
	 * mode. It then redraws the route, hides the mode chooser and shows the top bar with the
	 * chosen icon.
	 */
	public View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == by_car_control) {
				// Clearing first removes the old polyline and pins; MapExecute adds the target pin
				// back, so the map shows only the new route.
				mMap.clear();
				txt_by_car.setTextColor(getResources().getColor(
						R.color.txt_wht));
				txt_by_bike.setTextColor(getResources().getColor(
						R.color.txt_2));
				txt_by_wk.setTextColor(getResources().getColor(
						R.color.txt_2));
				by_car.setImageDrawable(getResources().getDrawable(
						R.drawable.by_car_active));
				by_bike.setImageDrawable(getResources().getDrawable(
						R.drawable.by_bike));
				by_walk.setImageDrawable(getResources().getDrawable(
						R.drawable.by_walk));
				mode = "driving";
				MapExecute(mode);
				// This reverses what a distance_control click did to open the chooser.
				by_control.setVisibility(View.GONE);
				rela_top.setVisibility(View.VISIBLE);
				by_type.setImageDrawable(getResources().getDrawable(
						R.drawable.by_car_active));
			} else if (v == by_bike_control) {
				mMap.clear();
				txt_by_bike.setTextColor(getResources().getColor(
						R.color.txt_wht));
				txt_by_car.setTextColor(getResources().getColor(
						R.color.txt_2));
				txt_by_wk.setTextColor(getResources().getColor(
						R.color.txt_2));
				by_walk.setImageDrawable(getResources().getDrawable(
						R.drawable.by_walk));
				by_bike.setImageDrawable(getResources().getDrawable(
						R.drawable.by_bike_active));
				by_car.setImageDrawable(getResources().getDrawable(
						R.drawable.by_car));
				mode = "bicycling";
				MapExecute(mode);
				by_control.setVisibility(View.GONE);
				rela_top.setVisibility(View.VISIBLE);
				by_type.setImageDrawable(getResources().getDrawable(
						R.drawable.by_bike_active));
			}else if (v == by_walk_control) {
				mMap.clear();
				txt_by_wk.setTextColor(getResources().getColor(
						R.color.txt_wht));
				txt_by_bike.setTextColor(getResources().getColor(
						R.color.txt_2));
				txt_by_car.setTextColor(getResources().getColor(
						R.color.txt_2));
				by_bike.setImageDrawable(getResources().getDrawable(
						R.drawable.by_bike));
				by_walk.setImageDrawable(getResources().getDrawable(
						R.drawable.by_walk_active));
				by_car.setImageDrawable(getResources().getDrawable(
						R.drawable.by_car));
				mode = "walking";
				MapExecute(mode);
				by_control.setVisibility(View.GONE);
				rela_top.setVisibility(View.VISIBLE);
				by_type.setImageDrawable(getResources().getDrawable(
						R.drawable.by_walk_active));
			}else if (v == left_menu) {
				finish();
			}

		}
	};
	Fragment newFragment;

	ProgressDialog progressDialog;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_mapfragment);
		// Shown by the share click and dismissed by CaptureScreenTask; because it is cancelable,
		// the user can back out of the wait.
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// Bundle getters give 0.0 for a missing double key and null for a missing string, so
		// partial extras yield a target at 0,0 or a null label.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			latitude = extras.getDouble("latitude");
			longitude = extras.getDouble("longitude");
			place_name = extras.getString("address");
			type_nearby=extras.getBoolean("type_nearby");
			place_id = extras.getString("place_id");
			// The detail fields are only read for the nearby flow; otherwise they stay null.
			if(type_nearby){
				_name = extras.getString("_name");
				_dest_name = extras.getString("_dest_name");
				_detail = extras.getString("_detail");
				_address = extras.getString("_address");
				_phone = extras.getString("_phone");
				_lat = extras.getString("_lat");
				_lon = extras.getString("_lon");
				_image_url = extras.getStringArrayList("_image_list");
				_attr_id = extras.getString("_attr_id");
				menu_id = extras.getString("menu_id");
				_bookmark = extras.getString("_bookmark");
				share_url = extras.getString("share");
			}
		}else{
			// With no extras at all, a fixed target and label are used and type_nearby stays
			// false.
			latitude = 12.4555;
			longitude = 100.4232;
			place_name = "Thailand";
		}
		// oncreateUI must run before oncreateContent and before the share listener below, since
		// both use views that oncreateUI looks up.
		oncreateUI();
		oncreateContent();
		share_rela.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				progressDialog.show();
				// The string argument is not read by doInBackground.
				new CaptureScreenTask().execute(new String[]{""});
		}});
	}

	/**
	 * Disconnecting here pairs with the connect in oncreateContent, which onResume runs again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	/**
	 * Returning false lets the map run its default action of centering on the device's location.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}

	/**
	 * Updates are requested only after the client reports a connection, as the location client
	 * needs.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		mLocationClient.requestLocationUpdates(REQUEST, this);
	}

	private String getDirectionsUrl(LatLng origin, LatLng dest,String mode) {

		// Origin of route
		String str_origin = "origin=" + origin.latitude + ","
				+ origin.longitude;

		// Destination of route
		String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

		String sensor = "sensor=false";

		// Building the parameters to the web service
		String modes = "&mode="+mode;
		String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + modes;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = "https://maps.googleapis.com/maps/api/directions/"
				+ output + "?" + parameters;

		return url;
	}

	/**
	 * If the fragment has no map yet, mMap stays null and a later call tries again; once it is
	 * set, the listener and UI settings are not applied again.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// Turns on the device-location layer and its button, whose clicks reach
				// onMyLocationButtonClick.
				mMap.setMyLocationEnabled(true);
				mMap.setOnMyLocationButtonClickListener(this);
				mMap.getUiSettings().setZoomControlsEnabled(false);
			}
		}
	}

	/**
	 * Created once and reused; onPause and oncreateContent only disconnect and reconnect it.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this, this, // ConnectionCallbacks
					this); // OnConnectionFailedListener
		}
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * Shows the client's last known location in a toast, and does nothing if the client is missing
	 * or not connected.
	 */
	public void showMyLocation(View view) {
		if (mLocationClient != null && mLocationClient.isConnected()) {
			String msg = "Location = " + mLocationClient.getLastLocation();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	String location1,location2;
	/**
	 * Makes a new GPSTracker on each call and returns its coordinates, or returns null after
	 * showing its settings alert. MapExecute and onFragmentNearbyShow then fall back to the last
	 * position saved in Settings.
	 */
	public LatLng getMyLocation() {
		gpsTracker = new GPSTracker(this); // GPSTracker class
		if (gpsTracker.canGetLocation()) {
			Location loc1 = new Location("");
			loc1.setLatitude(gpsTracker.latitude);
			loc1.setLongitude(gpsTracker.longitude);
			return new LatLng(gpsTracker.latitude, gpsTracker.longitude);
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gpsTracker.showSettingsAlert();
		}
		return null;
	}
	/**
	 * Starts true; ParserTask sets it false when no route comes back and true when one does, and
	 * MapExecute reads it to choose the route origin.
	 */
	boolean location_status = true;
	/**
	 * Returns the whole response body as one string, or an empty string when an exception inside
	 * the try is caught and logged. An empty string makes new JSONObject throw in ParserTask,
	 * which leaves routes null and shows the warning dialog.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// Lines are joined with no separator, which leaves the JSON structure intact.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Downloads on a background thread; its onPostExecute runs on the UI thread and starts
	 * ParserTask, so the parsing also runs off the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		// Downloading data in non-ui thread
		@Override
		protected String doInBackground(String... url) {

			// For storing data from web service
			String data = "";

			try {
				// Fetching the data from web service
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		// Executes in UI thread, after the execution of
		// doInBackground()
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ParserTask parserTask = new ParserTask();

			// Invokes the thread for parsing the JSON data
			parserTask.execute(result);
		}
	}

	/** Parses the Google Directions JSON into routes and draws them */
	private class ParserTask extends
			AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(
				String... jsonData) {

			// Any parse failure is printed and leaves routes null, which onPostExecute treats the
			// same as no route.
			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;

			try {
				jObject = new JSONObject(jsonData[0]);
				SpecialMapJson parser = new SpecialMapJson();

				// Starts parsing data
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			ArrayList<LatLng> points;
			PolylineOptions lineOptions = null;
			MarkerOptions markerOptions = new MarkerOptions();
			String distance = "";
			String duration = "";
			// A null or empty result sets location_status false, so the next MapExecute starts
			// from the Settings position, and a warning is shown.
			if (result != null && result.size() >= 1) {
				location_status = true;
				// Traversing through all the routes
				for (int i = 0; i < result.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
					// Fetching i-th route
					List<HashMap<String, String>> path = result.get(i);
					// Fetching all the points in i-th route
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
						if (j == 0) { // Get distance from the list
							distance = point.get("distance");
							continue;
						} else if (j == 1) { // Get duration from the list
							duration = point.get("duration");
							continue;
						}
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);
						points.add(position);
					}
					// Adding all the points in the route to LineOptions
					lineOptions.addAll(points);
					lineOptions.width(13);
					lineOptions.color(Color.BLUE);
				}
				// For example, duration "15 mins" and distance "5.2 km" show as "15 mins  ( 5.2 km
				// )".
				distance_text.setText(duration+"  ( "+distance+" )");
				mMap.addPolyline(lineOptions);
			} else {
				location_status = false;
				AlertDialog alertDialog = new AlertDialog.Builder(
						MapActivity.this).create();
				alertDialog.setTitle("Warning");
				alertDialog.setMessage("No route direction. Please Try Again");
				// The OK button only closes the dialog.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}});
				alertDialog.show();
			}
		}
	}

	/**
	 * Looks up views and wires listeners; onCreate runs it and each onResume runs it again,
	 * reassigning the same listeners.
	 */
	@Override
	protected void oncreateUI() {
		to_text = (TextView) findViewById(R.id.target_text);
		distance_control = (RelativeLayout) findViewById(R.id.distance_control);
		distance_text = (TextView) findViewById(R.id.distance_text);
		share_rela = (RelativeLayout) findViewById(R.id.share_rela);
		map_control = (RelativeLayout) findViewById(R.id.map_control);
		rela_top = (RelativeLayout) findViewById(R.id.rela_top);
		nearby_text = (TextView) findViewById(R.id.nearby_text);
		by_control = (LinearLayout) findViewById(R.id.by_control);
		by_car_control = (RelativeLayout) findViewById(R.id.by_car_control);
		by_bike_control = (RelativeLayout) findViewById(R.id.by_bike_control);
		by_walk_control = (RelativeLayout) findViewById(R.id.by_walk_control);
		txt_by_wk = (TextView) findViewById(R.id.txt_by_wk);
		txt_by_car = (TextView) findViewById(R.id.txt_by_car);
		txt_by_bike = (TextView) findViewById(R.id.txt_by_bike);
		by_car = (ImageView) findViewById(R.id.by_car);
		by_bike = (ImageView) findViewById(R.id.by_bike);
		by_walk = (ImageView) findViewById(R.id.by_walk);
		by_type = (ImageView) findViewById(R.id.by_type);
		network_control = (RelativeLayout) findViewById(R.id.network_control);
		image_position = (ImageView) findViewById(R.id.image_position);
		// Brought to the front so it stays clickable above the map.
		image_position.bringToFront();
		image_position.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Restarts this activity for the same target with the extras it was given, and
				// closes this one.
				Intent toRefresh = new Intent(MapActivity.this,
						MapActivity.class);
				// Copies every original extra, including the nearby detail fields, then overwrites
				// the target fields with the current values.
				toRefresh.putExtras(getIntent());
				toRefresh.putExtra("latitude", latitude);
				toRefresh.putExtra("longitude",longitude);
				toRefresh.putExtra("address",place_name);
				toRefresh.putExtra("type_nearby",type_nearby);
				startActivity(toRefresh);
						overridePendingTransition(R.anim.fade_in_start_activity,
								R.anim.fade_out_start_activity);
				finish();
			}});
		left_menu = (ImageView) findViewById(R.id.left_menu);
		by_car_control.setOnClickListener(onclick);
		by_bike_control.setOnClickListener(onclick);
		by_walk_control.setOnClickListener(onclick);
		left_menu.setOnClickListener(onclick);
	}

	@Override
	protected void oncreateContent() {
		// Sizes come from the Settings screen dimensions and are truncated to int; for example, a
		// height of 1920 gives 230 px here and 153 px for distance_control, and a width of 1080
		// gives 496 px for nearby_control.
		rela_top.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.12);
		to_text.setText(place_name);
		distance_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.08);
		findViewById(R.id.nearby_control).getLayoutParams().width = (int) (Settings.SCREEN_WIDTH*0.46);
		findViewById(R.id.by_control).getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.12);
		nearby_text.setTypeface(Typefaces.get(this, getResources()
				.getString(R.string.font_sb)));
		distance_text.setTypeface(Typefaces.get(this, getResources()
				.getString(R.string.font_sb)));
		findViewById(R.id.nearby_control).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						onFragmentNearbyShow(newFragment, ft);
					}

				});
		// Each click toggles between the mode chooser and the top bar, so exactly one of them is
		// visible after a click.
		distance_control.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (by_control.getVisibility() == View.VISIBLE) {
					by_control.setVisibility(View.GONE);
					rela_top.setVisibility(View.VISIBLE);
				} else {
					by_control.setVisibility(View.VISIBLE);
					rela_top.setVisibility(View.GONE);
				}
			}});
		// The map must be set up before MapExecute uses mMap, and the client must exist before
		// connect.
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
		MapExecute(mode);
	}
	/**
	 * Pins the target and picks the route origin, starts the route download, and sets up the
	 * camera. For the nearby flow it also adds a titled marker with its own info window and click
	 * handlers.
	 */
	public void MapExecute(String mode){
		LatLng targetloc = new LatLng(latitude, longitude);
		LatLng myloc = getMyLocation();
		LatLng last_myloc = new LatLng(Settings.last_latitude,Settings.last_longitude);
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.pin_red);
		// Destination of route
		MarkerOptions markerOptions = new MarkerOptions().position(targetloc)
				.icon(icon);

		// Each call adds another target pin; the onclick branches clear the map before calling.
		mMap.addMarker(markerOptions);
		String url;
		// When the last route lookup failed, or there is no fix, the route and the camera start
		// at the last position saved in Settings.
		if(location_status && myloc != null){
			url = getDirectionsUrl(myloc, targetloc,mode);
			// This zoom is replaced by the move and animation below.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myloc, 25));
		}else{
			myloc = last_myloc;
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last_myloc, 25));
			url = getDirectionsUrl(myloc, targetloc,mode);
		}
		Log.d("url_map",url);
		// The download runs asynchronously, so the camera moves below happen before the route is
		// drawn.
		DownloadTask downloadTask = new DownloadTask();

		// Start downloading json data from Google Directions API
		downloadTask.execute(url);
		// Centers on the chosen origin again, then animates to zoom 17 over 2000 ms.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myloc, 25));
		mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);
		// A second marker at the target carries place_name as its title and opens its info window
		// straight away.
		if(type_nearby){
			Marker marker2 = mMap.addMarker(markerOptions);

			marker2.setTitle(place_name);
			marker2.showInfoWindow();
			// Since getInfoWindow returns a full view, the map uses it as the whole window and
			// never calls getInfoContents.
			mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker marker) {

					View v = getLayoutInflater().inflate(
							R.layout.custom_info_window, null);
					text_info = (TextView) v
							.findViewById(R.id.title_info_window);
					text_info.setTextColor(Color.WHITE);
					text_info.setTypeface(Typefaces.get(MapActivity.this, getResources()
							.getString(R.string.font_sb)));
					Log.d("InfoContent", "" + marker.getTitle());
					text_info.setText(marker.getTitle());
					return v;
				}

				@Override
				public View getInfoContents(final Marker marker) {
					View v = getLayoutInflater().inflate(
							R.layout.custom_info_window, null);
					text_info = (TextView) v
							.findViewById(R.id.title_info_window);
					text_info.setTextColor(Color.WHITE);
					text_info.setTypeface(Typefaces.get(MapActivity.this, getResources()
							.getString(R.string.font_sb)));
					Log.d("InfoContent", "" + marker.getTitle());
					text_info.setText(marker.getTitle());
					marker.showInfoWindow();
					return null;
				}
			});
			// Opens DetailActivity with the stored detail fields, always marking it as a nearby
			// entry.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
					ArrayList<String> image_list = _image_url;
					Intent intent = new Intent(MapActivity.this,
							DetailActivity.class);
					intent.putExtra("_name", _name);
					intent.putExtra("_dest_name", _dest_name);
					intent.putExtra("_detail", _detail);
					intent.putExtra("_address", _address);
					intent.putExtra("_phone", _phone);
					intent.putExtra("_lat", _lat);
					intent.putExtra("share", share_url);
					intent.putExtra("_lon", _lon);
					intent.putExtra("_bookmark", _bookmark);
					intent.putExtra("_attr_id", _attr_id);
					intent.putExtra("menu_id", menu_id);
					intent.putStringArrayListExtra("_image_list", image_list);
					intent.putExtra("type_nearby", true);
					startActivity(intent);
					overridePendingTransition(
							R.anim.fade_in_start_activity,
							R.anim.fade_out_start_activity);
				}
			});
			// Any clicked marker, including the plain target pin, gets place_name as its title;
			// returning true stops the map's default marker handling.
			mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
				@Override
				public boolean onMarkerClick(Marker marker) {						
					marker.setTitle(place_name);
					marker.showInfoWindow();
					return true;
				}});
		}
	}
	/**
	 * Compresses the snapshot to PNG, for which the quality value 50 has no effect, and passes the
	 * bytes as "bitmap". It adds an ExportImageFragment on top of listFragment on the back stack,
	 * so Back removes it. The fragment and transaction passed in are not used.
	 */
	public void onFragmentShow2(Fragment newFragment2, FragmentTransaction ft) {

		Bundle data = new Bundle();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		bmOverlay.compress(Bitmap.CompressFormat.PNG, 50, bs);
		data.putByteArray("bitmap", bs.toByteArray());

		newFragment2 = new ExportImageFragment();
		newFragment2.setArguments(data);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.listFragment, newFragment2);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	/**
	 * Both branches rebuild the UI and content; when the inherited check returns false,
	 * network_control is shown as well. Because onResume follows onCreate, on first start
	 * MapExecute runs a second time and starts another route download.
	 */
	protected void onResume() {
		super.onResume();
		if(checkLocationEnable()){
			oncreateUI();
			oncreateContent();
		}else{
			oncreateUI();
			oncreateContent();
			network_control.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The snapshot arrives asynchronously; the callback stores it in bmOverlay before
	 * onFragmentShow2 reads it.
	 */
	public void captureMapScreen() {
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			Bitmap bitmap;
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				bmOverlay = snapshot;
				Log.d("bitmapArray", "" + bmOverlay);
				onFragmentShow2(newFragment, ft);
			}
		};
		mMap.snapshot(callback);
	}

	/**
	 * Passes the current position and place_id to a NearbySuggestion fragment. Unlike the export
	 * flow, it replaces whatever is in listFragment, and it keeps the step on the back stack.
	 */
	public void onFragmentNearbyShow(Fragment newFragment, FragmentTransaction ft) {
		Bundle tonearby = new Bundle();
		// Without a fix, as in MapExecute, the last position saved in Settings is sent.
		LatLng myloc = getMyLocation();
		if (myloc == null) {
			myloc = new LatLng(Settings.last_latitude, Settings.last_longitude);
		}
		tonearby.putDouble("latitude", myloc.latitude);
		tonearby.putDouble("longitude", myloc.longitude);
		tonearby.putString("place_id", place_id);
		newFragment = new NearbySuggestion();
		newFragment.setArguments(tonearby);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
