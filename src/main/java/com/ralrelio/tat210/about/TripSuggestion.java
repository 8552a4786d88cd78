/*
 * Lists suggested trips from the trip list feed and opens the detail screen for a tapped one.
 * onCreate shows a spinner dialog, finds the views and attaches the click handler, and only then
 * starts the request through the shared Settings.HTTPLoader. The success callback parses the reply
 * with JsonUtilities.readListTrip. It appends each returned trip to _itemsObjectDict, keyed by id,
 * and to _orderingID, whose order is handed to the adapter, and then shows the list. The click
 * handler reads trips back through those same two collections.
 */
package com.ralrelio.tat210.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class TripSuggestion extends BaseTATActivity implements
		HttpLoader.HttpLoaderInterface {

	int trip_count_day;
	LinkedHashMap<Integer, Integer> trip_day = new LinkedHashMap<Integer, Integer>();
	Intent toDetail;
	TripSuggestAdapter mAdapter;
	ListView listview;
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID = new ArrayList<String>();
	ProgressDialog progressDialog;
	RelativeLayout no_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_about_suggest);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		// oncreateUI must run before oncreateContent, which sets a listener on the listview that
		// oncreateUI finds; the request starts last so the reply finds the views in place.
		oncreateUI();
		oncreateContent();
		startloadfeed();
	}

	@Override
	protected void oncreateUI() {
		listview = (ListView) findViewById(R.id.list_suggest);
		no_result = (RelativeLayout) findViewById(R.id.no_result);
		// Until a reply with trips arrives, the no-result view shows in place of the empty list.
		listview.setVisibility(View.GONE);
		no_result.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onCreateListView() {

		// Posted to the UI thread so it works from the loader callback on whatever thread that
		// runs; the first call makes the adapter, and later calls only refresh it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listview.setVisibility(View.VISIBLE);
				no_result.setVisibility(View.GONE);
				if (mAdapter == null) {
					mAdapter = new TripSuggestAdapter(TripSuggestion.this,
							_itemsObjectDict, _orderingID);
					listview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void oncreateContent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListViewObject listobj = _itemsObjectDict.get(_orderingID
						.get(position));
				toDetail = new Intent(TripSuggestion.this,
						TripSuggestDetailActivity.class);
				toDetail.putExtra("trip_id", listobj.get_trip_id());
				toDetail.putExtra("trip_image", listobj.get_trip_image());
				toDetail.putExtra("trip_name", listobj.get_trip_name());
				toDetail.putExtra("trip_content", listobj.get_trip_content());
				toDetail.putExtra("trip_dest_name",
						listobj.get_trip_destination_name());
				// The total day count must be a decimal integer string: "5" gives 5, while text
				// such as "5 days" makes parseInt throw NumberFormatException.
				trip_count_day = Integer.parseInt(listobj.get_trip_total_day());
				toDetail.putExtra("trip_count_day", trip_count_day);
				startActivity(toDetail);
			}
		});
	}

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	public void startloadfeed() {
		String url = UrlCreator.getTripListFeed();
		Bundle tag = new Bundle();
		// The LOAD_FEED flag marks this request so onHttpLoaderSuccess handles its reply as the
		// trip list.
		tag.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, TripSuggestion.this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", jsonObject + "");
			String errorCode = jsonObject.getString("error_code");
			// The value is discarded, but getString throws when error_msg is missing, which jumps
			// to the catch and skips the list update.
			jsonObject.getString("error_msg");
			// Only error code "0" is handled; any other code goes straight to the dismissal below.
			if (errorCode.equals("0")) {
				Log.d("tagHTTP",
						jsonObject.getString("result").isEmpty() + "  :::  "
								+ jsonObject.getString("result").length());
				// A result of length 2 is an empty JSON array "[]"
				if (jsonObject.getString("result").length() == 2) {
					listview.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
				} else if (httpObject.tag.getBoolean("LOAD_FEED")) {
					selects = JsonUtilities.readListTrip(jsonObject,
							_itemsObjectDict,this);

					// If readListTrip returns an id already listed, its map entry is replaced, but
					// the id is appended to _orderingID again, so that row appears twice.
					for (Map.Entry<String, ListViewObject> iterable_element : selects
							.entrySet()) {
						_orderingID.add(iterable_element.getKey());
						_itemsObjectDict.put(iterable_element.getKey(),
								iterable_element.getValue());
						Log.d("ListViewValue_Last", iterable_element.getKey());
					}
					if (selects.size()>0) {
						onCreateListView();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
					else{
						listview.setVisibility(View.GONE);
						no_result.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
		}
		// Whatever the answer, the wait is over: the list or the no-result view shows. A dialog
		// may be dismissed from any thread.
		progressDialog.dismiss();
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception ex) {
		// No answer: the no-result view shows.
		progressDialog.dismiss();
	}
}
