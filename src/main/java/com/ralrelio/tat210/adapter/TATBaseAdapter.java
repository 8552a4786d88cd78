/*
 * Base list adapter holding an id-keyed item map, a list giving row order, the shared ImageLoader
 * singleton and image display options. Its BaseAdapter methods report no rows and no views, so
 * subclasses override them and use getListViewObj and DisplayImageSet to bind rows.
 */
package com.ralrelio.tat210.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;

import java.util.HashMap;
import java.util.List;

public class TATBaseAdapter extends BaseAdapter {
	protected HashMap<String, ListViewObject> _itemsObjectDict;
	protected List<String> _listviewIdOrdering;
	protected ImageLoader imageloader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public TATBaseAdapter(Context context,
			HashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _listviewIdOrdering) {
		super();
		this._itemsObjectDict = _itemsObjectDict;
		this._listviewIdOrdering = _listviewIdOrdering;

	}

	@Override
	public int getCount() {

		return 0;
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

		return null;
	}

	/**
	 * Maps position to id through the ordering list, then id to object; an id absent from the map
	 * gives null, and a position past the list end throws.
	 */
	protected ListViewObject getListViewObj(int position) {
		return _itemsObjectDict.get(_listviewIdOrdering.get(position));
	}

	/**
	 * Builds fresh options on each call and also stores them in options: disk and memory caching,
	 * the no-image drawable for an empty URI, exact scaling and RGB_565 bitmaps at two bytes per
	 * pixel. The Handler binds to the calling thread's looper, which is the UI thread when this is
	 * called from getView.
	 */
	protected DisplayImageOptions DisplayImageSet() {
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(
						R.drawable.default_no_img)
				.delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		return options;
	}
}
