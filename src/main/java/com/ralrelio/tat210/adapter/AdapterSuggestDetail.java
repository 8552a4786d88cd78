/*
 * Binds one day's suggested places into list rows. The list of keys stored under `days` in
 * days_Itemdict fixes the row count and order, and each key selects a ListViewObject in
 * _itemsObjectDict_detail whose destination name, place name and content fill the row. Each filled
 * row also calls listener_adapter, so the host must assign that public field before the list is
 * drawn.
 */
package com.ralrelio.tat210.adapter;

import Utilities.Typefaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;

import java.util.LinkedHashMap;
import java.util.List;

public class AdapterSuggestDetail extends BaseAdapter {
	Context context;

	LinkedHashMap<String, ListViewObject> _itemsObjectDict_detail = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, List<String>> days_Itemdict;
	public LayoutInflater inflater;
	/**
	 * Public callback invoked on every filled bind, not once per list; the constructor does not
	 * set it.
	 */
	public LoadHeightList listener_adapter;
	int trip_count_day;
	String days;

	public interface LoadHeightList {
		public void listenerAdapter();
	}

	ListViewObject listobj;

	public AdapterSuggestDetail(Context context,
			LinkedHashMap<String, ListViewObject> itemsObjectDict_detail,
			LinkedHashMap<String, List<String>> days_Itemdict,
			int trip_count_day, String days) {
		this.context = context;
		this._itemsObjectDict_detail = itemsObjectDict_detail;
		this.days_Itemdict = days_Itemdict;
		this.trip_count_day = trip_count_day;
		this.days = days;

	}

	static class ViewListDefaultHolder {

		TextView suggest_place;
		TextView suggest_name;
		TextView suggest_detail;

	}

	@Override
	public int getCount() {
		// The count is the length of the key list for `days`; if `days` is not a key, the map
		// returns null and this call throws.
		return days_Itemdict.get(days).size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		try {
			ViewListDefaultHolder viewholder;
			if (view == null) {
				viewholder = new ViewListDefaultHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.com_ralrelio_adapter_suggest_detail, null);

				viewholder.suggest_place = (TextView) view
						.findViewById(R.id.suggest_place);

				viewholder.suggest_name = (TextView) view
						.findViewById(R.id.suggest_name);

				viewholder.suggest_detail = (TextView) view
						.findViewById(R.id.suggest_detail);
				// The holder is kept on the view so a recycled row skips the findViewById lookups.
				view.setTag(viewholder);

			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}
			// Rows are filled only when the detail map has entries; otherwise the view is returned
			// with whatever text it already held. Example: position 2 takes the third key in the
			// day's list and shows that object's three fields.
			if (_itemsObjectDict_detail.size() > 0) {
				viewholder.suggest_place
						.setText(_itemsObjectDict_detail
								.get(days_Itemdict.get(days).get(position))
								.get_trip_detail_dest_name());
				viewholder.suggest_place.setTypeface(Typefaces.get(context,
						context.getResources().getString(R.string.font_sb)));

				viewholder.suggest_name
						.setText(_itemsObjectDict_detail
								.get(days_Itemdict.get(days).get(position))
								.get_trip_detail_place_name());

				viewholder.suggest_detail
						.setText(_itemsObjectDict_detail
								.get(days_Itemdict.get(days).get(position))
								.get_trip_detail_content());
				// If listener_adapter is null, the exception is swallowed by the catch below and
				// the already-filled view is still returned.
				listener_adapter.listenerAdapter();
			}

		} catch (Exception e) {

		}

		return view;
	}

}
