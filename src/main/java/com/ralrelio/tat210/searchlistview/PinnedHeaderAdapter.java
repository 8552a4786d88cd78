package com.ralrelio.tat210.searchlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Type-ahead rows of SearchFilterActivity (layout search_row_view): row i shows listItems.get(i).
 * The names arrive grouped by first letter, and that upper-cased letter is each row's section,
 * shown beside the first row of the section; the list pins the section of its top row. A
 * position named in listSectionPos is a section row and cannot be chosen (entries that name no
 * position, such as -1, are ignored). Filtering goes through the activity's ListFilter.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements OnScrollListener, IPinnedHeader,
		Filterable {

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
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.search_row_view, parent, false);
		}
		boolean first = position == 0 || !getSection(position).equals(getSection(position - 1));
		((TextView) row.findViewById(R.id.row_section)).setText(first ? getSection(position) : "");
		((TextView) row.findViewById(R.id.row_title)).setText(mListItems.get(position));
		return row;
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
