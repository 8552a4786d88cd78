/*
 * Lists other apps as rows, each with a logo taken from a drawable resource id in app_list and a
 * title taken from the same index of title_app_list.
 */
package com.ralrelio.tat210.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;

public class Other_AppAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	View view = null;
	ViewListDefaultHolder viewholder;
	ArrayList<Integer> app_list;
	ArrayList<String> title_app_list;
	public Other_AppAdapter(ArrayList<Integer> app_list, ArrayList<String> title_app_list, Context context) {
		mContext = context;
		this.app_list = app_list;
		this.title_app_list = title_app_list;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from app_list alone, so title_app_list needs at least as many
		// entries.
		return app_list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		view = convertView;
		try {
			// Inflation and view lookups run only for a new row, and a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				viewholder = new ViewListDefaultHolder();
				mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = mLayoutInflater.inflate(R.layout.com_ralrelio_other_app_adapter, parent, false);
	            viewholder.other_text = (TextView)view.findViewById(R.id.text_other);
	            viewholder.logo_other = (ImageView)view.findViewById(R.id.logo_other);
	            // download_img is looked up and kept in the holder but is not changed here.
	            viewholder.download_img = (ImageView)view.findViewById(R.id.download_img);
	            view.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}
			 // Any exception while binding, such as an unknown resource id or a short title list,
			 // is caught silently and the row is returned as it stands.
			 if(app_list.size()>0){
				 viewholder.logo_other.setImageDrawable(mContext.getResources().getDrawable(app_list.get(position)));
				 viewholder.other_text.setText(title_app_list.get(position));
			 }
		} catch (Exception e) {
		}
		return view;
	}
	
	static class ViewListDefaultHolder {
		TextView other_text;
		ImageView logo_other;
		ImageView download_img;
	}

}
