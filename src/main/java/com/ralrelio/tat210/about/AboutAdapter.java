/*
 * Shows one list row per entry of three parallel lists: a logo drawable id, a name and a
 * description. Each row view is inflated and styled once, and its child views are cached in a
 * holder kept in the view's tag. Recycled rows then only get their image and texts rebound.
 */
package com.ralrelio.tat210.about;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
public class AboutAdapter extends BaseAdapter {

	ArrayList<String> ar_name;
	ArrayList<Integer> ar_logo;
	ArrayList<String> ar_desc;
	Context mContext;
	/**
	 * A single field reassigned on every getView call, holding the holder of the row being bound.
	 */
	ViewListDefaultHolder viewholder;

	/**
	 * The lists are matched by index. getCount uses ar_logo's size, so ar_name and ar_desc need at
	 * least as many entries.
	 */
	public AboutAdapter(Context context,ArrayList<Integer> ar_logo,ArrayList<String> ar_name,ArrayList<String> ar_desc)
	{
		mContext=context;
		this.ar_name=ar_name;
		this.ar_desc=ar_desc;
		this.ar_logo=ar_logo;
	}

	@Override
	public int getCount() 
	{
		return ar_logo.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Item lookup is not supported. Callers get null here and 0 from getItemId for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View mView, ViewGroup parentView) 
	{
		// Inflation, lookups and styling happen only for a new view. These settings are the same
		// for every row, so recycled views keep them.
		if(mView==null)
		{
			viewholder=new ViewListDefaultHolder();
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView=inflater.inflate(R.layout.com_ralrelio_about_adapter, null);

			viewholder.about_logo=(ImageView) mView.findViewById(R.id.logo_about);
			viewholder.td_logo=(TextView) mView.findViewById(R.id.td_logo);
			viewholder.txt_logo=(TextView) mView.findViewById(R.id.txt_logo);
			viewholder.txt_about_detail=(TextView) mView.findViewById(R.id.txt_about_detail);

			viewholder.td_logo.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
			viewholder.td_logo.setText("3D");
			// The "3D" badge is set up but hidden on every row.
			viewholder.td_logo.setVisibility(View.GONE);
			viewholder.td_logo.setTypeface(Typefaces.get(mContext, mContext.getResources().getString(R.string.font_sb)));
			viewholder.txt_logo.setTypeface(Typefaces.get(mContext, mContext.getResources().getString(R.string.font_sb)));

			mView.setTag(viewholder);

		}
		else
		{
			viewholder=(ViewListDefaultHolder) mView.getTag();
		}

		// ar_logo holds drawable resource ids, which are resolved here for each bind.
		viewholder.about_logo.setImageDrawable(mContext.getResources().getDrawable(ar_logo.get(position)));
		viewholder.txt_logo.setText(ar_name.get(position));
		viewholder.txt_about_detail.setText(ar_desc.get(position));

		return mView;
	}

	static class ViewListDefaultHolder 
	{
		ImageView about_logo;
		TextView td_logo;
		TextView txt_logo;
		TextView txt_about_detail;
	}

}
