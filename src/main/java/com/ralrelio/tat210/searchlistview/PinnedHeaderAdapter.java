package com.ralrelio.tat210.searchlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Type-ahead rows of SearchFilterActivity: row i shows listItems.get(i). The names arrive
 * grouped by first letter, and that upper-cased letter is each row's section; the list pins
 * the section of its top row. Positions named in listSectionPos are drawn as section rows
 * (entries that name no position, such as -1, are ignored). Filtering goes through the
 * activity's ListFilter.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements OnScrollListener, IPinnedHeader,
		Filterable {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	Context mContext;
	ArrayList<String> mListItems;
	ArrayList<Integer> mListSectionPos;
	private Filter mFilter;

	/** context must be the SearchFilterActivity, whose ListFilter filters the names. */
	public PinnedHeaderAdapter(Context context, ArrayList<String> listItems,
			ArrayList<Integer> listSectionPos) {
		this.mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			if (getItemViewType(position) == TYPE_SECTION) {
				row = newSectionView(mContext);
			} else {
				row = new TextView(mContext);
				int padH = dp(mContext, 16);
				int padV = dp(mContext, 12);
				row.setPadding(padH, padV, padH, padV);
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				row.setTextColor(Color.DKGRAY);
			}
		}
		row.setText(mListItems.get(position));
		return row;
	}

	/** A section label: the letter in bold on a light grey bar, as wide as the list. */
	static TextView newSectionView(Context context) {
		TextView v = new TextView(context);
		int padH = dp(context, 16);
		int padV = dp(context, 4);
		v.setPadding(padH, padV, padH, padV);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		v.setTypeface(Typeface.DEFAULT_BOLD);
		v.setTextColor(Color.DKGRAY);
		v.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
		return v;
	}

	static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** The section of a row: its first letter, upper-cased ("" for an empty name). */
	String getSection(int position) {
		String item = mListItems.get(position);
		if (item.length() == 0) {
			return "";
		}
		return item.substring(0, 1).toUpperCase(Locale.getDefault());
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = ((SearchFilterActivity) mContext).new ListFilter();
		}
		return mFilter;
	}

	/**
	 * GONE with no rows; PUSHED_UP when the next row starts another section, so the header is
	 * pushed off by it; VISIBLE otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		if (position + 1 < getCount() && !getSection(position).equals(getSection(position + 1))) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		((TextView) v).setText(getSection(position));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
