/*
 * Supplies one fragment per pager position, each built by HilightFragment.newInstance from the
 * activity's shared URL list, item dictionary and ordering. The page count is read from the URL
 * list's size when the adapter is constructed, and after that it changes only through setCount.
 */
package com.ralrelio.tat210dayproject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.viewpagerindicator.IconPagerAdapter;

import configuration.ListViewObject;

import java.util.LinkedHashMap;
import java.util.List;

public class HilightAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	/**
	 * Page titles cycle through these two strings, using the position modulo their length.
	 */
	protected static final String[] CONTENT = new String[] { "This", "Is", };
	protected static final int[] ICONS = new int[] { };
	 List<String> image_url;
	 LinkedHashMap<String, ListViewObject> _ItemObjectDict;
	 List<String> _orderingID;
	private int mCount = CONTENT.length;
	private HilightActivity context;

	public HilightAdapter(HilightActivity context, FragmentManager fm, List<String> url, LinkedHashMap<String, ListViewObject> _ItemObjectDict, List<String> _orderingID) {
		super(fm);
		this.image_url = url;
		// The count is taken once here, so items appended to the list later do not change
		// getCount.
		mCount = image_url.size();
		this.context=context;
		this._ItemObjectDict=_ItemObjectDict;
		this._orderingID=_orderingID;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("getItem", position+"");
		return HilightFragment.newInstance(context, image_url, position, _ItemObjectDict, _orderingID);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}

	@Override
	public int getIconResId(int index) {
	  return ICONS[index % ICONS.length];
	}

	/**
	 * Accepts only 1 through 10; for example, setCount(0) or setCount(12) leaves the count and the
	 * pages unchanged.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

}
