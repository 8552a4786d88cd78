/*
 * Binds search result rows for a list view, each showing a name, destination, subheader, optional
 * distance, a remote image and a bookmark toggle. Rows come from a keyed map of ListViewObject
 * values, read in the order given by a separate id list through the base class's getListViewObj.
 * Tapping the bookmark opens a dialog that either deletes the row's id from the local database or
 * inserts its fields. It then flips the object's bookmark string between "true" and "false" and
 * reports the position to the onbookmark listener. Image loading and display options come from the
 * base class.
 */
package com.ralrelio.tat210.adapter;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;

import database.DBClass;

import googlemaps.GPSTracker;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class SearchAdapter extends TATBaseAdapter {

	private Context mContext;
	/**
	 * Same map the base class keeps; its size is the row count.
	 */
	LinkedHashMap<String, ListViewObject> objlist_;
	ViewListDefaultHolder viewholder;
	/**
	 * Scratch references overwritten on every bind and every bookmark tap, so they are not tied to
	 * any one row.
	 */
	ListViewObject listobj, listobj2;
	LayoutInflater inflater;
	View view;
	/**
	 * Row order as ids into objlist_; position n shows the object whose id is at index n.
	 */
	List<String> _orderingID;
	/**
	 * Receives the position after a bookmark is added or removed; it must be assigned before a
	 * confirm button is tapped, since the handlers call it without a check.
	 */
	public onbookmark addbk;
	JSONArray _list;
	DBClass myDb;
	private String menu_id;

	RelativeLayout add_control;
	RelativeLayout cancle_control;

	LinkedHashMap<String, ListViewObject> json_;
	GPSTracker gpsTracker;
	TextView add_txt;

	public SearchAdapter(Context context, JSONObject jsonobj,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _orderingID) {
		super(context, _itemsObjectDict, _orderingID);
		mContext = context;
		this.objlist_ = _itemsObjectDict;
		this._orderingID = _orderingID;
	}

	/**
	 * Counts the map, so the ordering list needs at least as many ids, or getListViewObj throws
	 * for the last positions.
	 */
	@Override
	public int getCount() {
		return objlist_.size();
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows arrive as convertView with their holder in the tag; only a null
		// convertView is inflated.
		view = convertView;
		try {
			listobj = getListViewObj(position);
			if (view == null) {
				viewholder = new ViewListDefaultHolder();
				inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.com_ralrelio_adapter_default,
						parent, false);

				viewholder.header_detail = (TextView) view
						.findViewById(R.id.header_detail);
				viewholder.middle_detail = (TextView) view
						.findViewById(R.id.middle_detail);
				viewholder.bottom_detail = (TextView) view
						.findViewById(R.id.bottom_detail);
				viewholder.default_control = (LinearLayout) view
						.findViewById(R.id.default_control);
				viewholder.detail_layout = (RelativeLayout) view
						.findViewById(R.id.detail_layout);
				viewholder.image_detail = (ImageView) view
						.findViewById(R.id.image_detail);
				viewholder.km_detail = (TextView) view
						.findViewById(R.id.km_detail);
				viewholder.bookmark = (ImageView) view
						.findViewById(R.id.bookmark);
				viewholder.tag_list = (TextView) view
						.findViewById(R.id.tag_list);
				viewholder.bottom_list = (RelativeLayout) view
						.findViewById(R.id.bottom_list);
				viewholder.opa_list = (ImageView) view
						.findViewById(R.id.opa_list);

				// Keeps the overlay image and the control strip drawn above their siblings in the
				// row layout.
				viewholder.opa_list.bringToFront();
				viewholder.default_control.bringToFront();

				view.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}
			if (listobj != null) {
				// Only the text "false", in any case, counts as not bookmarked and gets the
				// inactive icon 20 pixels from the top; any other value gets the active icon with
				// no top margin.
				if (listobj.get_bookmark().equalsIgnoreCase("false")) {
					RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
							viewholder.bookmark.getLayoutParams());
					bookmark_rela.topMargin = 20;
					bookmark_rela.rightMargin = 20;
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					viewholder.bookmark.setLayoutParams(bookmark_rela);
					viewholder.bookmark.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.bookmark));
				} else {
					RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
							viewholder.bookmark.getLayoutParams());
					bookmark_rela.topMargin = 0;
					bookmark_rela.rightMargin = 20;
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					viewholder.bookmark.setLayoutParams(bookmark_rela);
					viewholder.bookmark.setImageDrawable(mContext
							.getResources().getDrawable(
									R.drawable.bookmark_active));
				}

				viewholder.tag_list.setVisibility(View.GONE);
				viewholder.header_detail.setText(listobj.get_name());
				Log.d("TextOther", listobj.get_name());

				viewholder.header_detail.setTypeface(Typefaces.get(mContext,
						mContext.getResources().getString(R.string.font_sb)));
				viewholder.middle_detail.setText(listobj
						.get_destination_name());
				menu_id = listobj.get_menu_id();
				viewholder.bottom_detail.setText(listobj.get_subheader());
				viewholder.bottom_detail.setMaxLines(2);
				// An empty distance hides the label; a value such as "3.5" shows as "3.5 km".
				if (!listobj.get_location_km().equalsIgnoreCase("")) {
					viewholder.km_detail.setVisibility(View.VISIBLE);
					viewholder.km_detail.setText(listobj.get_location_km()
							+ " km");
				} else {
					viewholder.km_detail.setVisibility(View.GONE);

				}

				viewholder.bottom_list.bringChildToFront(viewholder.opa_list);

				// Loads the image path asynchronously with options rebuilt by DisplayImageSet;
				// only the start callback acts, putting the no-image drawable in place until the
				// bitmap arrives.
				imageloader.displayImage(listobj.get_image_path(),
						viewholder.image_detail, DisplayImageSet(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

								viewholder.image_detail
										.setImageDrawable(mContext
												.getResources()
												.getDrawable(
														R.drawable.default_no_img));

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

				// A new listener is set on each bind, replacing the one left from the row's
				// previous position.
				viewholder.bookmark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks the row up again at tap time because listobj has since been
						// overwritten by later binds; position is the one captured from this bind.
						listobj2 = getListViewObj(position);
						Log.d("IDBookmark", listobj2.get_attraction_id());
						myDb = new DBClass(mContext);

						// Opens the writable database before either dialog is shown; each confirm
						// handler opens it again before writing.
						myDb.getWritableDatabase();

						// Both branches show the same dialog layout and differ only in the button
						// text and the database action.
						if (listobj2.get_bookmark().equalsIgnoreCase("true")) {

							final Dialog dialog = new Dialog(mContext);

							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.com_ralrelio_trip_bookmark);

							add_control = (RelativeLayout) dialog
									.findViewById(R.id.add_control);
							cancle_control = (RelativeLayout) dialog
									.findViewById(R.id.cancle_control);

							add_txt = (TextView) dialog
									.findViewById(R.id.add_txt);
							add_txt.setText("DELETE");

							add_control
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											myDb.getWritableDatabase();
											// Removes by attraction id, then marks the object
											// unbookmarked so the next bind shows the inactive
											// icon.
											myDb.DeleteData(listobj2
													.get_attraction_id());
											listobj2.set_bookmark("false");
											// Passes the position on to the host after the
											// database and the object both agree on the new state.
											addbk.AddBK(position);
											dialog.dismiss();
										}
									});

							cancle_control
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

							dialog.show();

						} else {

							final Dialog dialog = new Dialog(mContext);

							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.com_ralrelio_trip_bookmark);

							add_control = (RelativeLayout) dialog
									.findViewById(R.id.add_control);
							cancle_control = (RelativeLayout) dialog
									.findViewById(R.id.cancle_control);

							add_txt = (TextView) dialog
									.findViewById(R.id.add_txt);
							add_txt.setText("ADD");

							add_control
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											myDb.getWritableDatabase();
											// Stores the attraction id together with the name,
											// menu id, image path and destination name.
											myDb.InsertData(
													listobj2
															.get_attraction_id(),
													listobj2.get_name(),
													listobj2.get_menu_id(), listobj2
															.get_image_path(),
													listobj2
															.get_destination_name());

											// Marks the object bookmarked and passes the position
											// on to the listener, in the same order as the delete
											// path.
											listobj2.set_bookmark("true");
											addbk.AddBK(position);
											dialog.dismiss();
										}
									});

							cancle_control
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();

										}
									});

							dialog.show();
						}
					}
				});
			}
		} catch (Exception ex) {
		}

		// Any exception during binding is caught above, so the view is returned however far it was
		// filled in.
		return view;

	}

	/**
	 * Implemented by the host to learn which position changed bookmark state; it is called after
	 * the database write and the object update.
	 */
	public interface onbookmark {
		public void AddBK(int position);
	}

	/**
	 * Caches the row's child views in the view tag so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewListDefaultHolder {
		LinearLayout default_control;
		public RelativeLayout detail_layout, bottom_list;
		public TextView header_detail, middle_detail, bottom_detail, tag_list,
				km_detail;
		public ImageView image_detail, bookmark, opa_list;
		public RelativeLayout background;
	}
}
