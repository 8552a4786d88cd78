/*
 * Backs a list of nearby places, one row per entry showing the place's name and its distance in
 * km. The row count is the size of the shared id-to-object map, each row's object comes from
 * getListViewObj(position), and rows are recycled through a holder kept in the view's tag.
 */
package googlemaps;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelio.tat210.adapter.TATBaseAdapter;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class AdapterNearbySuggestion extends TATBaseAdapter {
	private Context mContext;
	LinkedHashMap<String, ListViewObject> objlist_;
	ListViewObject listobj;
	List<String> _orderingID;
	JSONArray _list;

	public AdapterNearbySuggestion(Context ctx, LinkedHashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _listviewIdOrdering) {
		super(ctx, _itemsObjectDict, _listviewIdOrdering);
		mContext = ctx;
		objlist_ = _itemsObjectDict;
		_orderingID = _listviewIdOrdering;
	}

	@Override
	public int getCount() {
		return objlist_.size();
	}

	/**
	 * Rows are resolved by position inside getView, so these item and id lookups are not relied on
	 * here.
	 */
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

		// listobj is a field, so if this lookup throws, the exception is dropped and the object
		// from the previous successful call stays in place for this row.
		try {
			listobj = getListViewObj(position);
			Log.d("ViewListDefaultHolder", _orderingID.get(position));
		} catch (Exception e) {

		}
		try {
			ViewListDefaultHolder viewholder;
			// Inflating and findViewById happen only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewholder = new ViewListDefaultHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.com_ralrelio_adapter_nearby_suggest, null);
				viewholder.place_nearby = (TextView) convertView.findViewById(R.id.place_nearby);
				viewholder.km_nearby = (TextView) convertView.findViewById(R.id.km_nearby);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) convertView.getTag();
			}
			if (listobj != null) {
				viewholder.place_nearby.setText(listobj.get_name());
				// Concatenation turns the distance into text, so a value of 2.5 is shown as "2.5
				// km.".
				viewholder.km_nearby.setText("" + listobj.get_location_km() + " km.");
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	static class ViewListDefaultHolder {
		TextView place_nearby, km_nearby;
	}
}
