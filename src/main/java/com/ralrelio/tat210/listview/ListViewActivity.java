/*
 * Shows a paged list of nearby items from a JSON feed and opens a detail screen for a tapped item.
 * onCreate reads the device location. When location is off or can't be read, it shows an
 * AlertLocationDialog fragment; otherwise it asks for page 1 of the list feed. Each response is
 * handled on the UI thread by onFeedLoaded, which merges rows into _itemsObjectDict and
 * _orderingID (the state the DefaultAdapter is built from), raises page_num and asks for the next
 * page until a page with an empty sort_by_id array comes back. A tap sends a detail request, and
 * its response starts DetailActivity with the item's fields as extras.
 */
package com.ralrelio.tat210.listview;

import android.app.ActionBar;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.NetworkConfiguration;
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

/**
 * onDismiss and onNavigationItemSelected are empty or return false, so the loader callbacks and
 * the onbookmark callback AddBK carry all the behaviour.
 */
public class ListViewActivity extends  BaseTATActivity implements
		OnDismissCallback, DefaultAdapter.onbookmark,
		HttpLoader.HttpLoaderInterface, ActionBar.OnNavigationListener {

	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
	}

	private DefaultAdapter mAdapter;
	private ProgressDialog progressDialog;
	private LinkedList<String> mListItems;
	public BacktoDialogOpen onDialog;
	ListView actualListView;
	AnimationAdapter animAdapter;

	@Override
	protected void oncreateContent() {
	}

	public interface BacktoDialogOpen {
		public void onOpenDialog(String destid, String destname, String lat,
				String lon, String menu_id);
	};

	FragmentManager fm;
	FragmentTransaction ft;
	Fragment newFragment;
	
	GoogleMap googleMap;

	GPSTracker gpsTracker;
	String tag;
	
	// current location
	LatLng myloc;
	
	JSONArray arrJson;

	/**
	 * Page number sent with each list request. It starts at 1, the only page whose near_by and
	 * from_cms sections are read, and rises by one after each non-empty page.
	 */
	int page_num = 1;
	/**
	 * While true, an onCreateListview call that finds an adapter already set builds a new one and
	 * then clears the flag.
	 */
	public boolean reset_list = false;
	RelativeLayout network_control;
	/**
	 * The "result" object of the latest list page, passed to each DefaultAdapter. It is still null
	 * when onCreate first builds the adapter, because no page has arrived yet.
	 */
	JSONObject result;


	/**
	 * onCreate can call this twice on the location path. Each call rebinds the same list view and
	 * listener, and goes through onCreateListview to create or refresh the adapter.
	 */
	protected void oncreateUI() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tag = extras.getString("tag");
		}

		actualListView = (ListView) findViewById(R.id.listview_guide);
		onCreateListview();
		
		actualListView.setDivider(null);

		fm = getFragmentManager();

		actualListView.setOnItemClickListener(itemclick);
	}

	/**
	 * Position i is turned into a key through _orderingID and the key into its row through
	 * _itemsObjectDict, so both must stay in step with what the adapter shows.
	 */
	AdapterView.OnItemClickListener itemclick  = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int i, long l) {
			// The listener already runs on the UI thread, so runOnUiThread shows the dialog at
			// once. The dialog is only created on the location path of onCreate.
			ListViewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});

			ListViewObject listobj = _itemsObjectDict
					.get( _orderingID.get(i));
			

			startloadfeed(listobj.get_attraction_id());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.com_ralrelio_listviewactivity);
		
		no_result = (RelativeLayout) findViewById(R.id.no_result);
		
		// With location off, the list view is still set up but no request is sent; the location
		// alert fragment is shown instead.
		if (!checkLocationEnable()) {
			oncreateUI();
			no_result.setVisibility(View.GONE);
			onErrorShowLocation(newFragment, ft);

		} else {

			// Makes the first onCreateListview call build a fresh adapter.
			reset_list = true;

			// The dialog is cancelable and indeterminate. Each list or detail branch in
			// onFeedLoaded dismisses it, and a failed request does not.
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
			progressDialog.setTitle(getResources().getString(R.string.title_dialog));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			
			// The location read here is replaced by the second read below; only that second value
			// decides whether a request is made.
			gpsTracker = new GPSTracker(this);
			myloc = getMyLocation();

			oncreateUI();

			gpsTracker = new GPSTracker(this);
			// getMyLocation returns null when location cannot be read. No feed is asked for then:
			// the location alert shows, as with location off.
			myloc = getMyLocation();
			if (myloc == null) {
				onErrorShowLocation(newFragment, ft);
				return;
			}

			progressDialog.show();
			// The "extras_app" build asks for the extras list, typed as the app title plus
			// "_main_listview". Any other build asks for the item feed across all provinces.
			if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
				StartLoadExtrasFeed(LoaderActivity.app_title+"_main_listview",String.valueOf(myloc.latitude),String.valueOf(myloc.longitude),ApplicationConfig.MENU_ID);

			}else{
				StartLoadFeed(String.valueOf(myloc.latitude),
						String.valueOf(myloc.longitude));
			}


			hideKeyboard();

			no_result.setVisibility(View.GONE);
			oncreateUI();


		}

	}


	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}
	public void startloadfeed(String attraction_id){	
			String url ;

				url = UrlCreator.getDetailFeed(attraction_id,ApplicationConfig.MENU_ID);

		// Only LOAD_FEED_Detail is set, so Bundle.getBoolean("LOAD_FEED") returns false for this
		// request and onFeedLoaded routes it to the detail branch.
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null,false);

		listHttpLoader.add(temp);

		Log.w("url", url);
	}

	private void StartLoadFeed(String lat, String lng) {

		// Joins Settings.Province_all with commas; for example, [A, B, C] gives "A,B,C", and an
		// empty list gives an empty string.
		String province = "";
		for (int i = 0; i < Settings.Province_all.size(); i++) {
			if (i == 0) {
				province = Settings.Province_all.get(i);
			} else {
				province += "," + Settings.Province_all.get(i);
			}

		}

		// The current page_num goes into the URL, so the caller must raise it first to get the
		// next page.
		String url = UrlCreator.getItemFeed(province, lat, lng,
                ApplicationConfig.MENU_ID, page_num);

		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null,false);

		listHttpLoader.add(temp);

		Log.w("url", url);
	}
	/**
	 * Tagged LOAD_FEED like StartLoadFeed, so both list requests share one branch in onFeedLoaded.
	 * It sends a type and menu id instead of provinces.
	 */
	private void StartLoadExtrasFeed(String type,String lat, String lng,String menu_id){
		String url = UrlCreator.getExtrasListView(type,lat, lng,menu_id, page_num);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null,false);

		listHttpLoader.add(temp);

		Log.w("url", url);
	}

	/**
	 * Maps each list key to its row; the DefaultAdapter is built with this map and _orderingID.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_with_page = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String, ListViewObject>();

	LinkedHashMap<String, ListViewObject> selects = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_store_with_page = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();

	/**
	 * Keys in display order. Every list position indexes this list, and every key in it must also
	 * be in _itemsObjectDict.
	 */
	List<String> _orderingID = new ArrayList<String>();
	List<String> _orderingID_Detail = new ArrayList<String>();

	/**
	 * A failed request only runs a network status check; no page is retried and page_num stays as
	 * it was.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject p_httpLoaderObject,
			Exception p_e) {
		NetworkConfiguration.CheckNetworkStatus(this);
	}

	List<ListViewObject> obj = new ArrayList<ListViewObject>();

	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject p_httpLoaderObject,
			final String p_result) {
		// The answer arrives on a loader thread. Its rows go into the map the list reads, so it is
		// taken in on the UI thread, where the list lays out.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onFeedLoaded(p_httpLoaderObject, p_result);
			}
		});
	}

	/**
	 * Any response whose error_code is not "0" is ignored. A missing key or malformed JSON throws,
	 * and the catch below only logs it, so the user sees no error.
	 */
	private void onFeedLoaded(HttpLoaderObject p_httpLoaderObject, String p_result) {
		try {
            JSONObject jsonObject = new JSONObject(p_result);

            final String errorCode = jsonObject.getString("error_code");
            String errorMessage = jsonObject.getString("error_msg");

            if (errorCode.equals("0")) {
                		Log.d("tagHTTP", p_httpLoaderObject.tag + "");

                // Detail requests never set LOAD_FEED, so getBoolean returns false for them and
                // they fall to the LOAD_FEED_Detail check.
                if (p_httpLoaderObject.tag.getBoolean("LOAD_FEED")) {
                    result= jsonObject.getJSONObject("result");
                    JSONArray sortArray = null;
                    // Each call reassigns selects, so what these two page-1 calls return is
                    // replaced by the sort_by_id call before the merge reads it.
                    if (page_num == 1) {
                        selects = JsonUtilities.readListItemSortbyID(result, "near_by", _itemsObjectDict,this);
                        selects = JsonUtilities.readListItemSortbyID(result, "from_cms", _itemsObjectDict,this);
                    }

                    JSONObject jsonResult = result.getJSONObject("item");
                    // sortArray is used only for its length: a non-empty array means merge and ask
                    // for the next page, and an empty one stops the paging.
                    sortArray = jsonResult.getJSONArray("sort_by_id");

                    selects = JsonUtilities.readListItemSortbyID(result, "sort_by_id", _itemsObjectDict,this);

                    // keep requesting the next page until an empty page comes back
                    if (sortArray.length() != 0) {

                        // Page 1 adds every entry. Later pages skip keys containing near_by or
                        // from_cms and keys already in _orderingID, so a repeated key on page 2
                        // adds nothing. onCreateListview runs for each added entry.
                        if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
                            for (Map.Entry<String, ListViewObject> entry : selects.entrySet()) {
                                if (page_num == 1) {
                                    _orderingID.add(entry.getKey());
                                    _itemsObjectDict.put(entry.getKey(), entry.getValue());
                                    onCreateListview();

                                } else {
                                    if (!entry.getKey().contains("near_by") && !entry.getKey().contains("from_cms") && !_orderingID.contains(entry.getKey())) {
                                        _orderingID.add(entry.getKey());
                                        _itemsObjectDict.put(entry.getKey(), entry.getValue());
                                        onCreateListview();

                                    }
                                }
                            }

                            // page_num rises before the next request is built, so that request
                            // asks for the following page. Each non-empty response starts one
                            // more, which chains requests until an empty page arrives.
                            page_num++;

                            // myloc is non-null here because onCreate only sends the first request
                            // after a successful location read.
                            StartLoadExtrasFeed(LoaderActivity.app_title+"_main_listview",String.valueOf(myloc.latitude),String.valueOf(myloc.longitude),ApplicationConfig.MENU_ID);

                            // เรียกฟังชั่นเพื่อขอข้อมูลอารายการที่ 2 ต่อไป

                            ListViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }else{
                            // Same merge rules as the extras branch: everything on page 1, and
                            // later pages without near_by, from_cms or already listed keys.
                            for (Map.Entry<String, ListViewObject> entry : selects.entrySet()) {
                                if (page_num == 1) {
                                    _orderingID.add(entry.getKey());
                                    _itemsObjectDict.put(entry.getKey(),
                                            entry.getValue());
                                    onCreateListview();

                                } else {
                                    if (!entry.getKey().contains("near_by")
                                            && !entry.getKey().contains(
                                            "from_cms")
                                            && !_orderingID.contains(entry
                                            .getKey())) {
                                        _orderingID.add(entry.getKey());
                                        _itemsObjectDict.put(entry.getKey(),
                                                entry.getValue());
                                        Log.d("ListViewValue_Last", entry.getKey());

                                        onCreateListview();

                                    }
                                }
                            }

                            page_num++;

                            // เรียกฟังชั่นเพื่อขอข้อมูลอารายการที่ 2 ต่อไป
                            StartLoadFeed(String.valueOf(myloc.latitude),String.valueOf(myloc.longitude));

                            // onFeedLoaded already runs on the UI thread, so the dialog closes as
                            // soon as the first non-empty page is merged, while later pages keep
                            // loading.
                            ListViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });

                        }

                    } else if (page_num == 1) {
                        // An empty first page: nothing to list.
                        progressDialog.dismiss();
                        // The empty-state view appears only for an empty first page; an empty
                        // later page just ends the paging.
                        no_result.setVisibility(View.VISIBLE);
                    }
                } else if (p_httpLoaderObject.tag.getBoolean("LOAD_FEED_Detail")) {
                    // _orderingID_Detail is cleared inside the loop, so afterwards it holds only
                    // the last key of selects_detail, and get(0) below reads that item.
                    selects_detail = JsonUtilities.DetailFeed(jsonObject, _itemsObjectDict_Detail,this);
                    for (Map.Entry<String, ListViewObject> entry : selects_detail.entrySet()) {
                        _orderingID_Detail.clear();
                        _itemsObjectDict_Detail.put(entry.getKey(), entry.getValue());
                        _orderingID_Detail.add(entry.getKey());

                        Log.d("_Dict_Detail", entry.getKey());
                    }

                    // If selects_detail is empty the list is not cleared, so get(0) reads the key
                    // left by an earlier detail, or throws on the first one and the catch logs it.
                    ListViewObject listobj = _itemsObjectDict_Detail.get( _orderingID_Detail.get(0));
                    ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();

                    Intent toDetail = new Intent(this, DetailActivity.class);
                    toDetail.putExtra("_name", listobj.get_name());
                    toDetail.putExtra("_dest_name", listobj.get_destination_name());
                    toDetail.putExtra("share", listobj.get_share_url());
                    toDetail.putExtra("_detail", listobj.get_subheader());
                    toDetail.putExtra("_address", listobj.get_address());
                    toDetail.putExtra("_phone", listobj.get_phone());
                    toDetail.putExtra("_lat", listobj.get_lat());
                    toDetail.putExtra("_lon", listobj.get_lon());
                    toDetail.putExtra("_bookmark",listobj.get_bookmark());
                    toDetail.putExtra("_attr_id",listobj.get_attraction_id());
                    toDetail.putExtra("menu_id",listobj.get_menu_id());
                    toDetail.putStringArrayListExtra("_image_list",image_list);
                    toDetail.putExtra("from_view", "guide");

                    // onActivityResult acts on a result code of 509 from the detail screen,
                    // whatever the request code.
                    startActivityForResult(toDetail, 509);

					// The fade animation applies to the DetailActivity start above, so it has to
					// follow startActivityForResult.
					overridePendingTransition(R.anim.fade_in_start_activity,
							R.anim.fade_out_start_activity);
					ListViewActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});

                }
            }
        }catch (Exception ex){
            Log.e("Exception","ListViewActivity:"+ex.getMessage());
        }
	}



	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		return false;
	}

	/**
	 * Asks the tracker for a fresh fix. When a location can be read it returns its latitude and
	 * longitude; otherwise it shows the tracker's settings alert and returns null.
	 */
	public LatLng getMyLocation() {
		gpsTracker.getLocation();
		gpsTracker.updateGPSCoordinates();
		if (gpsTracker.canGetLocation()) {// check if GPS enabled

			Location loc1 = new Location("");
			loc1.setLatitude(gpsTracker.latitude);
			loc1.setLongitude(gpsTracker.longitude);

			Log.d("LatLngTest",gpsTracker.latitude+","+gpsTracker.longitude);

			return new LatLng(gpsTracker.latitude, gpsTracker.longitude);
		} else {
			gpsTracker.showSettingsAlert();
		}
		return null;
	}

	/**
	 * Back is only forwarded to a GuidemenuExcute parent. super is not called, so with any other
	 * parent, back does nothing here.
	 */
	@Override
	public void onBackPressed() {

		Log.d("getParent",getParent().getLocalClassName()+"");
		Log.d("onBackPress",fm.getBackStackEntryCount()+"");
		if (getParent() instanceof GuidemenuExcute) {
			GuidemenuExcute temp = (GuidemenuExcute) getParent();
			temp.onBackPressed();

		}
	}

	/**
	 * The work is posted with runOnUiThread, so it runs on the UI thread wherever the call comes
	 * from.
	 */
	public void onCreateListview() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call always builds an adapter. Later calls build a new one only while
				// reset_list is set, and otherwise just notify the existing adapter.
				if (mAdapter == null) {
					mAdapter = new DefaultAdapter(ListViewActivity.this,result,
							_itemsObjectDict, _orderingID,tag);
					mAdapter.addbk = ListViewActivity.this;
					actualListView.setAdapter(mAdapter);

				} else {

					if (reset_list) {

						mAdapter = new DefaultAdapter(ListViewActivity.this,result,
								_itemsObjectDict, _orderingID,tag);
						mAdapter.addbk = ListViewActivity.this;
						actualListView.setAdapter(mAdapter);
						reset_list = false;
					} else {

						mAdapter.notifyDataSetChanged();
					}

				}
			}

		});
		
	}
	/**
	 * DefaultAdapter calls this through addbk, which is set whenever an adapter is built. It
	 * refreshes the rows and scrolls back to the given position.
	 */
	@Override
	public void AddBK(int position) {
		mAdapter.notifyDataSetChanged();
		actualListView.setSelection(position);
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 509: the detail screen switched the category (MENU_ID), so the guide reopens on it.
		if (resultCode == 509) {
			// The static field is set and MENU_ID is passed as the "tag" extra before
			// GuidemenuExcute starts, and this activity then finishes.
			GuidemenuExcute.tab_Instance = "list";
			Intent toGo = new Intent(getApplicationContext(), GuidemenuExcute.class);
			toGo.putExtra("tag", ApplicationConfig.MENU_ID);
			startActivity(toGo);
			finish();
		}
	}
	/**
	 * Both parameters are ignored: it builds its own AlertLocationDialog with warning "warning_2",
	 * makes the listFragment container visible and adds the dialog there on the back stack.
	 */
	public void onErrorShowLocation(Fragment newFragment , FragmentTransaction ft){
		Bundle mBundle = new Bundle();
		mBundle.putString("warning", "warning_2");

		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		Fragment newFragment1;
		FragmentTransaction ft1;



		newFragment1 = new AlertLocationDialog();
		newFragment1.setArguments(mBundle);

		ft1 = getFragmentManager().beginTransaction();
		ft1.add(R.id.listFragment, newFragment1);
		ft1.addToBackStack(null);
		ft1.commit();
	}


	/**
	 * Empty-state view: hidden in onCreate and shown only when the first list page comes back
	 * empty.
	 */
	RelativeLayout no_result;
}
