/*
 * Backs a swipe-style list of saved trip items, where each row shows a name, destination and
 * image, plus a tap area that opens details and a delete area. Rows come from a map of
 * ListViewObject keyed by ID and are read in the order given by _orderingID. Tapping a row shows a
 * progress dialog and requests that item's detail feed through the shared HttpLoader.
 * onHttpLoaderSuccess parses the reply into one ListViewObject and starts DetailActivity with its
 * fields as extras. Delete taps go to the onDeleteListenerMytrip held in _ondelete, and the
 * application ID chooses which method is called.
 */
package com.ralrelio.tat210.mytipmenu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.adapter.TATBaseAdapter;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class AdapterMyTrip extends TATBaseAdapter implements
		HttpLoader.HttpLoaderInterface {
	Context mContext;
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail;
	List<String> _orderingID;
	/**
	 * Receives the row position of a delete tap. onDelete_Extras also gets the adapter's type and
	 * is used only when the application ID is "extras_app".
	 */
	public interface onDeleteListenerMytrip {
		public void onDelete(int index);
		public void onDelete_Extras(int index,String type);
	}
	onDeleteListenerMytrip _ondelete;
	/**
	 * Holds the row most recently bound in getView; it is shared across rows rather than kept per
	 * call.
	 */
	ViewListDefaultHolder viewholder;
	ListViewObject listobj;
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_detail = new ArrayList<String>();
	/**
	 * The detail map and its ordering list are cleared on each successful reply, then hold only
	 * the item built from it, read back at index 0.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail2 = new LinkedHashMap<String, ListViewObject>();
	ProgressDialog progressDialog;
	/**
	 * Passed to UrlCreator when building the detail URL and to onDelete_Extras.
	 */
	String type;
	
	public AdapterMyTrip(Context context,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail,
			List<String> _orderingID,String type) {
		super(context, _itemsObjectDict_Detail, _orderingID);
		mContext = context;
		this._itemsObjectDict_Detail = _itemsObjectDict_Detail;
		this._orderingID = _orderingID;
		this.type=type;
		// One dialog is created per adapter and reused for every row tap. The row click handler
		// shows it, and it is dismissed only after DetailActivity is started.
		progressDialog = new ProgressDialog(mContext);
		// Cancelable, so the user can leave the wait with Back when no reply starts the detail
		// screen.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(mContext.getResources().getString(
				R.string.please_wait_dialog));
		progressDialog.setTitle(mContext.getResources().getString(
				R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
	}

	@Override
	public int getCount() {
		// The count is the map size, so the map and _orderingID must stay the same length for
		// every position to resolve.
		return _itemsObjectDict_Detail.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed and convertView is returned as it stands, which
		// is null if inflation failed.
		try {
			listobj = getListViewObj(position);
			// A new row is inflated only when no recycled view is supplied. The holder is stored
			// as the view's tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewholder = new ViewListDefaultHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.com_ralrelio_mytrip_list_swipe_custom, null);
				viewholder.rela_delete = (RelativeLayout) convertView
						.findViewById(R.id.rela_delete);
				viewholder.text = (TextView) convertView
						.findViewById(R.id.trip_name);
				viewholder.image_trip = (ImageView) convertView
						.findViewById(R.id.image_trip);
				viewholder.dest_trip = (TextView) convertView
						.findViewById(R.id.dest_trip);
				viewholder.front = (RelativeLayout) convertView
						.findViewById(R.id.mytrip_control);
				// Sizes are set once at inflation and kept by recycled rows. On a 1080-pixel-wide
				// screen the delete area is 270 pixels and the image 540.
				viewholder.rela_delete.getLayoutParams().width = Settings.SCREEN_WIDTH/4;
				viewholder.image_trip.getLayoutParams().width = Settings.SCREEN_WIDTH/2;
				viewholder.image_trip.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) convertView.getTag();
			}
			// A null item leaves the row with whatever a recycled view last showed, and no new
			// click handlers are set.
			if (listobj != null) {
				viewholder.text.setText(listobj.get_name());
				viewholder.dest_trip.setText(listobj.get_destination_name());
				imageloader.displayImage(listobj.get_image_path(),viewholder.image_trip,DisplayImageSet(),new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewholder.image_trip.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						viewholder.image_trip.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}});
				// position is final, so the handler looks up the item it was bound for, going
				// through _orderingID to the map.
				viewholder.front.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shown before the request so it covers the whole network round trip until
						// onHttpLoaderSuccess dismisses it.
						progressDialog.show();
						ListViewObject item = _itemsObjectDict_Detail.get(_orderingID.get(position));
						StartLoadFeed(item.get_attraction_id());
					}
				});
				viewholder.rela_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A case-insensitive match on the configured application ID picks which
						// delete callback runs.
						if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
							_ondelete.onDelete_Extras(position, type);
						} else {
							_ondelete.onDelete(position);
						}
					}
				});
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewListDefaultHolder {
		public TextView dest_trip;
		public TextView text;
		public ImageView image_trip;
		public RelativeLayout rela_delete;
		RelativeLayout front;
	}

	/**
	 * Every caller here uses the one HttpLoader held in Settings.
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	/**
	 * Queues a high-priority request for one place's detail feed with this adapter as the
	 * listener; the reply arrives in onHttpLoaderSuccess or onHttpLoaderFail.
	 */
	public void StartLoadFeed(String place_id) {
		String url = UrlCreator.getDetailFeed(place_id,type);
		final Bundle tag = new Bundle();
		// The tag marks the request so onHttpLoaderSuccess can pick out detail replies; replies
		// without it are ignored.
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", "" + jsonObject);
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");
			// error_code is read as a string and must be exactly "0"; any other code ends the call
			// with nothing shown and the dialog still up.
			if (errorCode.equals("0")) {
				if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
					// Clearing first makes the item built below the only entry, so index 0 later
					// refers to it.
					_itemsObjectDict_Detail2.clear();
					_orderingID_detail.clear();
					{
						// selects_detail takes DetailFeed's result, while the values for the
						// intent come from the parse that follows.
						selects_detail = JsonUtilities.DetailFeed(jsonObject,_itemsObjectDict_Detail2,mContext);
					}
					
					try {
						ListViewObject listobj = new ListViewObject();
						JSONObject result = jsonObject.getJSONObject("result");
						// Fields are read from the object readDetailItem derives from "result".
						// Any missing key throws JSONException and skips the rest of this block.
						JSONObject sortarr = JsonUtilities.readDetailItem(result);
						String attraction_id = sortarr.getString("place_id");
						listobj.set_name(sortarr.getString("name"));
						listobj.set_attraction_id(attraction_id);
						listobj.set_destination_name(sortarr.getString("destination"));
						listobj.set_detail(sortarr.getString("detail"));
						listobj.set_subheader(sortarr.getString("sub_header"));
						listobj.set_share_url(sortarr.getString("share_url"));
						listobj.set_menu_id(sortarr.getString("menu_id"));
						DBClass myDb=new DBClass(mContext);
						myDb.getWritableDatabase();
						// A non-null row from SelectData for this menu and place marks the item as
						// bookmarked; the flag is passed on as the string "true" or "false".
						String[] book = myDb.SelectData(sortarr.getString("menu_id"),attraction_id);
						if (book!=null) {
							listobj.set_bookmark("true");
						}else{
							listobj.set_bookmark("false");
						}
						JSONArray imgArray = sortarr.getJSONArray("img");
						for (int i = 0; i < imgArray.length(); i++) {
							JSONObject json_img = imgArray.getJSONObject(i);
							listobj.add_imageList(json_img.getString("picture_file_path"));
						}
						// location is optional. Coordinates are kept only when both lat and lng
						// are non-empty, so a place with an address but blank coordinates has none
						// set.
						if (!sortarr.isNull("location")) {
							JSONObject location = sortarr.getJSONObject("location");
							listobj.set_address(location.getString("address"));
							listobj.set_phone(location.getString("phone"));
							if (location.getString("lat").length()>0 && location.getString("lng").length()>0) {
								listobj.set_lat(location.getString("lat"));
								listobj.set_lon(location.getString("lng"));
							}
						}
						_itemsObjectDict_Detail2.put(attraction_id,listobj);
						_orderingID_detail.add(attraction_id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the parse block above failed, the list is empty, get(0) throws, and the
					// outer catch ends the call before the dialog is dismissed.
					ListViewObject listobj = _itemsObjectDict_Detail2.get(_orderingID_detail.get(0));
					ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();
					Intent toDetail = new Intent(mContext, DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
					toDetail.putExtra("_dest_name",listobj.get_destination_name());
					toDetail.putExtra("share", listobj.get_share_url());
					// The _detail extra carries the sub header, not the detail text.
					toDetail.putExtra("_detail", listobj.get_subheader());
					toDetail.putExtra("_address", listobj.get_address());
					toDetail.putExtra("_phone", listobj.get_phone());
					toDetail.putExtra("_lat", listobj.get_lat());
					toDetail.putExtra("_lon", listobj.get_lon());
					toDetail.putExtra("_attr_id", listobj.get_attraction_id());
					toDetail.putExtra("menu_id", listobj.get_menu_id());
					toDetail.putExtra("_bookmark", listobj.get_bookmark());
					toDetail.putStringArrayListExtra("_image_list", image_list);
					mContext.startActivity(toDetail);
					// Dismissed only on this path; other outcomes leave the dialog for the user to
					// cancel.
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Failures do nothing here, so the dialog shown for the tap stays until the user cancels it.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {
	}
	
}
