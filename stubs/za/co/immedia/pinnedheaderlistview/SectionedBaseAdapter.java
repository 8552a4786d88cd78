package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for PinnedHeaderListView's SectionedBaseAdapter: a list adapter over sections, each
 * shown as its header row followed by its item rows. Subclasses describe the sections; this class
 * maps a flat list position to (section, row) and back to their header and item views.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView,
			ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += 1 + getCountForSection(section);
		}
		return count;
	}

	/**
	 * Returns {section, row} for a flat position; row -1 is the section's header.
	 */
	private int[] locate(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int size = 1 + getCountForSection(section);
			if (position < start + size) {
				return new int[] { section, position - start - 1 };
			}
			start += size;
		}
		throw new IndexOutOfBoundsException("position " + position + " of " + start);
	}

	@Override
	public final Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return getSectionHeaderView(at[0], convertView, parent);
		}
		return getItemView(at[0], at[1], convertView, parent);
	}
}
