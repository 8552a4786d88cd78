/*
 * Lists places near the given latitude and longitude and opens the chosen one on the map. On
 * creation it shows a progress dialog and requests the nearby feed through the shared HttpLoader,
 * using the extras URL when APPLICATION_ID is "extras_app". The "near_by" items are merged into
 * the map and id list the adapter shares, and the list is shown. Tapping a row requests that
 * place's detail feed, and the detail response fills an Intent for MapActivity, after which the
 * host activity finishes. Each request's tag bundle marks which kind of response it is, and
 * onHttpLoaderSuccess branches on it.
 */
package googlemaps;

import Utilities.Typefaces;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class NearbySuggestion extends Fragment implements HttpLoader.HttpLoaderInterface {
	RelativeLayout nearby_suggest_control;
	TextView nearby_head;
	ListView list_suggest_nearby;
	View view;
	JSONObject result,result_detail;
	ProgressDialog progressDialog;
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	/**
	 * Places keyed by id, with _orderingID giving the row order; the adapter holds these same
	 * instances, so merging into them and calling notifyDataSetChanged updates the list.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects = new HashMap<String, ListViewObject>();
	List<String> _orderingID = new ArrayList<String>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_detail = new LinkedHashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects_detail = new HashMap<String, ListViewObject>();
	List<String> _orderingID_detail = new ArrayList<String>();
	AdapterNearbySuggestion mAdapter;
	double latitude, longitude;
	String place_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_ralrelio_nearby_suggestion, container, false);
		Bundle bundle = getArguments();
		// Shown before the request; in this file it is dismissed only once at least one place has
		// arrived, or when the user cancels it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		// Without arguments the coordinates stay 0.0 and place_id stays null, and they are still
		// used to build the URL.
		if (bundle != null) {
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
			place_id = bundle.getString("place_id");
		}
		nearby_head = (TextView) view.findViewById(R.id.nearby_head);
		list_suggest_nearby = (ListView) view.findViewById(R.id.list_suggest_nearby);
		nearby_suggest_control = (RelativeLayout) view.findViewById(R.id.nearby_suggest_control);
		// Swallow clicks so they don't reach the views underneath
		nearby_suggest_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		nearby_head.setTypeface(Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.font_sb)));
		
		// The check uses equalsIgnoreCase, so any casing of "extras_app" selects the extras feed.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			startloadfeedExtras();
		} else {
		    startloadfeed();
		}

		list_suggest_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the row position to its id through _orderingID, then requests the detail
				// feed for that place's attraction id.
				ListViewObject listobj = _itemsObjectDict.get(_orderingID.get(position));
				startloadfeedDetail(listobj.get_attraction_id());

			}
		});
		return view;

	}

	/**
	 * get HTTP Loader from setting
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	public void startloadfeed() {

		// Concatenation gives the coordinates' Double.toString text; for example, 13.75 becomes
		// "13.75".
		String url = UrlCreator.getNearbySuggestion(ApplicationConfig.APPLICATION_ID,latitude+"",longitude+"",ApplicationConfig.MENU_ID,place_id);
		Bundle tag1 = new Bundle();
		// Only this key is set, so the handler's getBoolean("LOAD_FEED") is true for this request
		// and false, the Bundle default, for a detail request.
		tag1.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag1, HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	public void startloadfeedExtras() {
		String url = UrlCreator.getNearbySuggestionExtras(LoaderActivity.app_title,latitude+"",longitude+"",ApplicationConfig.MENU_ID,place_id);
		Bundle tag1 = new Bundle();
		tag1.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag1, HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}
	
	public void startloadfeedDetail(String place_id) {
		
		String url = UrlCreator.getDetailFeed(place_id,ApplicationConfig.MENU_ID);
		Bundle tag1 = new Bundle();
		tag1.putBoolean("LOAD_FEED_DETAIL", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag1, HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("getNearbySuggestion", "" + jsonObject);
			// getString throws for a missing key, so a response lacking error_code or error_msg is
			// dropped by the catch below; only an error_code of "0" is handled.
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");

			if (errorCode.equals("0")) {
				
				if (httpObject.tag.getBoolean("LOAD_FEED")) {
					result = jsonObject.getJSONObject("result");
					selects = JsonUtilities.readListItemSortbyID(result, "near_by", _itemsObjectDict,getActivity());
					// A key already present replaces its object in the map but is appended to
					// _orderingID again.
					for (Map.Entry<String, ListViewObject> iterable_element : selects.entrySet()) {
						_itemsObjectDict.put(iterable_element.getKey(), iterable_element.getValue());
						_orderingID.add(iterable_element.getKey());
					}
					// If no places arrive, the dialog stays up and no adapter is set.
					if (_itemsObjectDict.size() > 0) {
						
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
						
						onCreateListview();
					
					}

				} else {
					
					// The detail parser gets the whole response, not just its result object.
					selects_detail = JsonUtilities.DetailFeed(jsonObject, _itemsObjectDict_detail,getActivity());
					for (Map.Entry<String, ListViewObject> iterable_element : selects_detail.entrySet()) {
						_itemsObjectDict_detail.put(iterable_element.getKey(), iterable_element.getValue());
						_orderingID_detail.add(iterable_element.getKey());
					}
					// Only the entry at index 0 is used; with no entries, get(0) throws and the
					// catch below leaves the screen unchanged.
					ListViewObject listobj = _itemsObjectDict_detail.get(_orderingID_detail.get(0));
					ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();
					Intent gotoMap = new Intent(getActivity(), MapActivity.class);
					// Coordinates are parsed to doubles here and also passed as raw strings under
					// _lat and _lon; a non-numeric value throws NumberFormatException and no
					// navigation happens.
					gotoMap.putExtra("latitude", Double.parseDouble(listobj.get_lat()));
					gotoMap.putExtra("longitude", Double.parseDouble(listobj.get_lon()));
					gotoMap.putExtra("address", listobj.get_name());
					gotoMap.putExtra("type_nearby", true);
					gotoMap.putExtra("share", listobj.get_share_url());
					gotoMap.putExtra("_name", listobj.get_name());
					gotoMap.putExtra("_dest_name", listobj.get_destination_name());
					gotoMap.putExtra("_detail", listobj.get_subheader());
					gotoMap.putExtra("_address", listobj.get_address());
					gotoMap.putExtra("_phone", listobj.get_phone());
					gotoMap.putExtra("_lat", listobj.get_lat());
					gotoMap.putExtra("_lon", listobj.get_lon());
					gotoMap.putExtra("_bookmark", listobj.get_bookmark());
					gotoMap.putExtra("_attr_id", listobj.get_attraction_id());
					gotoMap.putExtra("menu_id", listobj.get_menu_id());
					gotoMap.putStringArrayListExtra("_image_list", image_list);
					gotoMap.putExtra("place_id", listobj.get_attraction_id());
					startActivity(gotoMap);
					// Must follow startActivity to apply the fade animations to this transition.
					getActivity().overridePendingTransition(R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
					getActivity().finish();
					getFragmentManager().popBackStack();
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Failures are ignored, so the progress dialog stays until the user cancels it.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {

	}

	/**
	 * Posted to the UI thread because it is called from the network callback. The adapter is set
	 * only once the places are in, as they are filled in on the callback's thread.
	 */
	public void onCreateListview() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first batch creates the adapter; later batches only notify it, since it
				// already holds the shared map and list.
				if (mAdapter == null) {
					mAdapter = new AdapterNearbySuggestion(getActivity(), _itemsObjectDict,
							_orderingID);
					list_suggest_nearby.setAdapter(mAdapter);

				} else {
					mAdapter.notifyDataSetChanged();

				}
			}
		});
	}

}
