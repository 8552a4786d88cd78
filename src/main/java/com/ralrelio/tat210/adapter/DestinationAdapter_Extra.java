/*
 * Shows each entry of an id-keyed map of ListViewObject items as a text row and, on a tap, opens
 * GuidemenuExcute filtered by that entry. The constructor keeps the map and the ordering list of
 * ids. getCount sizes the list from the map, getView gets the row's object through the inherited
 * getListViewObj, and the click handler looks the object up by the id at the same position in the
 * ordering list. Rows are recycled through a ViewListDefaultHolder stored as the view's tag, and a
 * tap finishes the current Activity, so the context passed in must be an Activity.
 */
package com.ralrelio.tat210.adapter;

import Utilities.Typefaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;

import java.util.HashMap;
import java.util.List;

public class DestinationAdapter_Extra extends TATBaseAdapter{
	private LayoutInflater mLayoutInflater;
	private final Context mContext;
	/**
	 * Shared across getView calls: it holds the row being built and is what getView returns at the
	 * end.
	 */
	View view = null;
	HashMap<String, ListViewObject> objlist_;
	ViewListDefaultHolder viewholder;
	ListViewObject listobj;
	List<String> _orderingID;
	
	public DestinationAdapter_Extra(Context context,HashMap<String, ListViewObject> _itemsObjectDict, List<String> _orderingID) {
		super(context, _itemsObjectDict, _orderingID);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objlist_ = _itemsObjectDict;
		this._orderingID = _orderingID;
		
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = convertView;
		// Any exception during binding is caught and ignored, and whatever view was reached is
		// still returned.
		try {
			listobj = getListViewObj(position);
			if (view == null) {
				viewholder = new ViewListDefaultHolder();
				mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = mLayoutInflater.inflate(R.layout.com_ralrelio_desination_adapter, parent, false);
	            viewholder.dest_text = (TextView)view.findViewById(R.id.sample_activity_list_group_item_text);
	            viewholder.dest_image = (ImageView)view.findViewById(R.id.checked);
	            viewholder.sample_activity_list_group_expanded_image = (ImageView)view.findViewById(R.id.sample_activity_list_group_expanded_image);
	            viewholder.sample_activity_list_group_item_background = (RelativeLayout)view.findViewById(R.id.sample_activity_list_group_item_background);
	            // The check image starts hidden on each newly inflated row and is only made
	            // visible by a tap.
	            viewholder.dest_image.setVisibility(View.GONE);
	            view.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}
			 if(objlist_.size()>0){
				 viewholder.dest_text.setText(listobj.get_cat_name());
				 viewholder.dest_text.setTypeface(Typefaces.get(mContext, mContext.getResources().getString(R.string.font_sb)));
				 viewholder.sample_activity_list_group_expanded_image.setVisibility(View.GONE);
				 viewholder.sample_activity_list_group_item_background.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewholder.dest_image.setVisibility(View.VISIBLE);
						ListViewObject listobj = objlist_.get(_orderingID.get(position));
						Intent toGoFilter = new Intent(mContext, GuidemenuExcute.class);
						// CLEAR_TOP clears any activities above an existing GuidemenuExcute in the
						// task, which then receives the filter flag, cat_id and name. After the
						// start call the back stack is popped and the current Activity is
						// finished.
						toGoFilter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						toGoFilter.putExtra("filter", true);
						toGoFilter.putExtra("cat_id", listobj.get_cat_id());
						toGoFilter.putExtra("text_filter", listobj.get_cat_name());
						mContext.startActivity(toGoFilter);
						((Activity) mContext).getFragmentManager().popBackStack();
						((Activity) mContext).finish();
					}
				});
			 }
		} catch (Exception e) {
		}
		return view;
	}
	
	static class ViewListDefaultHolder {
		RelativeLayout sample_activity_list_group_item_background;
		ImageView sample_activity_list_group_expanded_image;
		TextView dest_text;
		ImageView dest_image;
	}


}
