/*
 * Screen that lists destination categories in an expandable list with one group per province from
 * Settings.Province_all, and sends the picked category and province to GuidemenuExcute.
 * onCreateView shows a progress dialog, wires the list and loads the first province's feed;
 * expanding a group loads that province's feed instead. Each response comes back through
 * onHttpLoaderSuccess and is parsed on the UI thread into _itemsObjectDict and _orderingID, which
 * the adapters read directly. onCreateListview then creates or refreshes the adapters. Only one
 * feed's categories are held at a time.
 */
package com.ralrelio.tat210.guidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.adapter.DestinationAdapter;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DestinationSelect extends Fragment implements HttpLoader.HttpLoaderInterface{
	View view ;
	private ProgressDialog progressDialog;
	FloatingGroupExpandableListView list;
	RelativeLayout dest_click;
	JSONObject result;
	DestinationAdapter adapter;
	TextView done;
	FragmentManager fm;	
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	String appID_destination="";
	int app_id_destination_count=0;
	List<ListViewObject> obj =new ArrayList<ListViewObject>();
	/**
	 * Category id to item; with _orderingID it backs both adapters, so it is changed in place and
	 * never replaced.
	 */
	HashMap<String, ListViewObject> _itemsObjectDict = new HashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects = new HashMap<String, ListViewObject>();
	/**
	 * Category ids in display order; a child row's index in an expanded group picks its id here.
	 */
	List<String> _orderingID = new ArrayList<String>();
	HashMap<String, HashMap<String, ListViewObject>> _ChildItemDict = new HashMap<String, HashMap<String, ListViewObject>>();
	WrapperExpandableListAdapter wrapperAdapter;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_ralrelio_destination_listview, container,false); 
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);     
		progressDialog.show();
		onCreatUI();
		// Settings.Province_all must hold at least one id, or get(0) throws before the view is
		// returned.
		startloadfeed(Settings.Province_all.get(0));
		return view;
	} 
	 
	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
public void onCreatUI(){
	list = (FloatingGroupExpandableListView) view.findViewById(R.id.sample_activity_list);
	done = (TextView)view.findViewById(R.id.done);
	list.setChildDivider(new ColorDrawable(Color.BLACK));
	
	dest_click = (RelativeLayout) view.findViewById(R.id.dest_click);
	// An empty listener still makes the view clickable, so touches on it stop there rather than
	// reaching views beneath.
	dest_click.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	});
	// Runs before any data has arrived, so the adapters start over the empty map and list.
	onCreateListview();
	
	// keep only one group expanded and load the feed for the expanded province
	list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		 int previousItem = -1;
		@Override
		public void onGroupExpand(int groupPosition) {
			 // Expanding group 2 while group 0 is open collapses 0, selects 2 and requests
			 // province 2's feed, whose answer replaces the shown categories.
			 if(groupPosition != previousItem )
					list.collapseGroup(previousItem );
				  previousItem = groupPosition;
				  list.setSelectedGroup(groupPosition);
				  startloadfeed(Settings.Province_all.get(groupPosition));
		}
	});
	list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		 
		@Override
		public void onGroupCollapse(int groupPosition) {
		}
	});
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts group and child rows together; the child indexes the items and
			// the group the provinces.
			long packed = list.getExpandableListPosition(position);
			int group = ExpandableListView.getPackedPositionGroup(packed), child = ExpandableListView.getPackedPositionChild(packed);
			Intent toGoFilter = new Intent(getActivity(), GuidemenuExcute.class);
			toGoFilter.putExtra("filter", true);
			toGoFilter.putExtra("cat_id", _itemsObjectDict.get( _orderingID.get(child)).get_cat_id());
			toGoFilter.putExtra("text_filter", _itemsObjectDict.get( _orderingID.get(child)).get_cat_name());
			toGoFilter.putExtra("province_id", Settings.Province_all.get(group));
			Log.d("province_id", Settings.Province_all.get(group));
			// The filter screen is started before this screen pops its back stack and finishes its
			// activity, so the new screen takes this one's place.
			startActivity(toGoFilter);
			getFragmentManager().popBackStack();
			getActivity().finish();
		}
	});
	
	fm = getFragmentManager();
	done.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			fm.popBackStack();
		}
	}); 
	}

    /**
     * Returns true for the back key and false for every other key, so a caller that returns this
     * result consumes back presses.
     */
    public static boolean hanndleChildBackButtonPress(Activity activity, int keyCode,KeyEvent event) {
		
	        	if (keyCode == KeyEvent.KEYCODE_BACK) {
	                return true;
	        	}
		
		return false;
    }
    
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}
	/**
	 * Requests the categories for one province at high priority, with this fragment receiving the
	 * result; the LOAD_FEED flag rides along in the bundle.
	 */
	public void startloadfeed(String app_id) {
		
		String url = UrlCreator.getDestination(ApplicationConfig.MENU_ID,app_id);
		Bundle t = new Bundle();
		t.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, t,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject, final String data) {
		// The answer arrives on a loader thread. Its categories go into the map the list reads, so
		// it is taken in on the UI thread, where the list lays out.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				onFeedLoaded(httpObject, data);
			}
		});
	}

	private void onFeedLoaded(HttpLoaderObject httpObject, String data) {
		try {
			// Clearing first means each response replaces the previous province's items, and a
			// response without error_code 0, or one that fails to parse, leaves the map and list
			// empty.
			_itemsObjectDict.clear();
			_orderingID.clear();
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject",jsonObject+"");
			
		    // A missing error_code or error_msg throws a JSONException, which the catch below
		    // swallows.
		    String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");

			if (errorCode.equals("0")) {
				// Entries reach _orderingID in HashMap iteration order, which is not the order of
				// the response, so the children show in that order.
				selects = JsonUtilities.readCategoryDestination(jsonObject,_itemsObjectDict);
				
				for(Map.Entry<String, ListViewObject> entry : selects.entrySet()){
					_itemsObjectDict.put(entry.getKey(), entry.getValue());
					_orderingID.add(entry.getKey());
				
				}
				
				// Already on the UI thread here, so runOnUiThread runs this at once.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
					progressDialog.dismiss();}
				});
				
				onCreateListview(); 
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Failures are not acted on; the dialog is cancelable, so the user can close it.
	 */
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception ex) {
		

	}
	public void onCreateListview(){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
			// The adapters are created once for each list view, a recreated view included. Later
			// calls notify both the inner and the wrapper adapter, since both keep reading the
			// same map and list.
			if (list.getExpandableListAdapter()==null) {
				 adapter = new DestinationAdapter(getActivity(), _itemsObjectDict,_orderingID);
				 wrapperAdapter = new WrapperExpandableListAdapter(adapter);
				 list.setAdapter(wrapperAdapter);

			} else { 
				adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
              
			}
		}
	});}
}
