/*
 * Checks how JsonUtilities turns feed JSON into ListViewObject rows in a LinkedHashMap, and that a
 * ListViewObject survives a Parcel round trip. The same two-place array goes through three
 * readers: by sort key, where it sits under an "item" object, and for search results and the feed
 * filter, where it is the "item" array itself. rows flattens the map into "[name km]" pairs in
 * insertion order, so an empty km shows as a trailing space.
 */
package configuration;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilitiesTest {

	/** A place without an address (location null, a km field beside it), then one with its address. */
	private static final String ITEMS = "[{'place_id':'1','menu_id':'1','name':'Pier','picture_file_path':'','sub_header':'',"
			+ "'destination':'Bangkok','location':null,'km':''},{'place_id':'2','menu_id':'1','name':'Wat Pho',"
			+ "'picture_file_path':'','sub_header':'','destination':'Bangkok','location':{'address':'Sanam Chai Road',"
			+ "'lat':'13.7465','lng':'100.4930','km':'5.0'}}]";

	private static String rows(Map<String, ListViewObject> items) {
		String rows = "";
		for (ListViewObject item : items.values()) {
			rows += "[" + item.get_name() + " " + item.get_location_km() + "]";
		}
		return rows;
	}

	@Test
	public void aPlaceWithoutLocationKeepsThePlacesAfterIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JSONObject list = new JSONObject().put("item", new JSONObject().put("sort_by_id", new JSONArray(ITEMS)));
		// Pier's null location gives an empty km instead of stopping the read, and Wat Pho still
		// follows with the 5.0 taken from inside its location object.
		assertEquals("[Pier ][Wat Pho 5.0]", rows(JsonUtilities.readListItemSortbyID(list, "sort_by_id",
				new LinkedHashMap<String, ListViewObject>(), context)));
		JSONObject found = new JSONObject().put("item", new JSONArray(ITEMS));
		assertEquals("[Pier ][Wat Pho 5.0]", rows(JsonUtilities.readListItemSearch(found,
				new LinkedHashMap<String, ListViewObject>(), context)));
		assertEquals("[Pier ][Wat Pho 5.0]", rows(JsonUtilities.readListFeedFilter(found,
				new LinkedHashMap<String, ListViewObject>(), context)));
	}

	@Test
	public void aTripDaysDestinationComesBackFromAParcel() {
		ListViewObject day = new ListViewObject();
		day.set_trip_detail_dest_name("Ayutthaya");
		day.set_trip_destination_name("Bangkok");
		Parcel parcel = Parcel.obtain();
		day.writeToParcel(parcel, 0);
		// The parcel has to be rewound to 0 before reading; otherwise createFromParcel would start
		// after the data just written.
		parcel.setDataPosition(0);
		ListViewObject read = ListViewObject.CREATOR.createFromParcel(parcel);
		assertEquals("Ayutthaya Bangkok", read.get_trip_detail_dest_name() + " " + read.get_trip_destination_name());
	}
}
