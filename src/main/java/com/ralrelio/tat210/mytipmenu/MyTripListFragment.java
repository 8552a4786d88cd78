/*
 * Shows the bookmarks stored in the local database for one tag in a swipe list, and opens a detail
 * screen when a row's front view is tapped. onResume reads the tag from the arguments and calls
 * onDataGet. onDataGet reloads the bookmarks into _itemsObjectDict, keyed by bookmark ID, and into
 * _orderingID in row order, then builds or refreshes AdapterMyTrip. A tap on a row starts an HTTP
 * request for that ID, and onHttpLoaderSuccess turns the reply into a detail object and starts
 * DetailActivity. The adapter's delete callback removes the database row, updates the tab badge
 * and reloads the list.
 */
package com.ralrelio.tat210.mytipmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;
import database.sBookmark;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import swipelistview.BaseSwipeListViewListener;
import swipelistview.SwipeListView;

public class MyTripListFragment extends Fragment implements
		HttpLoader.HttpLoaderInterface, MyTripDialog.onBackBookmark,
		AdapterMyTrip.onDeleteListenerMytrip {
	/**
	 * Collects each request handle started by StartLoadFeed.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	ListViewObject listobj;
	AdapterMyTrip adapter;
	SwipeListView swipelistview;
	RelativeLayout no_result;
	ProgressDialog progressDialog;
	LinearLayout delete;
	TextView discover_text;
	String tag;
	List<sBookmark> _item;

	/**
	 * List position maps to data in two steps: _orderingID.get(position) gives the bookmark ID,
	 * and that ID keys the row object here.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID = new ArrayList<String>();
	/**
	 * Detail reply data is cleared and refilled on each successful detail load, and its first
	 * ordered entry builds the Intent.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_Detail = new ArrayList<String>();

	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	View rootView;

	public MyTripListFragment() {

	}

	/**
	 * The arguments are read on every resume so that tag is set before onDataGet queries by it.
	 * Without arguments, tag keeps its earlier value, which is null on the first run.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = getArguments();
		if (bundle != null) {
			tag = bundle.getString("tag");
		}
		onDataGet();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.com_ralrelio_mytrip_list, container,
				false);
		no_result = (RelativeLayout) rootView.findViewById(R.id.no_result);

		// A single dialog is built here and reused: it is shown when a row tap starts a load and
		// dismissed after a detail reply has been handled.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);

		swipelistview = (SwipeListView) rootView
				.findViewById(R.id.example_lv_list);
		discover_text = (TextView) rootView.findViewById(R.id.discover_text);
		// Raises the no-result view above the list so it covers the list whenever onDataGet makes
		// it visible.
		no_result.bringToFront();
		discover_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing the hosting activity after starting the guide screen means back does
				// not return to this list.
				Intent toGuide = new Intent(getActivity(),
						GuideMenuActivity.class);
				startActivity(toGuide);
				getActivity().finish();

			}
		});
		// Only leftward swipes reveal the back view. The left offset is 75% of
		// Settings.SCREEN_WIDTH, for example 810 for a width of 1080, and a right offset of 0 dp
		// converts to 0 px.
		swipelistview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		swipelistview
				.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		swipelistview
				.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
		swipelistview
				.setOffsetLeft((float) (Settings.SCREEN_WIDTH * .75));
		swipelistview.setOffsetRight(convertDpToPixel(0f));
		swipelistview.setAnimationTime(50);
		swipelistview.setSwipeOpenOnLongPress(true);
		swipelistview.setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.d("swipe", String.format(
						"onStartOpen %d - action %d", position, action));
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.d("swipe", String.format("onStartClose %d", position));

			}

			// The position indexes _orderingID to give the ID sent as place_id. With no network,
			// nothing is requested and the dialog is not shown.
			@Override
			public void onClickFrontView(int position) {
				if (NetworkConfiguration
						.CheckNetworkStatus(getActivity())) {
					progressDialog.show();
					StartLoadFeed(_orderingID.get(position));

				}
				Log.d("onClickBackView", "Front View");

			}

			@Override
			public void onClickBackView(int position) {
				Log.d("onClickBackView", "Delete");
				// Looks up a view with id back anywhere in the list and gives it a click handler
				// that only logs.
				delete = (LinearLayout) swipelistview
						.findViewById(R.id.back);

				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.d("onClickBackView", "Delete by Button");

					}
				});

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

			}

		});
		return rootView;
	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String dataStr) {
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			Log.d("jsonObject", jsonObject + "");
			// Only error_code "0" is processed. Any other code, a missing key or a parse error
			// ends silently in the outer catch, and the progress dialog is not dismissed on that
			// path.
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");
			if (errorCode.equals("0")) {

				// The Bundle built in StartLoadFeed marks detail replies; for any request without
				// that key, getBoolean returns false.
				if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
					_itemsObjectDict_Detail.clear();
					_orderingID_Detail.clear();
					selects_detail = JsonUtilities.DetailFeed(jsonObject,
							_itemsObjectDict_Detail, getActivity());
					try {
						// The reply's result object is read field by field into a fresh
						// ListViewObject, which is stored under its place_id. A JSONException
						// thrown here is only printed, and parsing continues after the catch.
						listobj = new ListViewObject();
						JSONObject result = jsonObject.getJSONObject("result");
						JSONObject sortarr = JsonUtilities.readDetailItem(result);
						String attraction_id = sortarr.getString("place_id");
						listobj.set_name(sortarr.getString("name"));
						listobj.set_attraction_id(attraction_id);
						listobj.set_destination_name(sortarr
								.getString("destination"));
						listobj.set_detail(sortarr.getString("detail"));
						listobj.set_subheader(sortarr
								.getString("sub_header"));
						listobj.set_share_url(sortarr.getString("share_url"));

						listobj.set_menu_id(sortarr.getString("menu_id"));

						// The bookmark flag comes from the database: a row found for this menu_id
						// and place_id gives "true", and no row gives "false".
						DBClass myDb = new DBClass(getActivity());
						myDb.getWritableDatabase();
						String book[] = myDb.SelectData(
								sortarr.getString("menu_id"), attraction_id);
						if (book != null) {
							listobj.set_bookmark("true");
						} else {
							listobj.set_bookmark("false");
						}

						JSONArray imgArray = sortarr.getJSONArray("img");
						for (int i = 0; i < imgArray.length(); i++) {
							JSONObject json_img = imgArray.getJSONObject(i);
							listobj.add_imageList(json_img
									.getString("picture_file_path"));
						}
						// location may be null. lat and lng are copied only when both are
						// non-empty strings.
						if (!sortarr.isNull("location")) {
							JSONObject location = sortarr
									.getJSONObject("location");
							listobj.set_address(location.getString("address"));
							listobj.set_phone(location.getString("phone"));
							if (location.getString("lat").length() > 0
									&& location.getString("lng").length() > 0) {
								listobj.set_lat(location.getString("lat"));
								listobj.set_lon(location.getString("lng"));
							}
						}

						_itemsObjectDict_Detail.put(attraction_id, listobj);
						_orderingID_Detail.add(attraction_id);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// This local variable shadows the field. Both detail collections were cleared
					// above, so entry 0 is the object just stored. If parsing failed, the list is
					// empty and get(0) throws, and the outer catch absorbs the exception.
					ListViewObject listobj;

					listobj = _itemsObjectDict_Detail
							.get(_orderingID_Detail.get(0));
					ArrayList<String> image_list = (ArrayList<String>) listobj
							.get_list_image();

					Intent toDetail = new Intent(getActivity(),
							DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
					toDetail.putExtra("_dest_name",
							listobj.get_destination_name());
					toDetail.putExtra("share", listobj.get_share_url());
					toDetail.putExtra("_detail", listobj.get_subheader());
					toDetail.putExtra("_address", listobj.get_address());
					toDetail.putExtra("_phone", listobj.get_phone());
					toDetail.putExtra("_lat", listobj.get_lat());
					toDetail.putExtra("_lon", listobj.get_lon());
					toDetail.putExtra("_attr_id", listobj.get_attraction_id());
					toDetail.putExtra("menu_id", listobj.get_menu_id());
					toDetail.putExtra("_bookmark", listobj.get_bookmark());
					toDetail.putStringArrayListExtra("_image_list", image_list);
					startActivity(toDetail);

					// Dismissal is posted to the UI thread after the detail screen has been
					// started.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});

				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Failures are ignored, so a dialog shown for the request stays up until the user cancels it.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {
	}

	/**
	 * Scales by densityDpi / 160, the baseline density. For example, 10 dp at 480 dpi gives 10 * 3
	 * = 30 px, and the int cast truncates any fraction.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Both collections are cleared and refilled in place rather than replaced. onCreateListView
	 * then either builds the adapter from them or notifies the existing one.
	 */
	public void onDataGet() {
		_itemsObjectDict.clear();
		_orderingID.clear();
		DBClass myDb = new DBClass(getActivity());
		myDb.getWritableDatabase();
		_item = myDb.SelectAllData(tag);
		// An empty result shows the no-result view, any other hides it.
		if (_item.size() == 0) {
			no_result.setVisibility(View.VISIBLE);
		} else {
			no_result.setVisibility(View.GONE);
		}
		for (int i = 0; i < _item.size(); i++) {
			listobj = new ListViewObject();
			listobj.set_image_path(_item.get(i).gImage());
			listobj.set_destination_name(_item.get(i).gDest());

			listobj.set_attraction_id(_item.get(i).gBookmarkID());
			listobj.set_name(_item.get(i).gBookmarkAttrID());

			_itemsObjectDict.put(_item.get(i).gBookmarkID(), listobj);
			_orderingID.add(_item.get(i).gBookmarkID());
			Log.d("_mytrip", _item.get(i).gBookmarkID());

		}
		onCreateListView();

	}

	/**
	 * All requests go through the shared loader held in Settings.
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	/**
	 * The URL is built from the fragment's tag field before the local Bundle named tag shadows it.
	 * The Bundle then carries the LOAD_FEED_Detail flag that onHttpLoaderSuccess checks.
	 */
	public void StartLoadFeed(String place_id) {
		String url = UrlCreator.getDetailFeed(place_id, tag);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	/**
	 * The adapter is created once, with this fragment as its delete callback, and later calls only
	 * notify it. The work is posted to the UI thread, so setting or notifying the adapter runs
	 * there whichever thread calls this.
	 */
	public void onCreateListView() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) {
					adapter = new AdapterMyTrip(getActivity(),
							_itemsObjectDict, _orderingID, "");
					adapter._ondelete = MyTripListFragment.this;
					swipelistview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}
			}

		});
	}

	/**
	 * The dialog's back-bookmark callback needs no action in this list.
	 */
	@Override
	public void addBackstackBookmark(boolean b) {
	}

	/**
	 * pos indexes _orderingID as it stands before the reload. The badge count comes from a fresh
	 * query of the tag's remaining rows, then the list reloads and the swiped row animates closed.
	 */
	@Override
	public void onDelete(int pos) {
		DBClass myDb = new DBClass(getActivity());
		myDb.getWritableDatabase();
		myDb.DeleteData(_orderingID.get(pos));
		MyTripTabFragment.ChangeTextListener(MyTripTabFragment.badgeText(myDb.SelectAllData(tag).size()),tag);
		onDataGet();
		swipelistview.closeAnimate(pos);
	}
	/**
	 * Extras deletions change nothing in this list; only onDelete alters data.
	 */
	@Override
	public void onDelete_Extras(int pos, String id) {
		
	}
}
