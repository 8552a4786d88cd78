/*
 * Shows the photo grid for one hashtag, passed in the tags argument. onCreateView requests a
 * client token and a list of item ids to leave out; that reply starts the first feed page, and
 * each feed page that has a next_url starts the next, so the fragment pages through the whole
 * feed. Photos gather into Items_Image (ids in order) and _itemsObjectDict (id to ListViewObject),
 * which LiveMenuAdapter shows through a bottom swing-in animation. Requests are kept in
 * listHttpLoader so that onDestroyView can cancel them.
 */
package com.ralrelio.tat210.live;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.ralrelio.tat210.adapter.LiveMenuAdapter;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMenuFragment extends Fragment implements
		HttpLoader.HttpLoaderInterface {
	ProgressDialog progressDialog;
	View view;
	GridView gridView;
	LiveMenuAdapter mAdapter;
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	FragmentManager fm;
	List<String> image_list;
	RelativeLayout network_control, ok_rela_network;

	private String client_id = "";



	/**
	 * Ids to leave out of the grid, keyed by their index in the client-id reply; only the values
	 * are checked.
	 */
	private HashMap<String,String> Items_delete = new HashMap<String,String>();
	private List<String> Items_Image = new ArrayList<String>();
	HashMap<String,String> _items = new HashMap<String,String>();
	private String tags = "23perspective";
	
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.com_ralrelio_live_fragment, container,
				false);

		// Reads the hashtag that LiveMenuActivity.onLiveShow puts in the arguments.
		tags = getArguments().getString("tags");
		
		gridView = (GridView) view.findViewById(R.id.gridview_live);
		
		
		startloadClientID(tags);
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
		
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The grid is gone: its feed pages stop, and onCreateView starts them again.
		for (int i = 0; i < listHttpLoader.size(); i++) {
			getHTTPLoader().cancelHttpTask(listHttpLoader.get(i));
		}
	}
	
	public HttpLoader getHTTPLoader() {

		
		return Settings.HTTPLoader;
	}
	
	
	
	/**
	 * The Client_ID flag routes the reply to the token branch of onHttpLoaderSuccess.
	 */
	public void startloadClientID(String tags)
	{
		String url = UrlCreator.getCleintIGFeed(tags);
		Bundle tag = new Bundle();
		tag.putBoolean("Client_ID", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect( url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url",url);
	}
	
	/**
	 * Builds the feed URL from the hashtag, the token from the client-id reply and the page
	 * cursor; the IG_Feed flag routes the reply to the feed branch.
	 */
	public void startloadIGFeed(String tags,String next_id)
	{
		String url = UrlCreator.getIGFeed(tags,client_id,next_id);
		Bundle tag = new Bundle();
		tag.putBoolean("IG_Feed", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect( url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("LivemenuVIewImage",url);
	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", jsonObject+"");
			// The two replies are told apart by their body: a missing or null error_code or
			// error_msg means a feed page, and both present means the client-id reply. A body
			// whose request flag does not match its branch is dropped, since Bundle.getBoolean
			// gives false for a missing key.
			if(jsonObject.isNull("error_code") || jsonObject.isNull("error_msg")) {
				
				if(httpObject.tag.getBoolean("IG_Feed"))
				{
					JSONObject pagination = jsonObject.getJSONObject("pagination");
					JSONArray result_arr = jsonObject.getJSONArray("data");
					// The page is gathered here and joins the grid's lists on the UI thread, where
					// the adapter reads them.
					final List<String> page_ids = new ArrayList<String>();
					final LinkedHashMap<String, ListViewObject> page_items = new LinkedHashMap<String, ListViewObject>();
					
					
					for (int i = 0; i < result_arr.length(); i++) {
						ListViewObject listobj = new ListViewObject();
						
						
						String createtime = "";
						String text = "";
						JSONObject result_imagse = result_arr.getJSONObject(i);
						
						// id, images and both image URLs are required: a missing one throws, which
						// drops this whole page and the request for the next one.
						String id = result_imagse.getString("id");
						createtime = result_imagse.optString("created_time", "");
						JSONObject images = result_imagse.getJSONObject("images");
						
						
						
						JSONObject thumb_image = images.getJSONObject("thumbnail");
						String url_thumb = thumb_image.getString("url");
						
						JSONObject full_image = images.getJSONObject("standard_resolution");
						String url_full = full_image.getString("url");
						
						// Ids from the client-id reply are skipped; an id that comes again in a
						// later page is listed again in Items_Image, while the map keeps one
						// object for it.
						if(!Items_delete.containsValue(id))
						{
							
							// Without a caption, the date stays the photo's own and the text stays empty.
							if(!result_imagse.isNull("caption"))
							{
								JSONObject caption = result_imagse.getJSONObject("caption");
								 createtime = caption.getString("created_time");	
								 
								 text = caption.getString("text");
							
							}
							
							listobj.set_live_id(id);
							listobj.set_live_image_thumb(url_thumb);
							listobj.set_live_image_full(url_full);
							listobj.set_live_date(createtime);
							listobj.set_live_text(text);
							page_ids.add(id);
							page_items.put(id,listobj);
						
						}
					}
					
					// Both branches add the page the same way; only a present next_url also
					// requests the following page, with next_max_tag_id as its cursor.
					if(pagination.isNull("next_url"))
					{
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Items_Image.addAll(page_ids);
								_itemsObjectDict.putAll(page_items);
								onCreateListView();
								
							}
						});
						
						Log.e("pagination","null");
						
					}else
					{
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Items_Image.addAll(page_ids);
								_itemsObjectDict.putAll(page_items);
								onCreateListView();
								
							}
						});
						
						// Requested straight after the post, so the next page loads while this one
						// is shown.
						startloadIGFeed(tags, pagination.get("next_max_tag_id").toString());
						
					}
					
					
				}
				
			
			}else
			{
				if(httpObject.tag.getBoolean("Client_ID"))
				{
					
					
					JSONObject result = jsonObject.getJSONObject("result");
					JSONObject data_token = result.getJSONObject("data");
					// Stored for every later feed URL that startloadIGFeed builds.
					client_id = data_token.getString("token");
					
					Log.d("client_id", client_id);
					
					JSONArray item_arr = result.getJSONArray("item");
					
					for (int i = 0; i < item_arr.length(); i++) {
						JSONObject item_id = item_arr.getJSONObject(i);
						// Keys are indices as strings, so ids a and b become {"0": a, "1": b}.
						Items_delete.put(i+"",item_id.getString("id"));
						Log.d("_item_",item_id.getString("id"));
					}
					// The first feed page is requested only after the token is known, since the
					// feed URL includes client_id; its next_id is empty.
					startloadIGFeed(tags,"");
					
				}
			}
			
			
		
			
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception)
	{
	
	}
	
	
	
	public void onCreateListView() {


		if (mAdapter == null) {
			// Built on the first page, with the list and map that later pages extend; each later
			// page notifies both the wrapper and the inner adapter.
			mAdapter = new LiveMenuAdapter(getActivity(), Items_Image,_itemsObjectDict);
			swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			swingBottomInAnimationAdapter.setAbsListView(gridView);
			// The first cells wait 300 ms before they animate in.
			swingBottomInAnimationAdapter.setInitialDelayMillis(300);
			gridView.setAdapter(swingBottomInAnimationAdapter);
			
		} else {
			
			
			swingBottomInAnimationAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
			

		}
		

	}

	

}
