/*
 * Shows places near the user on a Google map, each pinned with a thumbnail marker, and opens a
 * place's detail screen when its panel is tapped. onResume checks that location is on, sets the
 * map up once through oncreateUI and oncreateContent, and requests the first page of the map feed.
 * Each successful page is parsed into _itemsObjectDict and _orderingID, and AddMarker starts one
 * GetDataTask2 per located place and then requests the next page, until next_page becomes "null".
 * Marker titles carry place ids, which the click listener uses to fill the bottom panel; the panel
 * click loads the detail feed, whose response starts DetailActivity. The string event_change,
 * written by the camera listener and the position button, decides where the next button tap moves
 * the camera.
 */
package com.ralrelio.tat210.guidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoader.HttpLoaderInterface;
import com.obdavel.httploader.HttpLoader.PRIORITY;
import com.obdavel.httploader.HttpLoaderObject;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.AlertLocationDialog;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import googlemaps.GPSTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.math.util.MathUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements HttpLoaderInterface so the shared loader calls back onHttpLoaderSuccess or
 * onHttpLoaderFail with the Bundle tag given at request time; the LOAD_FEED or LOAD_FEED_Detail
 * flag in that tag tells the two kinds of response apart.
 */
@SuppressLint("NewApi") public class GuideMenuMapActivity extends BaseTATActivity implements HttpLoaderInterface {

	/**
	 * User position, read once during the first map setup in onResume; page requests, the position
	 * button and the camera listener all use it.
	 */
	LatLng myloc;
	GPSTracker gpsTracker;
	
	
	/**
	 * Stays null until the map fragment yields a map; onResume and oncreateUI use null to mean
	 * "not set up yet".
	 */
	GoogleMap mMap;	
	/**
	 * Lives inside the inflated marker layout, not the screen; each thumbnail task puts its bitmap
	 * here before the layout is rendered into a marker icon.
	 */
	ImageView image_map;
	ImageView image_position;

	TextView header_detail;
	TextView middle_detail;
	TextView bottom_detail;
	ImageView image_detail;
	
	
	TextView text_info;
	RelativeLayout bg_map_control;
	RelativeLayout map_position_control;
	RelativeLayout default_control;
	/**
	 * Holds only the most recently added marker; each addMarker call overwrites it.
	 */
	private Marker customMarker;
	List<LatLng> loclist = new ArrayList<LatLng>();
	List<String> path_image = new ArrayList<String>();
	List<Bitmap> bitmap_image = new ArrayList<Bitmap>(); 
	List<Double> lat_doub = new ArrayList<Double>();
	List<Double> lng_doub = new ArrayList<Double>();
	/**
	 * Image size read by the thumbnail tasks; AddMarker sets it to 20 by 20 just before starting
	 * them.
	 */
	ImageSize iz;
	double latloc;
	double lngloc;
	/**
	 * Marker layout inflated in oncreateUI and rendered to a bitmap for each marker icon, so every
	 * icon is a snapshot of its state when that marker is added.
	 */
	View markers;
	LatLng result_loc;
	String path;
	String place_id;
	Bitmap bmp;
	LatLng result_loc_2;
	Fragment newFragment;
	FragmentTransaction ft;
	/**
	 * Place the "target" camera move flies to; set from the first item of the first page and then
	 * by each marker click.
	 */
	LatLng first_target_neary = new LatLng(0.0, 0.0);
	/**
	 * True from when the first located place is parsed until a thumbnail task has centred the
	 * camera on it.
	 */
	boolean first_nearby = false;
	boolean camera_change_first =false;
	/**
	 * One of "current", "target", "back_current" or "located"; see the position button listener
	 * for what each does.
	 */
	String event_change = "";
	boolean located_change = false;
	private String id_title = "";
	List<ListViewObject> obj=new ArrayList<ListViewObject>();
	/**
	 * Place id to parsed place, across every page loaded; marker clicks look places up here by
	 * marker title.
	 */
	HashMap<String, ListViewObject> _itemsObjectDict = new HashMap<String, ListViewObject>();
	/**
	 * "1" for the first request, then the server's next_page value, or the literal string "null"
	 * once a response has none, which ends paging.
	 */
	String next_page = "1";
	JSONArray sortArray;
	List<String> _orderingID = new ArrayList<String>();
	JSONObject result;
	/**
	 * Parsed places of the last detail response, keyed by id in response order.
	 */
	LinkedHashMap<String,ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String,ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	String attraction_id;
	private ProgressDialog progressDialog;
	/**
	 * Field used as the loop index while parsing a page, so the first-item check in the parser
	 * sees the current position.
	 */
	private int i = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Permitting everything lets network and disk work run on the main thread without
		// StrictMode penalties.
		super.onCreate(savedInstanceState);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.com_ralrelio_guide_map);
		
		// The spinner shown here is dismissed when the map cannot be created, when a panel
		// thumbnail finishes loading, or when the first thumbnail task centres the camera.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		
	}

	@Override
	public void onBackPressed(){
		Log.d("getParent", getParent() + "");
		
		Log.d("onBackPress", getFragmentManager().getBackStackEntryCount() + "");
		
		GuidemenuExcute.tab_Instance = "list";
		if(getParent() instanceof GuidemenuExcute){
			GuidemenuExcute temp = (GuidemenuExcute) getParent();
			temp.onBackPressed();
		}
		else{
			finish();
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Checked on every resume, so turning location off and coming back shows the alert instead
		// of the map.
		if (!checkLocationEnable()) {
			
			 // The method builds its own fragment and transaction, so these two fields are only
			 // passed through.
			 onErrorShowLocation(newFragment, ft);
			 
		}
		// The map is set up and its pages loaded once, on the first resume with location on; the
		// markers stay on it across later resumes. Without a map nothing is loaded.
		else if(mMap == null){
			
			next_page = "1";
			oncreateUI();
			// oncreateUI leaves mMap null when the fragment gives no map; the spinner is closed
			// and nothing is requested.
			if(mMap == null){
				progressDialog.dismiss();
				return;
			}
			gpsTracker = new GPSTracker(this);
			myloc = getMyLocation(gpsTracker);
			// The extras build requests by app title; every other build requests by the joined
			// province list.
			if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
				startloadfeedExtras(myloc.latitude + "",myloc.longitude + "");
			}else{
				startloadfeed(myloc.latitude + "",myloc.longitude + "");
			}
			
			// The title "Current Location" is matched by the marker click listener to hide the
			// panel for this pin.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
		    customMarker =  (mMap.addMarker(new MarkerOptions().
							position(myloc).
							title("Current Location")
							.icon(icon)
		    				));
		}
		
	}
	
	/**
	 * Makes the listFragment container visible and adds an AlertLocationDialog to it with warning
	 * "warning_2", placed on the back stack so back removes it.
	 */
	public void onErrorShowLocation(
			Fragment newFragment,
			FragmentTransaction ft) {

		Bundle extras = new Bundle();
		extras.putString("warning", "warning_2");

		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new AlertLocationDialog();
		newFragment.setArguments(extras);

		// The alert of an earlier resume is taken off first, so only one is ever stacked.
		getFragmentManager().popBackStack();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
	     transaction.add(R.id.listFragment, newFragment);
	     transaction.addToBackStack(null);
	     transaction.commit();
	}
	@Override
	protected void oncreateUI() {
		
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		markers = inflater
				.inflate(R.layout.custom_marker_layout, null);
		image_map = (ImageView) markers.findViewById(R.id.image_map);
		bg_map_control = (RelativeLayout) markers.findViewById(R.id.bg_map_control);
		
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// After the toast the views are still found, but the adapter and the listeners in
			// oncreateContent are attached only to a real map.
			if (mMap == null)
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			map_position_control = (RelativeLayout) findViewById(R.id.map_position_control);
			map_position_control.setVisibility(View.VISIBLE);
			map_position_control.bringToFront();
			
			default_control = (RelativeLayout) findViewById(R.id.default_control);
			image_detail = (ImageView) findViewById(R.id.image_detail);
			header_detail = (TextView) findViewById(R.id.header_detail);
			middle_detail = (TextView) findViewById(R.id.middle_detail);
			bottom_detail = (TextView) findViewById(R.id.bottom_detail);
			
			
			image_position = (ImageView) findViewById(R.id.image_position);
			image_position.setTag("located");
			// Starting at "current" makes the first tap of the position button fly to the user.
			event_change = "current";
			image_map.setOnClickListener(onclick);
			if (mMap != null) {
				// Because getInfoWindow returns a view, the map uses it as the whole info window
				// showing the marker title in white, and getInfoContents is not asked for content.
				mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
					@Override
					public View getInfoWindow(Marker marker) {
						View v = getLayoutInflater().inflate(
								R.layout.custom_info_window, null);
						text_info = (TextView) v
								.findViewById(R.id.title_info_window);
						text_info.setTextColor(Color.WHITE);
						Log.d("InfoContent", marker.getTitle() + "");
						text_info.setText(marker.getTitle());
						
						return v;
					}

					@Override
					public View getInfoContents(Marker marker) {
						View v = getLayoutInflater().inflate(
								R.layout.custom_info_window, null);
						text_info = (TextView) v
								.findViewById(R.id.title_info_window);
						text_info.setTextColor(Color.WHITE);
						Log.d("InfoContent", marker.getTitle() + "");
						text_info.setText(marker.getTitle());
						
						return null;
					}
				});
			}
			oncreateContent();
		}
		
	}

	@Override
	protected void oncreateContent() {
		image_position.setOnClickListener(onclick);
		// The panel takes a quarter of the screen height; with Settings.SCREEN_HEIGHT 1920 that is
		// 480 px.
		default_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.25);
		image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_current_active));
		if(mMap !=null){
			
			// Place markers carry their place id as title. Returning true consumes the click, so
			// the map does not run its default centring and info window behaviour.
			mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					default_control.setVisibility(View.VISIBLE);
					id_title = marker.getTitle();
					
					Log.d("id_title", id_title);
					
					// Remembering the clicked position lets the next "target" tap fly back here
					// and lets the camera listener report "current" when the camera is over it.
					first_target_neary = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
					
					if(id_title.equalsIgnoreCase("Current Location")){
						
						default_control.setVisibility(View.GONE);
					
					}
					else if(!id_title.equalsIgnoreCase(marker_place_name)){
					
					Log.d("ClickMap", image_map.getTouchables() + "");
					if(_itemsObjectDict!=null){
						// Loads the place thumbnail into the panel, showing the spinner when
						// loading starts and dismissing it on the UI thread when loading
						// completes.
						imageloader.displayImage(_itemsObjectDict.get(marker.getTitle()).get_image_path(),
								image_detail, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										progressDialog.show();
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												
												progressDialog.dismiss();
											}
										});

										image_detail.setScaleType(ScaleType.FIT_XY);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}
								});
					}
					else{
						// Puts the placeholder in and shrinks it to fit a 200 px box with
						// scaleImage.
						image_detail.setImageDrawable(getResources().getDrawable(R.drawable.thumb_sq_map));
						scaleImage(image_detail, 200,GuideMenuMapActivity.this);
					}
					// These lookups need the marker title to be an id present in _itemsObjectDict.
					header_detail.setText(_itemsObjectDict.get(marker.getTitle()).get_name());
					middle_detail.setText(_itemsObjectDict.get(marker.getTitle()).get_subheader());
					bottom_detail.setText(_itemsObjectDict.get(marker.getTitle()).get_location_km() + " km");
					
					place_id = marker.getTitle();
					
					
					if(place_id.equalsIgnoreCase("Current Location")){
						marker.setTitle("Current Location");
					}
					else{
						marker.setTitle(_itemsObjectDict.get(marker.getTitle()).get_name());
						Log.d("id_title", "title:  " + _itemsObjectDict.get(id_title).get_name());
					
					}
					
					// Show the place name in the info window, then restore the id as the title
					marker.showInfoWindow();
					marker.setTitle(id_title);
				}
					return true;
				}
				
			});
			
			mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition position) {
					// Logs the rounded camera target next to the rounded user position, and on the
					// next line next to first_target_neary.
					Log.d("target", MathUtils.round(position.target.latitude, 3, BigDecimal.ROUND_HALF_DOWN) + "," + MathUtils.round(position.target.longitude, 3, BigDecimal.ROUND_HALF_DOWN) + "::" + MathUtils.round(myloc.latitude, 3, BigDecimal.ROUND_HALF_DOWN) + "," + MathUtils.round(myloc.longitude, 3, BigDecimal.ROUND_HALF_DOWN));
					
					Log.d("current", MathUtils.round(position.target.latitude, 3, BigDecimal.ROUND_HALF_DOWN) + "," + MathUtils.round(position.target.longitude, 3, BigDecimal.ROUND_HALF_DOWN) + "::" + MathUtils.round(first_target_neary.latitude, 3, BigDecimal.ROUND_HALF_DOWN) + "," + MathUtils.round(first_target_neary.longitude, 3, BigDecimal.ROUND_HALF_DOWN));
					
					// Coordinates are compared after rounding to 3 decimals with
					// BigDecimal.ROUND_HALF_DOWN, about 110 m of latitude. For example,
					// 13.75649 and 13.7562 both become 13.756 and count as equal. A camera at the
					// user sets "target", at the last chosen place "current", and anywhere else
					// "target".
					if((MathUtils.round(position.target.latitude, 3, BigDecimal.ROUND_HALF_DOWN) ==  MathUtils.round(myloc.latitude, 3, BigDecimal.ROUND_HALF_DOWN)) && (MathUtils.round(position.target.longitude, 3, BigDecimal.ROUND_HALF_DOWN) == MathUtils.round(myloc.longitude, 3, BigDecimal.ROUND_HALF_DOWN))){
						
						image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_located_active));
						event_change = "target";
					}
					else if((MathUtils.round(position.target.latitude, 3, BigDecimal.ROUND_HALF_DOWN) ==  MathUtils.round(first_target_neary.latitude, 3, BigDecimal.ROUND_HALF_DOWN)) && (MathUtils.round(position.target.longitude, 3, BigDecimal.ROUND_HALF_DOWN) == MathUtils.round(first_target_neary.longitude, 3, BigDecimal.ROUND_HALF_DOWN))){
						
						image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_current_active));
						event_change = "current";
					}
					else{
						image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_current_active));
						event_change = "target";
					}
					
				}
			});
		}
		
		// Tapping the panel loads the detail feed for the place id of the last clicked marker.
		default_control.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("id_title", id_title);
				startloadfeedDetail(id_title);
			}
		});
		
	}
	
	public OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position button acts on event_change. "current" flies to the user at zoom 17 and
			// switches to "target". "target" flies to first_target_neary at zoom 17 and switches
			// back. "back_current" zooms out to 12 on the user. "located" only changes the icon.
			// The camera listener rewrites event_change after each move, so the next tap depends
			// on where the camera stopped. image_map shares this listener, but only image_position
			// is handled, and only when there is a map.
			if (v == image_position && mMap != null) {
				if(event_change.equalsIgnoreCase("located")){
					
					image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_located_active));
				}
				else if(event_change.equalsIgnoreCase("current")){
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myloc, 17);
					mMap.animateCamera(cameraUpdate);
					event_change = "target";
				}
				else if(event_change.equalsIgnoreCase("back_current")){
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myloc, 12);
					mMap.animateCamera(cameraUpdate);
					image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_located_active));
					event_change = "located";
				}
				else if(event_change.equalsIgnoreCase("target")){
					
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(first_target_neary, 17);
					mMap.animateCamera(cameraUpdate);
					event_change = "current";
				}
				
			}
		}
	};

	String marker_place_name = "";

	/**
	 * Tags the request LOAD_FEED_Detail; its response is handled in onHttpLoaderSuccess, which
	 * opens DetailActivity.
	 */
	public void startloadfeedDetail(String attraction_id) {
		String url = UrlCreator.getDetailFeed(attraction_id, ApplicationConfig.MENU_ID);

		Bundle tag_array_feed = new Bundle();
		tag_array_feed.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
				tag_array_feed, PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	public HttpLoader getHTTPLoader() {
		// Returns the loader shared through Settings, not one owned by this activity.
		return Settings.HTTPLoader;
	}
	/**
	 * Every request this activity starts is added here.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	String img_first = "";
	String id_first = "";
	int page_num = 0;
	int count_load_image = 0;
	/**
	 * Returns a new 500 by 500 RGB_565 bitmap filled black by drawPaint.
	 */
	public Bitmap BitmapBackground() {
		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
		Bitmap bmp = Bitmap.createBitmap(500, 500, conf);

		Canvas canvas = new Canvas(bmp);
		Paint color = new Paint();
		color.setTextSize(35);
		color.setColor(Color.BLACK);

		canvas.drawPaint(color);

		return bmp;
	}
	/**
	 * Joins Settings.Province_all with commas, for example ["a","b","c"] becomes "a,b,c" and an
	 * empty list gives "", and requests the page held in next_page.
	 */
	public void startloadfeed(String lat,String lng) {
			String app_id = "";
		    for(int i = 0;i<Settings.Province_all.size();i++){
		    	if(i==0){
		    		app_id = Settings.Province_all.get(i);
		    	}
		    	else{
		    		app_id += "," + Settings.Province_all.get(i);
		    	}
		    }
		
			String url = UrlCreator.getMapFeed(app_id,lat,lng,ApplicationConfig.MENU_ID,next_page);
			
			
			Bundle tag_array_feed = new Bundle();
			tag_array_feed.putBoolean("LOAD_FEED", true);
			HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
					tag_array_feed, PRIORITY.HIGH, this, false, null, false);
			listHttpLoader.add(temp);
			Log.w("url", url);
		

	}
	
	public void startloadfeedExtras(String lat,String lng) {
		// Uses LoaderActivity.app_title in place of the province list; the response is tagged
		// LOAD_FEED and parsed the same way.
		String url = UrlCreator.getMapFeedExtras(LoaderActivity.app_title, lat, lng,ApplicationConfig.MENU_ID,next_page);
		
		Bundle tag_array_feed = new Bundle();
		tag_array_feed.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
				tag_array_feed, PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	

	}
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			
			JSONObject jsonObject = new JSONObject(data);
			
			
			iz = new ImageSize(90, 90);
			String errorCode = jsonObject.getString("error_code");
			// getString throws when error_msg is missing, which sends the whole response to the
			// catch below.
			jsonObject.getString("error_msg");

			// Only error code "0" is handled; any other code is ignored without a message.
			if (errorCode.equals("0")) {
				// Bundle.getBoolean returns false for a missing key, so detail responses fall
				// through to the next branch.
				if (httpObject.tag.getBoolean("LOAD_FEED")) {
					
					// _itemsObjectDict keeps the places of every page, for taps on any marker.
					// _orderingID holds the ids of this page only, the ones AddMarker adds.
					_orderingID.clear();
					result = jsonObject.getJSONObject("result");
					
					sortArray = result.getJSONArray("item");
					for(i =0;i<sortArray.length();i++){
						ListViewObject listobj=new ListViewObject();
						JSONObject results=sortArray.getJSONObject(i);
						
						// Items whose place_id is null or empty are dropped entirely and get no
						// entry or marker.
						if(!results.isNull("place_id") &&!results.getString("place_id").equalsIgnoreCase(""))
							{
							attraction_id = results.getString("place_id");
							_orderingID.add(attraction_id);
							listobj.set_attraction_id(attraction_id);
	
							if(!results.isNull("name")){
								listobj.set_name(results.getString("name"));
							}
							
							if(!results.isNull("thumbnail")){
								path = results.getString("thumbnail");
								listobj.set_image_path(path);
							}
							if(!results.isNull("sub_header")){
								listobj.set_subheader(results.getString("sub_header"));
							}
							if(!results.isNull("destination")){
								listobj.set_destination_name(results.getString("destination"));
							}
							if(!results.isNull("location")){
								JSONObject locations=results.getJSONObject("location");
								// A location without address or phone throws here, ending the rest
								// of this response in the catch.
								listobj.set_address(locations.getString("address"));
								listobj.set_phone(locations.getString("phone"));
								if(!locations.isNull("lat") && !locations.isNull("lng")){
									listobj.set_lat(locations.getString("lat"));
									listobj.set_lon(locations.getString("lng"));
									listobj.set_location_km(locations.getString("km"));
									// Only the text before the first space is parsed; a value with
									// no space, such as "13.7563", stays whole.
									String[] latconv=locations.getString("lat").split(" ");	
									String[] lonconv=locations.getString("lng").split(" ");
									Log.e("latconv",latconv[0]+","+lonconv[0]);
									latloc =Double.parseDouble(latconv[0]);
									lngloc =Double.parseDouble(lonconv[0]);
									
								
									// Only item 0 of a page can set the first target, and only once
									// (while id_first is empty), so a later page does not move the
									// camera off the first place after GetDataTask2 centred it.
									if(first_nearby== false && i==0 && id_first.equals("")){
										
										id_first = results.getString("place_id");
										if(!results.isNull("thumbnail")){
											img_first = results.getString("thumbnail");
										}
										first_target_neary = new LatLng(latloc,lngloc);
										
										first_nearby = true;
									}
									// These three lists get one entry per item that has both
									// coordinates.
									lat_doub.add(latloc);
									lng_doub.add(lngloc);
									path_image.add(path);
									
									
								}
								
							}		
							
							Log.d("attraction_id", attraction_id);
							// A repeated place id replaces the earlier entry; items without a
							// location are stored too, with no coordinates.
							_itemsObjectDict.put(attraction_id, listobj);
						}
				}
					// A missing next_page becomes the string "null", which AddMarker checks to
					// stop requesting.
					if(result.isNull("next_page")){
						
						next_page = "null";
						Log.d("next_page", next_page);
						
					}
					else{
						next_page = result.getString("next_page");
						page_num++;
						Log.d("next_page", next_page);
					}
					// AddMarker also starts the next page request, so pages load one after
					// another, each after the last has been parsed.
					AddMarker();
					
				} 
				else if(httpObject.tag.getBoolean("LOAD_FEED_Detail")){
					// Both the detail map and _orderingID are cleared, so the ids of the last map
					// page are gone after this.
					_itemsObjectDict_Detail.clear();
					_orderingID.clear();
					selects_detail = JsonUtilities.DetailFeed(jsonObject, _itemsObjectDict_Detail,this);
					Iterator iter = selects_detail.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<String, ListViewObject> entry = (Map.Entry<String, ListViewObject>) iter.next();
						_itemsObjectDict_Detail.put(entry.getKey(), entry.getValue());
						_orderingID.add(entry.getKey());
						Log.d("_Dict_Detail", entry.getKey());
					}
					
					// Uses the first place of the detail response; an empty response throws and is
					// caught and logged.
					ListViewObject listobj =  _itemsObjectDict_Detail.get(_orderingID.get(0));
					
					ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();
					// Marks the host's tab as "map" before leaving for the detail screen.
					GuidemenuExcute.tab_Instance = "map";
					Intent toDetail = new Intent(GuideMenuMapActivity.this, DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
					toDetail.putExtra("_dest_name", listobj.get_destination_name());
					toDetail.putExtra("_detail", listobj.get_subheader());
					toDetail.putExtra("share", listobj.get_share_url());
					toDetail.putExtra("_address", listobj.get_address());
					toDetail.putExtra("_phone",listobj.get_phone());
					toDetail.putExtra("_lat", listobj.get_lat());
					toDetail.putExtra("_lon", listobj.get_lon());
					toDetail.putExtra("_bookmark", listobj.get_bookmark());
					toDetail.putExtra("_attr_id", listobj.get_attraction_id());
					toDetail.putExtra("menu_id", listobj.get_menu_id());
					toDetail.putStringArrayListExtra("_image_list", image_list);
					toDetail.putExtra("from_view", "guide");
					// Request code 509; onActivityResult checks the result code, not the request
					// code, for the same value.
					startActivityForResult(toDetail, 509);
					overridePendingTransition(R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
				}
				
				
			}

		} catch (Exception e) {

			Log.e("JsonException", e.getMessage());

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	 	 
	    if(resultCode == 509){
	    	GuidemenuExcute.tab_Instance = "list";
            Intent toGo = new Intent(getApplicationContext(),GuidemenuExcute.class);
            toGo.putExtra("tag", ApplicationConfig.MENU_ID);
            startActivity(toGo);
            finish();
            overridePendingTransition(R.anim.fade_in_start_activity,
					R.anim.fade_out_start_activity);
			 
	    }
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {

	}
	

	/**
	 * Returns false without using its arguments.
	 */
	public boolean PinMarker(double lat,double lng,String path_h){
	    return false;
	}
	
	public void AddMarker(){
		// Small target size for the marker thumbnails read by the tasks started below.
		iz = new ImageSize(20, 20);
		Log.d("sizemarker", _itemsObjectDict.size() + "");
		for(int j = 0;j<_orderingID.size();j++){
			Log.d("Img_math", _itemsObjectDict.get(_orderingID.get(j)).get_image_path());
			// A place without coordinates (lat stays "") gets no marker. As in the response
			// handler, only the text before the first space is parsed.
			if(_itemsObjectDict.get(_orderingID.get(j)).get_lat().equals("")){
				continue;
			}
			// The Intent only carries the position, image URL and id to the background task.
			Intent save_result = new Intent();
			result_loc = new LatLng(Double.parseDouble(_itemsObjectDict.get(_orderingID.get(j)).get_lat().split(" ")[0]),Double.parseDouble(_itemsObjectDict.get(_orderingID.get(j)).get_lon().split(" ")[0]));
			
			if(result_loc!=null){
				
				save_result.putExtra("latlng", result_loc);
				// A place without a thumbnail keeps the path "" and gets the default picture.
				if(!_itemsObjectDict.get(_orderingID.get(j)).get_image_path().equals("")){
					// Any '+' in the stored path is turned into a space before loading.
					String image = _itemsObjectDict.get(_orderingID.get(j)).get_image_path().replace("+", " ");
					save_result.putExtra("img", image);
				}
				else{
					save_result.putExtra("img", "http://cdn.example/css_cms_mobile/images/default_no_img.png");
				}
			}
			
			save_result.putExtra("id", _itemsObjectDict.get(_orderingID.get(j)).get_attraction_id());
			// One task per located place of this page; each adds its own marker when its thumbnail
			// is loaded.
			new GetDataTask2().execute(save_result);
			
			
		}
		
		// Chains the next page request until next_page is "null", then shows a toast instead.
		if(!next_page.equalsIgnoreCase("null")){
			
			if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
				startloadfeedExtras(myloc.latitude + "",myloc.longitude + "");
			}else{
				Log.d("next_page", "next_page next load " + next_page);
				startloadfeed(myloc.latitude + "",myloc.longitude + "");
			}
		}
		else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GuideMenuMapActivity.this, "Successfull Load Map", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	/**
	 * Scales to fit a square box while keeping the aspect ratio, using the bound directly as
	 * pixels. For a 400 by 100 bitmap and bound 200, xScale is 0.5 and yScale 2, so scale 0.5
	 * gives 200 by 50. The drawable must be a BitmapDrawable and the layout params RelativeLayout
	 * ones, or the casts throw.
	 */
	public void scaleImage(ImageView view, int boundBoxInDp,Context _context) {
		// Get the ImageView and its bitmap
		Drawable drawing = view.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();
		// Get current dimensions

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Determine how much to scale: the dimension requiring less scaling is
		// closer to its side. This way the image always stays inside
		// the bounding box AND either x/y axis touches it.
		float xScale = ((float) boundBoxInDp) / width;
		float yScale = ((float) boundBoxInDp) / height;
		// Taking the smaller factor keeps both sides within the bound.
		float scale = (xScale <= yScale) ? xScale : yScale;
		// Create a matrix for the scaling and add the scaling data

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		BitmapDrawable result = new BitmapDrawable(scaledBitmap);
		width = scaledBitmap.getWidth(); // re-use
		height = scaledBitmap.getHeight();
		// Apply the scaled bitmap
		// Now change ImageView's dimensions to match the scaled image

		view.setImageDrawable(result);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setScaleType(ScaleType.FIT_XY);
		view.setLayoutParams(params);
	}
	/**
	 * Rounds dp times screen density; for example 200 dp at density 2.0 gives 400 px.
	 */
	public int dpToPx(int dp,Context _context) {
		float density = _context.getResources().getDisplayMetrics().density;
		Log.d("dpToPx", Math.round((float) dp * density) + "");
		return Math.round((float) dp * density);
	}
	/**
	 * Renders a view off screen into an ARGB_4444 bitmap of its measured size; the context must be
	 * an Activity for the display metrics cast.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Plain pixel counts carry mode bits of zero, which is MeasureSpec.UNSPECIFIED, so the
        // view measures to the size it wants.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
}
	 // Loads a marker thumbnail in the background, then adds the marker on the map
	 class GetDataTask2 extends AsyncTask<Intent, Intent, Intent> {
		 /**
		  * Thumbnail loaded in the background and read by onPostExecute; it stays null when
		  * loading fails.
		  */
		 Bitmap result;

		 public GetDataTask2(){
			 
		 }
			@Override
			protected void onPreExecute() {
			}
			@Override
		    protected Intent doInBackground(Intent ... params) {
		    	
		    	
		        try {
		        	
		        	
		            Bundle extras = params[0].getExtras();
		            if(extras!=null){
		            	
		            	// Loads synchronously on the worker thread at size iz with the options
		            	// inherited from the base activity.
		            	result = imageloader.loadImageSync(extras.getString("img"),iz,options);
		            	Log.d("PostExcute", extras.getString("img"));
		            	count_load_image++;

		            }
		            else{
		            	Log.d("PostExcute", "null");
		            }
		           
		        } catch (Exception e) {
		            Log.d("Exception", e.getMessage());
		           
		        }
		        
		        // Hands back the same Intent so onPostExecute can read the position and id.
		        return params[0];
		      
		    }
		    
		    @Override
		    protected void onPostExecute(Intent result_l) {
		    	
		    	// Without a thumbnail the place gets no marker.
		    	if(result!=null)
		    	{
		    	// The first task to finish while first_nearby is set centres the camera on the
		    	// first place at zoom 17, adds a marker titled id_first and closes the spinner;
		    	// clearing the flag lets this happen only once.
		    	if(first_nearby==true){
		    		
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(first_target_neary, 17);
					mMap.animateCamera(cameraUpdate);
					image_position.setImageDrawable(getResources().getDrawable(R.drawable.map_current_active));
					image_position.setTag("current_active");
					// The marker layout shows this bitmap when it is rendered, so this task's
					// thumbnail also becomes the icon of the first place's marker.
					image_map.setImageBitmap(result);
					customMarker = mMap.addMarker(new MarkerOptions().
							position(first_target_neary).
							title(id_first)
							.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(GuideMenuMapActivity.this,markers)))
							
							);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							progressDialog.dismiss();
						}
					});
					
					first_nearby = false;
					
					
				}
		    	 
		    	 image_map.setImageBitmap(result);
		    	// The title is the place id so the click listener can find the place in
		    	// _itemsObjectDict.
		    	customMarker = mMap.addMarker(new MarkerOptions().
						position((LatLng) result_l.getExtras().getParcelable("latlng")).
						title(result_l.getExtras().getString("id"))
						.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(GuideMenuMapActivity.this,markers)))
						
						
						);
				customMarker.hideInfoWindow();
		    	}
		      
		    }
	 }
	
	
}
