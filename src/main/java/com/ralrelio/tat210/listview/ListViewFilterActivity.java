/*
 * Shows a filtered list of places fetched from a remote feed, and opens a detail screen when a row
 * is tapped. onCreate reads the category, the filter text and, unless the application id is
 * extras_app, a province id from the intent. It requests the feed only once a location is
 * available; without one, a location alert fragment is shown instead. Replies come back through
 * the shared HttpLoader, are routed by a boolean in their tag bundle and are handled on the UI
 * thread. A list reply is merged into _itemsObjectDict and _orderingID, which the adapter reads,
 * and a detail reply starts DetailActivity.
 */
package com.ralrelio.tat210.listview;

import Utilities.Typefaces;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.ralrelio.tat210.adapter.DefaultAdapter;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.AlertLocationDialog;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import googlemaps.GPSTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewFilterActivity extends BaseTATActivity implements HttpLoader.HttpLoaderInterface,OnDismissCallback ,com.ralrelio.tat210.adapter.DefaultAdapter.onbookmark{

	ImageView cancle_filter;
	RelativeLayout control_rela;
	TextView text_filter;
	RelativeLayout cancle_control;
	AnimationAdapter animAdapter;
	private ProgressDialog progressDialog;
	JSONObject result;
	String tag;
	String cat_id,filter_text,dest_id;
	FragmentTransaction ft;
	Fragment newFragment;
	ListView actualListView;
	/**
	 * Every request handle started here is pushed onto this stack.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	List<ListViewObject> obj = new ArrayList<ListViewObject>();
	/**
	 * Rows shown in the list, keyed by id; the adapter is given this map together with
	 * _orderingID.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	/**
	 * Holds the batch parsed from the latest list reply before it is merged into _itemsObjectDict.
	 */
	LinkedHashMap<String, ListViewObject> selects = new LinkedHashMap<String, ListViewObject>();
	/**
	 * Row order for the list: a list position is used as an index into this list to find the key
	 * of the tapped row.
	 */
	List<String> _orderingID = new ArrayList<String>();
	/**
	 * Parsed detail replies; only the entry named by _orderingID_Detail is used to fill the detail
	 * intent.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_Detail = new ArrayList<String>();
	JSONArray arrJson;
    public  ListViewFilterActivity.BacktoDialogOpen onDialog;
	GPSTracker gpsTracker;
	private LinkedList<String> mListItems;
	private DefaultAdapter mAdapter;
	RelativeLayout no_result;
	GoogleMap googleMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ralrelio_listview_filter);
		
		// The spinner is cancelable and is dismissed when a list reply with error_code "0"
		// arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cat_id = extras.getString("cat_id");
			filter_text= extras.getString("text_filter");
			tag = extras.getString("tag");
			// In the extras_app application no province id is read, and StartLoadFeedExtras builds
			// its URL without one.
			if(!ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
			dest_id=extras.getString("province_id");
			}

        }
		gpsTracker = new GPSTracker(ListViewFilterActivity.this);
		oncreateUI();
		// Without location no feed is asked for: onResume, or getMyLocation when location cannot
		// be read, shows the location alert instead.
		if(checkLocationEnable() && getMyLocation() != null){
		// Both loaders call getMyLocation again for the coordinates, so they depend on this
		// non-null check having passed.
		progressDialog.show();
		if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
			StartLoadFeedExtras();
			}else{
				StartLoadFeed();
			}
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		no_result = (RelativeLayout)findViewById(R.id.no_result);
		// checkLocationEnable is checked on every resume, so the empty-result view and the alert
		// come back each time the screen returns without location access.
		if(!checkLocationEnable()){
			actualListView = (ListView)findViewById(R.id.list_fragment);
			onCreateListview();
			actualListView.setDivider(null);
			no_result.setVisibility(View.VISIBLE);
			onErrorShowLocation(newFragment,ft);
	}else{
		no_result.setVisibility(View.GONE);
	}
}
	@Override
	protected void oncreateContent() {
		
	}

    /**
     * Makes the listFragment container visible and adds a new AlertLocationDialog with warning
     * "warning_2". The transaction goes on the back stack, so Back removes the alert before it
     * leaves the screen.
     */
    public void onErrorShowLocation(Fragment newFragment, FragmentTransaction ft){
        Bundle extras = new Bundle();
        extras.putString("warning", "warning_2");
        findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
        newFragment = new AlertLocationDialog();
        newFragment.setArguments(extras);
        final FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.listFragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
	@Override
	protected void oncreateUI() {

		cancle_filter = (ImageView)findViewById(R.id.cancle_filter);
		control_rela = (RelativeLayout)findViewById(R.id.control_rela);
		text_filter = (TextView)findViewById(R.id.text_filter);
		cancle_control = (RelativeLayout)findViewById(R.id.cancle_control);
		actualListView = (ListView)findViewById(R.id.list_fragment);

		// The filter bar is 5% of Settings.SCREEN_HEIGHT, truncated to an int; for example, 1920 *
		// 0.05 gives 96 pixels.
		control_rela.getLayoutParams().height = (int) ((double)Settings.SCREEN_HEIGHT*0.05);
		
		text_filter.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_sb)));
		text_filter.setText(filter_text);
		
		onCreateListview();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(itemclick);
		// Keeps the cancel icon drawn above its siblings in the layout.
		cancle_filter.bringToFront();
		cancle_control.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Cancelling the filter opens GuidemenuExcute and finishes this screen, so Back
				// will not return to it.
				Intent toMain = new Intent(ListViewFilterActivity.this,GuidemenuExcute.class);
				startActivity(toMain);
				finish();
				
			}
		});
		
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
	}

	/**
	 * Called by the loader with the reply body; the body is handled in onFeedLoaded.
	 */
	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject, final String data) {
		// The answer arrives on a loader thread. Its rows go into the map the list reads, so it is
		// taken in on the UI thread, where the list lays out.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onFeedLoaded(httpObject, data);
			}
		});
	}

	/**
	 * Parses the reply and acts only when error_code is "0". The tag bundle chooses the branch: a
	 * bundle without LOAD_FEED reads as false, so a detail request falls through to the
	 * LOAD_FEED_Detail check. Any exception, including bad JSON or an empty detail result, is
	 * caught and dropped, which leaves the screen unchanged.
	 */
	private void onFeedLoaded(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", ""+jsonObject);
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");
			if (errorCode.equals("0")) {
				if (httpObject.tag.getBoolean("LOAD_FEED")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							
						}
					});
					result = jsonObject.getJSONObject("result");
					Log.d("Result", ""+result);
					// readListFeedFilter receives the existing row map as well as the result
					// object. Each returned entry is then put into the row map, and its key is
					// appended to _orderingID in the returned order.
					selects=JsonUtilities.readListFeedFilter(result,_itemsObjectDict,this);
					for (Map.Entry<String, ListViewObject> iterable_element : selects.entrySet()) {
						_itemsObjectDict.put(iterable_element.getKey(), iterable_element.getValue());
						Log.d("keySort",  iterable_element.getKey());
						_orderingID.add(iterable_element.getKey());
					}
					// The adapter already holds this map and list, so a change notification is
					// enough to show the new rows.
					onCreateListview();
				}else if(httpObject.tag.getBoolean("LOAD_FEED_Detail")){
					selects_detail=JsonUtilities.DetailFeed(jsonObject, _itemsObjectDict_Detail, this);
					for (Map.Entry<String, ListViewObject> iterable_element : selects_detail.entrySet()) {
						// The list is cleared on every pass, so after the loop it holds only the
						// last returned key; that entry is the one opened.
						_orderingID_Detail.clear();
						_itemsObjectDict_Detail.put(iterable_element.getKey(), iterable_element.getValue());
						_orderingID_Detail.add(iterable_element.getKey());
						Log.d("_Dict_Detail",  iterable_element.getKey());
					}
					ListViewObject listobj = _itemsObjectDict_Detail.get(_orderingID_Detail.get(0));
					final ArrayList<String> image_list =(ArrayList<String>) listobj.get_list_image();
					Intent toDetail = new Intent(ListViewFilterActivity.this,DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
					toDetail.putExtra("_dest_name", listobj.get_destination_name());
					toDetail.putExtra("_detail", listobj.get_subheader());
					toDetail.putExtra("share", listobj.get_share_url());
					toDetail.putExtra("_address", listobj.get_address());
					toDetail.putExtra("_phone", listobj.get_phone());
					toDetail.putExtra("_lat", listobj.get_lat());
					toDetail.putExtra("_lon", listobj.get_lon());
					toDetail.putExtra("_bookmark", listobj.get_bookmark());
					toDetail.putExtra("_attr_id", listobj.get_attraction_id());
					toDetail.putExtra("menu_id", listobj.get_menu_id());
					toDetail.putStringArrayListExtra("_image_list", image_list);
					toDetail.putExtra("from_view", "guide");
					// Request code 509; onActivityResult acts only on the result code, not on this
					// request code.
					startActivityForResult(toDetail, 509);
					
				}
			}
			
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // When the detail screen returns result code 509, the guide menu is reopened on its list tab
	  // with the current menu id, and this screen closes.
	  if (resultCode == 509){
		  com.ralrelio.tat210.guidemenu.GuidemenuExcute.tab_Instance = "list";
		  Intent toGo = new Intent(getApplicationContext(), GuidemenuExcute.class);
			toGo.putExtra("tag", ApplicationConfig.MENU_ID);
			startActivity(toGo);
		  finish();
	  }
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {
		
	}
	
	/**
	 * All requests go through the shared loader in Settings.
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	/**
	 * The tapped position indexes _orderingID, and the matching row's attraction id is used to
	 * request its detail feed.
	 */
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Log.d("FilterDetail",""+_itemsObjectDict.get(_orderingID.get(position)).get_attraction_id());
			ListViewObject listobj = _itemsObjectDict.get(_orderingID.get(position));
			startloadfeed(listobj.get_attraction_id());
			Log.d("onClick", listobj.get_attraction_id());
		}
	};
	private void StartLoadFeed(){

		// Builds the list URL from the province id, menu id, category and current coordinates; the
		// LOAD_FEED flag in the tag sends the reply down the list branch.
		String url = UrlCreator.getItemFeedFilter(dest_id,ApplicationConfig.MENU_ID,cat_id,""+getMyLocation().latitude,""+getMyLocation().longitude);

		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	private void StartLoadFeedExtras(){
		// Same request as StartLoadFeed, except that the app_type_feed string resource takes the
		// place of the province id.
		String url = UrlCreator.getItemFeedFilterExtras(getResources().getString(R.string.app_type_feed),ApplicationConfig.MENU_ID,cat_id,""+getMyLocation().latitude,""+getMyLocation().longitude);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	
	public void startloadfeed(String attraction_id){
		// Tagged LOAD_FEED_Detail so that the reply starts DetailActivity instead of changing the
		// list.
		String url = UrlCreator.getDetailFeed(attraction_id,ApplicationConfig.MENU_ID);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);
	}
	
	/**
	 * Returns the tracker's last coordinates, or null after showing the tracker's settings alert
	 * when no location can be read. Callers must check for null before reading latitude or
	 * longitude.
	 */
	public LatLng getMyLocation() {

		LatLng latLng=null;
		// check if GPS enabled
		if(gpsTracker.canGetLocation()){

			Location loc1 = new Location("");
			loc1.setLatitude(gpsTracker.latitude);
			loc1.setLongitude(gpsTracker.longitude);

			latLng = new LatLng(gpsTracker.latitude, gpsTracker.longitude);

		}else{
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gpsTracker.showSettingsAlert();
		}
		return latLng;

	}
	/**
	 * Posted to the UI thread so that it can also be called from loader callbacks. The first call
	 * creates the adapter and attaches it to the list; later calls only notify it that the shared
	 * map and order list have changed.
	 */
	public void onCreateListview(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

                if (mAdapter == null) {
					mAdapter = new DefaultAdapter(ListViewFilterActivity.this,result, _itemsObjectDict, _orderingID,tag);
                    mAdapter.addbk =ListViewFilterActivity.this;
					actualListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

    @Override
    public void AddBK(int position) {

            mAdapter = new DefaultAdapter(ListViewFilterActivity.this,result, _itemsObjectDict, _orderingID,tag);
            mAdapter.addbk =ListViewFilterActivity.this;
            actualListView.setAdapter(mAdapter);
            actualListView.setSelection(position);

    }

    /**
     * Callback carrying one item's name, subheader, share link, attraction id and a variant
     * string; the onDialog field holds an instance of it.
     */
    public interface BacktoDialogOpen{
        void onOpenDialog(String name_local, String subheader, String share, String attraction_id, String variant);
    }
}
