/*
 * Flat list of extra destination categories loaded by one request built from
 * LoaderActivity.app_title and ApplicationConfig.MENU_ID. onCreateView shows a progress dialog,
 * wires the close controls and starts the request. onHttpLoaderSuccess parses the answer, on the
 * thread that calls it, into _itemsObjectDict and _orderingID. It then posts the dialog dismissal
 * and the adapter creation or refresh to the UI thread.
 */
package com.ralrelio.tat210.guidemenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.adapter.DestinationAdapter_Extra;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.LoaderActivity;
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

public class DestinationSelect_Extra extends Fragment implements HttpLoader.HttpLoaderInterface{
	View view ;
	private ProgressDialog progressDialog;
	ListView list;
	RelativeLayout dest_click;
	JSONObject result; 
	DestinationAdapter_Extra adapter;
	TextView done;
	FragmentManager fm;	
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	String appID_destination="";
	int app_id_destination_count=0;
	List<ListViewObject> obj =new ArrayList<ListViewObject>();
	/**
	 * Category id to item; shared with the adapter, so it is filled in place and never replaced.
	 */
	HashMap<String, ListViewObject> _itemsObjectDict = new HashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects = new HashMap<String, ListViewObject>();
	List<String> _orderingID = new ArrayList<String>();
	HashMap<String, HashMap<String, ListViewObject>> _ChildItemDict = new HashMap<String, HashMap<String, ListViewObject>>();
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_ralrelio_destination_extra, container,false); 
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);     
		progressDialog.show();
		onCreatUI();
		// Runs after onCreatUI, which sets up no adapter, so the list stays empty until the first
		// successful response.
		startloadfeed();
		return view;
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// Null until the first successful response has been handled.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
public void onCreatUI(){
	
	list = (ListView) view.findViewById(R.id.sample_activity_list);
	done = (TextView)view.findViewById(R.id.done);

 
	dest_click = (RelativeLayout) view.findViewById(R.id.dest_click);
	// An empty listener makes the view clickable, so touches on it are taken here rather than by
	// views beneath.
	dest_click.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	});

	fm = getFragmentManager();
	// Closes the screen by popping the fragment back stack through the manager captured above.
	done.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			fm.popBackStack();
		}
	});
	
	}
	
	/**
	 * True for the back key only, so a caller returning this result consumes back presses.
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
	public void startloadfeed() {
		
		// Unlike DestinationSelect, the URL does not depend on a province, so one request covers
		// the whole list.
		String url = UrlCreator.getDestinationExtra(LoaderActivity.app_title,ApplicationConfig.MENU_ID);
		Bundle t = new Bundle();
		t.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, t,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject",jsonObject+"");
			
		    String errorCode = jsonObject.getString("error_code");
			// A missing error_code or error_msg throws, and the catch below drops the response
			// with the dialog still shown.
			jsonObject.getString("error_msg");

			if (errorCode.equals("0")) {
				// The map and list are not cleared first, so each response adds to what is already
				// held. A repeated key overwrites its map entry and keeps its place in _orderingID.
				selects = JsonUtilities.readCategoryDestination(jsonObject,_itemsObjectDict);
				
				for(Map.Entry<String, ListViewObject> entry : selects.entrySet()){
					_itemsObjectDict.put(entry.getKey(), entry.getValue());
					// The contains check walks the whole list, so merging n new keys into m held
					// ones costs about n times m comparisons.
					if (!_orderingID.contains(entry.getKey()))
						_orderingID.add(entry.getKey());
				
				}
				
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
	 * Failures are ignored; the cancelable dialog lets the user close it.
	 */
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception ex) {
		

	}
	public void onCreateListview(){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
			// The adapter is created on the first successful response for each list view, a
			// recreated view included. Later calls only notify, since it reads the same map and
			// list.
			if (list.getAdapter()==null) {
				 adapter = new DestinationAdapter_Extra(getActivity(), _itemsObjectDict,_orderingID);
				 list.setAdapter(adapter);

			} else { 
				adapter.notifyDataSetChanged();

			}
		}
	});}
}
