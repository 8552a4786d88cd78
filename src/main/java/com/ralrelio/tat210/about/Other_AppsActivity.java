/*
 * Lists four sibling apps, as parallel lists of logo drawables and titles, chosen by
 * LoaderActivity.app_title so the current app is left out. Tapping a row opens that app's download
 * link. The links come from a feed request started in onCreate: its success callback fills
 * download_5_app, mapping each feed id to its "android_download" value. Taps made before the feed
 * loads, or for ids the feed lacks, do nothing. If app_title matches none of the five names, both
 * lists stay empty and the list shows no rows.
 */
package com.ralrelio.tat210.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.adapter.Other_AppAdapter;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class Other_AppsActivity extends FragmentActivity implements HttpLoader.HttpLoaderInterface {
		
	ListView list;
	Other_AppAdapter adapter;
	/**
	 * Parallel to title_app_list: index i in both is list row i, which the click handler relies
	 * on.
	 */
	ArrayList<Integer> app_list = new ArrayList<Integer>();
	ArrayList<String> title_app_list = new ArrayList<String>();
	/**
	 * Filled only by onHttpLoaderSuccess; an id repeated in the feed keeps its last link.
	 */
	public HashMap<String,String> download_5_app = new HashMap<String,String>();
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_other_app);
		
		list = (ListView) findViewById(R.id.other_list);
		
		// Started before the lists are filled; the callback only touches download_5_app, so this
		// order does not matter.
		startloadfeedget_5_APP();
		
		if (LoaderActivity.app_title.equalsIgnoreCase("art_in_thailand")) {
			app_list.add(R.drawable.romance_logo);
			app_list.add(R.drawable.nature_logo);
			app_list.add(R.drawable.adventure_logo);
			app_list.add(R.drawable.spa_logo);

			title_app_list.add("ROMANCE in Thailand");
			title_app_list.add("Thailand Amazing NATURE");
			title_app_list.add("Thailand ADVENTURE");
			title_app_list.add("SPA in Thailand");
		} else if (LoaderActivity.app_title.equalsIgnoreCase("romance_in_thailand")) {
			app_list.add(R.drawable.art_logo);
			app_list.add(R.drawable.nature_logo);
			app_list.add(R.drawable.adventure_logo);
			app_list.add(R.drawable.spa_logo);

			title_app_list.add("ART in Thailand");
			title_app_list.add("Thailand Amazing NATURE");
			title_app_list.add("Thailand ADVENTURE");
			title_app_list.add("SPA in Thailand");
		} else if (LoaderActivity.app_title.equalsIgnoreCase("thailand_amazing_nature")) {
			app_list.add(R.drawable.art_logo);
			app_list.add(R.drawable.romance_logo);
			app_list.add(R.drawable.adventure_logo);
			app_list.add(R.drawable.spa_logo);

			title_app_list.add("ART in Thailand");
			title_app_list.add("ROMANCE in Thailand");
			title_app_list.add("Thailand ADVENTURE");
			title_app_list.add("SPA in Thailand");
		} else if (LoaderActivity.app_title.equalsIgnoreCase("thailand_adventure")) {
			app_list.add(R.drawable.art_logo);
			app_list.add(R.drawable.romance_logo);
			app_list.add(R.drawable.nature_logo);
			app_list.add(R.drawable.spa_logo);

			title_app_list.add("ART in Thailand");
			title_app_list.add("ROMANCE in Thailand");
			title_app_list.add("Thailand Amazing NATURE");
			title_app_list.add("SPA in Thailand");

		} else if (LoaderActivity.app_title.equalsIgnoreCase("spa_in_thailand")) {
			app_list.add(R.drawable.art_logo);
			app_list.add(R.drawable.romance_logo);
			app_list.add(R.drawable.nature_logo);
			app_list.add(R.drawable.adventure_logo);
		

			title_app_list.add("ART in Thailand");
			title_app_list.add("ROMANCE in Thailand");
			title_app_list.add("Thailand Amazing NATURE");
			title_app_list.add("Thailand ADVENTURE");
		}
		
		
		onCreateListView();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// The tapped row's app: its title in lower case with "_" for spaces is its id in the feed.
				String url_download = download_5_app.get(title_app_list.get(position).toLowerCase(Locale.US).replace(' ', '_'));
				
				// For example, "Thailand Amazing NATURE" is looked up as
				// "thailand_amazing_nature".
				Log.d("position_download",title_app_list.get(position));
				
				// download links not loaded yet
				if (url_download == null) {
					// This returns when the feed has not loaded, or when it has no entry for the
					// tapped app's id.
					return;
				}
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url_download));
				startActivity(i);
				
				overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
			}
		});
	}

	public void onCreateListView() {
		// Creates the adapter on the first call and afterward only refreshes it, so later changes
		// to the two lists must be followed by another call.
		Other_AppsActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adapter == null) {

					adapter = new Other_AppAdapter(app_list, title_app_list,
							Other_AppsActivity.this);

					list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
	
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", "" + jsonObject);
			// A response missing "error_code" or "error_msg" throws here, and the whole response
			// is dropped by the catch below.
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");

			// Links are stored only when the error code is "0" and the request carries the
			// LOAD_FEED_5APP tag.
			if (errorCode.equals("0")
					&& httpObject.tag.getBoolean("LOAD_FEED_5APP")) {

				JSONArray json_arr = jsonObject.getJSONArray("result");
				for (int i = 0; i < json_arr.length(); i++) {

					JSONObject results = json_arr.getJSONObject(i);
					// If an entry lacks "id" or "android_download", the loop stops there; entries
					// stored before it stay in the map.
					download_5_app.put(results.getString("id"),
							results.getString("android_download"));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A failed request leaves download_5_app as it was, so taps on rows without links keep
	 * returning.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {

	}
	

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}
	
	
	public void startloadfeedget_5_APP() {
		String url = "http://feeds.example/api/feed/get_5app";

		Bundle tag = new Bundle();
		// The tag marks this request so onHttpLoaderSuccess accepts its result.
		tag.putBoolean("LOAD_FEED_5APP", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, Other_AppsActivity.this, false, null, false);
		// Each started request is pushed onto listHttpLoader.
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

}
