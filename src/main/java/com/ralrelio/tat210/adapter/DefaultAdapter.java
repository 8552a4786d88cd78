/*
 * Builds rows of attraction listings from the ListViewObject that TATBaseAdapter's getListViewObj
 * returns for each position. A row shows name, destination, subheader, distance, an optional
 * NEARBY or FEATURED tag and an image loaded through the inherited imageloader. The bookmark icon
 * opens a confirmation dialog that either deletes the attraction through DBClass or inserts it. It
 * then flips the object's bookmark flag and calls the addbk callback with the row position so the
 * host can redraw. addbk must be assigned before a user confirms a dialog.
 */
package com.ralrelio.tat210.adapter;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
public class DefaultAdapter extends TATBaseAdapter {

	private Context mContext;

	ListViewObject listobj;
	/**
	 * A single holder field shared by every row; each getView call overwrites it with the holder
	 * of the row being bound.
	 */
	ViewListDefaultHolder viewholder;
	LayoutInflater inflater;
	View view;
	JSONArray _list;
	GPSTracker gpsTracker;
	LinkedHashMap<String, ListViewObject> objlist_;
	LinkedHashMap<String, ListViewObject> json_;
	TextView text_bookmark, add_txt;
	RelativeLayout add_control, cancle_control;
	ListViewObject listobj2;
	/**
	 * Called after a confirmed add or delete with the row position; nothing in this class assigns
	 * it.
	 */
	public onbookmark addbk;
	/**
	 * Recreated on every bookmark click and kept here so the dialog's confirm listener can reach
	 * it.
	 */
	DBClass myDb;
	/**
	 * Overwritten on each bind, so it holds the menu id of the most recently bound row.
	 */
	private String menu_id;
	List<String> _orderingID;

	public interface onbookmark {
		public void AddBK(int position);

	}

	/**
	 * The map and ordering go to TATBaseAdapter for position lookups; the map is also kept here to
	 * size the list.
	 */
	public DefaultAdapter(Context context, JSONObject jsonobj,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _orderingID, String tag) {
		super(context, _itemsObjectDict, _orderingID);
		mContext = context;
		objlist_ = _itemsObjectDict;
		this._orderingID = _orderingID;

	}

	static class ViewListDefaultHolder {
		public TextView header_detail;
		public TextView middle_detail;
		public TextView bottom_detail;
		LinearLayout default_control;
		public RelativeLayout detail_layout;
		public ImageView image_detail;
		public TextView km_detail;
		public ImageView bookmark;
		public TextView tag_list;
		public RelativeLayout background;
		public RelativeLayout bottom_list;
		public ImageView opa_list;
	}

	@Override
	public int getCount() {
		// The row count is the number of map entries, independent of how long _orderingID is.
		return objlist_.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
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

		// view, viewholder and listobj are fields shared by all rows. The listeners
		// created below read them when they fire, not the values they held at bind time.
		view = convertView;

		try {
			// The item is fetched before the view check so new and recycled rows both bind the
			// current position's data.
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
				viewholder.tag_list = (TextView) view.findViewById(R.id.tag_list);
				viewholder.bottom_list = (RelativeLayout) view
						.findViewById(R.id.bottom_list);
				viewholder.opa_list = (ImageView) view
						.findViewById(R.id.opa_list);
				// bringToFront moves these views to the top of their parent's drawing order, so
				// the overlay image and control bar draw over the row's other children.
				viewholder.opa_list.bringToFront();
				viewholder.default_control.bringToFront();
				view.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}

			if (listobj != null) {
				// The bookmark flag is a string. Exactly "false" (any case) gets a 20px top margin
				// and the outline icon; any other value, including "true", gets no top margin and
				// the active icon.
				if (listobj.get_bookmark().equalsIgnoreCase("false")) {
					// getLayoutParams is typed as ViewGroup.LayoutParams, so this constructor
					// copies only width and height; margins and alignment rules are therefore set
					// again on every bind.
					RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
							viewholder.bookmark.getLayoutParams());
					bookmark_rela.topMargin = 20;
					bookmark_rela.rightMargin = 20;
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					viewholder.bookmark.setLayoutParams(bookmark_rela);
					viewholder.bookmark.setImageDrawable(mContext
							.getResources()
							.getDrawable(R.drawable.bookmark));

				} else {
					RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
							viewholder.bookmark.getLayoutParams());
					bookmark_rela.topMargin = 0;
					bookmark_rela.rightMargin = 20;
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					viewholder.bookmark.setLayoutParams(bookmark_rela);
					viewholder.bookmark.setImageDrawable(mContext
							.getResources()
							.getDrawable(R.drawable.bookmark_active));

				}

				// A recycled row may carry the previous row's tag, so the final branch must hide
				// it explicitly.
				if (listobj.get_type().equalsIgnoreCase("near_by")) {
					viewholder.tag_list.setVisibility(View.VISIBLE);
					viewholder.tag_list.setBackgroundColor(Color
							.parseColor("#f7941d"));
					viewholder.tag_list.setText("NEARBY");
					viewholder.tag_list.setTypeface(Typefaces.get(mContext,
							mContext.getResources().getString(R.string.font_sb)));
				} else if (listobj.get_type().equalsIgnoreCase("from_cms")) {
					viewholder.tag_list.setVisibility(View.VISIBLE);
					viewholder.tag_list.setBackgroundColor(Color
							.parseColor("#0076a3"));
					viewholder.tag_list.setText("FEATURED");
					viewholder.tag_list.setTypeface(Typefaces.get(mContext,
							mContext.getResources().getString(R.string.font_sb)));
				} else {
					viewholder.tag_list.setVisibility(View.GONE);
				}

				viewholder.header_detail.setText(listobj.get_name());
				viewholder.header_detail.setTypeface(Typefaces.get(mContext,
						mContext.getResources().getString(R.string.font_sb)));

				viewholder.middle_detail.setText(listobj.get_destination_name());

				menu_id = listobj.get_menu_id();

				viewholder.bottom_detail.setText(listobj.get_subheader());
				viewholder.bottom_detail.setMaxLines(2);
				// An empty distance hides the field; a value such as "3.5" is shown as "3.5 km".
				if (!listobj.get_location_km().equalsIgnoreCase("")) {
					viewholder.km_detail.setVisibility(View.VISIBLE);
					viewholder.km_detail.setText(listobj.get_location_km()
							+ " km");
				} else {
					viewholder.km_detail.setVisibility(View.GONE);

				}

				viewholder.bottom_list.bringChildToFront(viewholder.opa_list);
				// Only the start callback acts, putting the default_no_img placeholder into the
				// image; the other callbacks leave the result to the loader.
				imageloader.displayImage(listobj.get_image_path(),
						viewholder.image_detail, DisplayImageSet(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View loadingView) {
								viewholder.image_detail.setImageDrawable(mContext
										.getResources()
										.getDrawable(R.drawable.default_no_img));
							}

							@Override
							public void onLoadingFailed(String imageUri, View loadingView,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View loadingView, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View loadingView) {
							}
						});

				viewholder.bookmark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// The item is fetched again by the captured position at click time, so the
						// dialog reflects that item's current bookmark flag rather than the one
						// seen during binding.
						listobj2 = getListViewObj(position);

						Log.d("IDBookmark", listobj2.get_attraction_id());

						myDb = new DBClass(mContext);
						myDb.getWritableDatabase();

									// Both branches inflate the same dialog layout and differ only
									// in button text, prompt and the database action taken on
									// confirm.
									if (listobj2.get_bookmark().equalsIgnoreCase(
											"true")) {

										final Dialog dialog = new Dialog(mContext);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.com_ralrelio_trip_bookmark_2);

										add_control = (RelativeLayout) dialog
												.findViewById(R.id.add_control);
										cancle_control = (RelativeLayout) dialog
												.findViewById(R.id.cancle_control);

										text_bookmark = (TextView) dialog
												.findViewById(R.id.text_bookmark);
										add_txt = (TextView) dialog
												.findViewById(R.id.add_txt);
										add_txt.setText("DELETE");
										text_bookmark
												.setText("Do you want to delete this from your trip?");

										add_control
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														myDb.getWritableDatabase();
														// The row is removed by attraction id. The flag is
														// then set to "false" so the next bind shows the
														// outline icon, before the host is notified.
														myDb.DeleteData(listobj2
																.get_attraction_id());
														listobj2.set_bookmark("false");
										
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
										dialog.setContentView(R.layout.com_ralrelio_trip_bookmark_2);

										add_control = (RelativeLayout) dialog
												.findViewById(R.id.add_control);
										cancle_control = (RelativeLayout) dialog
												.findViewById(R.id.cancle_control);

										add_txt = (TextView) dialog
												.findViewById(R.id.add_txt);
										add_txt.setText("ADD");
										text_bookmark = (TextView) dialog
												.findViewById(R.id.text_bookmark);
										text_bookmark
												.setText("Do you want to add this to your trip?");

										add_control
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														myDb.getWritableDatabase();
														// The stored row records id, name, menu id, image
														// path and destination name; the flag then becomes
														// "true" so the next bind shows the active icon.
														myDb.InsertData(
																listobj2.get_attraction_id(),
																listobj2.get_name(),
																listobj2.get_menu_id(),
																listobj2.get_image_path(),
																listobj2.get_destination_name());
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
		} catch (Exception e) {

		}

		// Any exception while binding is swallowed and whatever view exists at that point is
		// returned.
		return view;
	}

}
