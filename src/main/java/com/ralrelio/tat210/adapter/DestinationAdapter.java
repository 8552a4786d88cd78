/*
 * Drives a two-level expandable list. Each group is a province name from Settings.Province_name,
 * and each child is a category ListViewObject looked up through _orderingID. Every group lists the
 * same full set of categories. Tapping a child starts GuidemenuExcute with the category's id and
 * name plus the province id taken from Settings.Province_all at the same group index, so the two
 * Settings lists must line up by index.
 */
package com.ralrelio.tat210.adapter;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;

import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "Instantiatable" })
public class DestinationAdapter extends BaseExpandableListAdapter {

	private final String[] mGroups = new String[] { "BANGKOK", "NONTHABURI",
			"NAKORNPATHOM", "SAMUTPRAKARN", "CHONBURI" };
	private final LayoutInflater mLayoutInflater;
	// Only a child whose position equals this value is drawn checked and in the theme color; it
	// starts at 999 and nothing in this class changes it.
	private int currentPosition = 999;
	private RelativeLayout sample_activity_list_group_item_background;
	private final Context mContext;
	ListViewObject listobj;
	ImageView sample_activity_list_group_expanded_image;
	HashMap<String, ListViewObject> objlist_;
	List<String> _orderingID;

	public DestinationAdapter(Context context,
			HashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _orderingID) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objlist_ = _itemsObjectDict;
		this._orderingID = _orderingID;
		Log.d("Checklist",
				objlist_.size() + "\n" + _orderingID.size());
	}

	@Override
	public int getGroupCount() {
		// The group count comes from Settings.Province_name, not from mGroups.
		return Settings.Province_name.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return Settings.Province_name.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.com_ralrelio_desination_adapter,
					null);
		}

		sample_activity_list_group_item_background = (RelativeLayout) v
				.findViewById(R.id.sample_activity_list_group_item_background);

		TextView text = (TextView) v
				.findViewById(R.id.sample_activity_list_group_item_text);

		ImageView sample_activity_list_group_expanded_image = (ImageView) v
				.findViewById(R.id.sample_activity_list_group_expanded_image);

		// Province names are shown upper-cased, e.g. "Bangkok" becomes "BANGKOK".
		text.setText(Settings.Province_name.get(groupPosition).toUpperCase());
		text.setTypeface(Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.font_sb)));
		ImageView iv = (ImageView) v
				.findViewById(R.id.sample_activity_list_group_expanded_image);

		// Expanded groups get the theme background, white text and an up arrow; collapsed groups
		// get a white background, black text and a down arrow.
		if (isExpanded) {
			sample_activity_list_group_item_background.setBackgroundColor(mContext.getResources()
					.getColor(R.color.theme_color));
			text.setTextColor(mContext.getResources().getColor(R.color.color_wht));
			sample_activity_list_group_expanded_image.setImageResource(R.drawable.filter_up);
		} else {
			sample_activity_list_group_item_background.setBackgroundColor(mContext.getResources()
					.getColor(R.color.color_wht));
			text.setTextColor(mContext.getResources().getColor(R.color.color_blk));
			sample_activity_list_group_expanded_image.setImageResource(R.drawable.filter_down);
		}

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports all categories, and child positions index _orderingID, so that list
		// must have at least as many entries as the map.
		return objlist_.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The category name is both returned and left in the shared listobj field.
		listobj = objlist_.get(_orderingID.get(childPosition));
		return listobj.get_cat_name();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = mLayoutInflater.inflate(
					R.layout.com_ralrelio_destination_child_adapter, null);
		}

		RelativeLayout child_control = (RelativeLayout) v
				.findViewById(R.id.child_control);

		TextView text = (TextView) v
				.findViewById(R.id.sample_activity_list_child_item_text);

		ImageView checked = (ImageView) v.findViewById(R.id.checked);

		listobj = objlist_.get(_orderingID.get(childPosition));

		text.setTypeface(Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.font_sb)));

		Log.d("DestinationGroup", groupPosition + "  ,  " + childPosition);
		// When no object is found for the key, the text and check mark are left as they were, so a
		// recycled view keeps its old content.
		if (listobj != null) {
			if (currentPosition == childPosition) {
				checked.setVisibility(View.VISIBLE);
				text.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				text.setText(listobj.get_cat_name());

			} else {
				checked.setVisibility(View.GONE);
				text.setText(listobj.get_cat_name());
				text.setTextColor(mContext.getResources().getColor(R.color.txt_1));
			
			}
		}
		// A fresh listener is attached on every bind, capturing this group and child position.
		child_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ListViewObject listobj2 = objlist_.get(_orderingID.get(childPosition));
		
				Intent toGoFilter = new Intent(mContext, GuidemenuExcute.class);
				// With CLEAR_TOP, if GuidemenuExcute is already in the task, the activities above
				// it are finished and that instance receives this intent.
				toGoFilter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				toGoFilter.putExtra("filter", true);
				toGoFilter.putExtra("cat_id", listobj2.get_cat_id());
				toGoFilter.putExtra("text_filter", listobj2.get_cat_name());
				// Concatenating with "" sends the province id as a String extra, whatever type
				// Settings.Province_all holds.
				toGoFilter.putExtra("province_id",""+Settings.Province_all.get(groupPosition));
				Log.d("ChilNode",""+Settings.Province_all.get(groupPosition));
				mContext.startActivity(toGoFilter);
				

			}
		});
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable; taps are handled by child_control's own click
		// listener instead of the list's child-click callback.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

}
