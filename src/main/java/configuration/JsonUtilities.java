/*
 * Static parsers turn server JSON responses into `ListViewObject` entries. Each one puts the
 * entries into a map the caller passes in and returns that same map. A `JSONException` prints its
 * stack trace, and the map comes back holding only the entries added before the failure. Several
 * list parsers also call `DBClass.SelectData` with each item's `menu_id` and `place_id`, and they
 * set the bookmark flag to "true" when the result is non-null. The map key differs by parser
 * (place id, place id plus type, index, uid or trip id), so a repeated key replaces the earlier
 * entry.
 */
package configuration;

import android.content.Context;
import android.util.Log;

import database.DBClass;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilities implements Cloneable {

	public JsonUtilities() {

	}
	/**
	 * Returns the first object of the `"item"` array. If `"item"` is missing or is not an array,
	 * the exception is printed and the input object is returned unchanged. An empty array also
	 * returns the input, because reading index 0 then throws.
	 */
	public static JSONObject readDetailItem(JSONObject json) {
		try {
			JSONArray item = json.getJSONArray("item");
			for (int i = 0; i < item.length(); i++) {
				json = item.getJSONObject(0);
			}
			String key = item.getString(0) + "detail";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Does the same as `readDetailItem`, but for the `"img"` array.
	 */
	public static JSONObject readDetailItemImage(JSONObject json) {
		try {
			JSONArray item = json.getJSONArray("img");
			for (int i = 0; i < item.length(); i++) {
				json = item.getJSONObject(0);
			}
			String key = item.getString(0) + "detail";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The class has no instance fields, and because it implements `Cloneable`, `super.clone()`
	 * returns a new empty instance instead of throwing.
	 */
	public Object clone() throws CloneNotSupportedException {

		return super.clone();

	}

	/**
	 * Reads the array named by `type_array` inside the `"item"` object. Each entry is keyed by
	 * place id plus type. For example, place `"12"` under type `"hotel"` becomes `"12hotel"`, so
	 * the same place can appear once for each type. The `LinkedHashMap` keeps array order, except
	 * that a re-put key keeps its first position.
	 */
	public static LinkedHashMap<String, ListViewObject> readListItemSortbyID(
			JSONObject json, String type_array,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict, Context context) {
		try {
			JSONObject sortJson = json.getJSONObject("item");
			JSONArray sortArray = sortJson.getJSONArray(type_array);

			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();
				listobj.set_type(type_array);
				JSONObject results = sortArray.getJSONObject(i);

				String attraction_id = results.getString("place_id");

				DBClass myDb = new DBClass(context);

				myDb.getWritableDatabase();

				String[] book = myDb.SelectData(
						results.getString("menu_id"), attraction_id);

				// A non-null row array from `SelectData` for this menu and place pair marks the
				// item as bookmarked. A null result marks it as not bookmarked.
				if (book != null) {
					listobj.set_bookmark("true");
				} else {
					listobj.set_bookmark("false");
				}

				listobj.set_menu_id(results.getString("menu_id"));
				listobj.set_attraction_id(attraction_id);
				listobj.set_name(results.getString("name"));
				listobj.set_image_path(results.getString("picture_file_path"));

				if ((results.getString("sub_header") != null)
						|| (results.getString("sub_header")
								.equalsIgnoreCase(""))) {
					listobj.set_subheader(results.getString("sub_header"));

				}

				listobj.set_destination_name(results.getString("destination"));

				// The location is read only when the key is present and not JSON null. Coordinates
				// and distance are copied only when both `lat` and `lng` are non-empty. A missing
				// `"km"` key then throws, which ends the whole parse and leaves the earlier items
				// in the map.
				if (!results.isNull("location")) {

					JSONObject locations = results
							.getJSONObject("location");
					listobj.set_address(locations.getString("address"));
					if ((locations.getString("lat").length() > 0)
							&& (locations.getString("lng").length() > 0)) {
						listobj.set_lat(locations.getString("lat"));
						listobj.set_lon(locations.getString("lng"));
						listobj.set_location_km(locations.getString("km"));

					}
				}

				_itemsObjectDict.put(attraction_id + type_array,
						listobj);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	
	/**
	 * Reads a top-level `"item"` array and tags every entry with type `"item"`. Entries are keyed
	 * by place id alone, so a place that appears twice keeps only its last data.
	 */
	public static LinkedHashMap<String, ListViewObject> readListItemSearch(
			JSONObject json, LinkedHashMap<String, ListViewObject> _itemsObjectDict,Context context) {
		try {
			JSONArray sortArray = json.getJSONArray("item");
			
			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();
				listobj.set_type("item");
				JSONObject results = sortArray.getJSONObject(i);

				String attraction_id = results.getString("place_id");

				DBClass myDb = new DBClass(context);

				myDb.getWritableDatabase();

				String[] book = myDb.SelectData(
						results.getString("menu_id"), attraction_id);

				if (book != null) {
					listobj.set_bookmark("true");
				} else {
					listobj.set_bookmark("false");
				}

				listobj.set_menu_id(results.getString("menu_id"));
				listobj.set_attraction_id(attraction_id);
				listobj.set_name(results.getString("name"));
				listobj.set_image_path(results.getString("picture_file_path"));

				if ((results.getString("sub_header") != null)
						|| (results.getString("sub_header")
								.equalsIgnoreCase(""))) {
					listobj.set_subheader(results.getString("sub_header"));

				}

				listobj.set_destination_name(results.getString("destination"));

				if (!results.isNull("location")) {

					JSONObject locations = results
							.getJSONObject("location");
					listobj.set_address(locations.getString("address"));
					if ((locations.getString("lat").length() > 0)
							&& (locations.getString("lng").length() > 0)) {
						listobj.set_lat(locations.getString("lat"));
						listobj.set_lon(locations.getString("lng"));
						listobj.set_location_km(locations.getString("km"));

					}
				}

				_itemsObjectDict.put(attraction_id,
						listobj);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Maps each entry of the `"result"` array to a category. `detail` and `parent_id` are optional
	 * and default to an empty string. The keys are the array indexes as strings ("0", "1", …). A
	 * `HashMap` does not keep that order, so callers must look entries up by index rather than
	 * iterate.
	 */
	public static HashMap<String, ListViewObject> readCategoryDestination(
			JSONObject json, HashMap<String, ListViewObject> _itemsObjectDict) {
		try {
			JSONArray sortArray = json.getJSONArray("result");
			Log.d("cat_name", String.valueOf(sortArray.length()));
			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();

				JSONObject results = sortArray.getJSONObject(i);

				String cat_id = results.getString("cat_id");
				String cat_name = results.getString("cat_name");
				String language = results.getString("language");
				String detail = "";
				String parent_id = "";
				if(results.has("detail")){
					detail = results.getString("detail");
				}
				if(results.has("parent_id")){
					parent_id = results.getString("parent_id");
				}
				
				Log.d("cat_name", cat_name);
				listobj.set_cat_id(cat_id);
				listobj.set_cat_name(cat_name);
				listobj.set_language(language);
				listobj.set_detail_cat(detail);
				listobj.set_parent_id(parent_id);
				_itemsObjectDict.put(String.valueOf(i), listobj);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Builds highlight entries from the `"result"` array, keyed by `uid`. A repeated uid replaces
	 * the earlier entry, and `HashMap` iteration order is not array order.
	 */
	public static HashMap<String, ListViewObject> readHilightFeed(
			JSONObject json, HashMap<String, ListViewObject> _itemsObjectDict) {
		try {
			JSONArray sortArray = json.getJSONArray("result");
			Log.d("cat_name", String.valueOf(sortArray.length()));
			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();

				JSONObject results = sortArray.getJSONObject(i);

				String uid = results.getString("uid");
				String title = results.getString("title");
				String pic = results.getString("pic_path");
				String url = results.getString("url");
				String type = results.getString("type");

				listobj.set_uid(uid);
				listobj.set_title_hilight(title);
				listobj.set_pic_path_hilight(pic);
				listobj.set_resource_hilight(url);
				listobj.set_type_hilight(type);

				_itemsObjectDict.put(results.getString("uid"), listobj);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Keeps only the entries whose `"day"` equals `days`. For example, with `days` = 2 and entries
	 * for days "1", "2" and "3", only the day-2 entry is stored. Entries are keyed by `trip_id`.
	 */
	public static LinkedHashMap<String, ListViewObject> readTripDetailFeedByDays(
			JSONObject json,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict, int days) {
		try {
			JSONArray sortArray = json.getJSONArray("result");

			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();

				JSONObject results = sortArray.getJSONObject(i);
				// A non-numeric `day` throws `NumberFormatException`, which this catch does not
				// handle, so the exception leaves the method.
				int day_feed = Integer.parseInt(results.getString("day"));
				if (days == day_feed) {
					listobj.set_trip_detail_content(results
							.getString("content"));
					listobj.set_trip_detail_day(results.getString("day"));
					listobj.set_trip_detail_place_name(results
							.getString("title"));

					listobj.set_trip_detail_dest_name(results
							.getString("destination_name"));
					_itemsObjectDict.put(results.getString("trip_id"),
							listobj);
					Log.d("Trip_placename",
							results.getString("title") + "  ::  " + days);
				}

			}
			return _itemsObjectDict;

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Reads the top-level `"item"` array like `readListItemSearch`, keyed by place id. The
	 * difference is that no type is set on these entries.
	 */
	public static LinkedHashMap<String, ListViewObject> readListFeedFilter(
			JSONObject json,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict, Context context) {
		try {
			JSONArray sortJson2 = json.getJSONArray("item");

			for (int i = 0; i < sortJson2.length(); i++) {

				JSONObject sortJson = sortJson2.getJSONObject(i);

				ListViewObject listobj_filter = new ListViewObject();

				String attraction_id = sortJson.getString("place_id");
				
				listobj_filter.set_menu_id(sortJson.getString("menu_id"));

				DBClass myDb = new DBClass(context);

				myDb.getWritableDatabase();

				String[] book = myDb.SelectData(
						sortJson.getString("menu_id"), attraction_id);

				if (book != null) {
					listobj_filter.set_bookmark("true");
				} else {
					listobj_filter.set_bookmark("false");
				}

				Log.d("id", attraction_id);

				listobj_filter.set_attraction_id(attraction_id);
				listobj_filter.set_name(sortJson.getString("name"));
				listobj_filter.set_image_path(sortJson.getString("picture_file_path"));

				if ((sortJson.getString("sub_header") != null)
						|| (sortJson.getString("sub_header")
								.equalsIgnoreCase(""))) {
					listobj_filter.set_subheader(sortJson
							.getString("sub_header"));

				}

				listobj_filter.set_destination_name(sortJson
						.getString("destination"));

				if (!sortJson.isNull("location")) {

					JSONObject locations = sortJson
							.getJSONObject("location");
					listobj_filter.set_address(locations
							.getString("address"));
					if ((locations.getString("lat").length() > 0)
							&& (locations.getString("lng").length() > 0)) {
						listobj_filter.set_lat(locations.getString("lat"));
						listobj_filter.set_lon(locations.getString("lng"));
						listobj_filter.set_location_km(locations
								.getString("km"));

					}
				}

				_itemsObjectDict.put(attraction_id,
						listobj_filter);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Builds one detailed entry for a single place. It takes the `"result"` object and unwraps it
	 * through `readDetailItem`. If that unwrapping fails, the fields are read from `"result"`
	 * itself.
	 */
	public static LinkedHashMap<String, ListViewObject> DetailFeed(
			JSONObject json,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict, Context context) {
		try {
			ListViewObject listobj = new ListViewObject();
			JSONObject result = json.getJSONObject("result");
			JSONObject sortarr = JsonUtilities.readDetailItem(result);

			String attraction_id = sortarr.getString("place_id");
			listobj.set_name(sortarr.getString("name"));
			listobj.set_destination_name(sortarr.getString("destination"));
			listobj.set_detail(sortarr.getString("detail"));
			listobj.set_subheader(sortarr.getString("sub_header"));
			listobj.set_menu_id(sortarr.getString("menu_id"));
			listobj.set_attraction_id(attraction_id);
			listobj.set_share_url(sortarr.getString("share_url"));

			DBClass myDb = new DBClass(context);

			myDb.getWritableDatabase();

			String[] book = myDb.SelectData(
					sortarr.getString("menu_id"), attraction_id);

			if (book != null) {
				listobj.set_bookmark("true");
			} else {
				listobj.set_bookmark("false");
			}
			// Every image path is appended in array order. A missing `"img"` key throws and leaves
			// the map without this place.
			JSONArray imgArray = sortarr.getJSONArray("img");

			for (int j = 0; j < imgArray.length(); j++) {
				JSONObject imgObj = imgArray.getJSONObject(j);
				String dirc = imgObj.getString("picture_file_path");
				listobj.add_imageList(dirc);
			}

			// Unlike the list parsers, this also reads the phone number and never reads a
			// distance.
			if (!sortarr.isNull("location")) {
				JSONObject location = sortarr.getJSONObject("location");

				listobj.set_address(location.getString("address"));
				listobj.set_phone(location.getString("phone"));
				if ((location.getString("lat").length() > 0)
						&& (location.getString("lng").length() > 0)) {
					listobj.set_lat(location.getString("lat"));
					listobj.set_lon(location.getString("lng"));
				}
			}
			// The map gains at most one entry, keyed by place id.
			_itemsObjectDict.put(attraction_id, listobj);

			return _itemsObjectDict;

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	/**
	 * Turns each `"result"` entry into a trip summary keyed by `trip_id`, so a repeated trip id
	 * keeps only the last entry.
	 */
	public static LinkedHashMap<String, ListViewObject> readListTrip(
			JSONObject json,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict, Context context) {
		try {
			JSONArray sortArray = json.getJSONArray("result");

			for (int i = 0; i < sortArray.length(); i++) {
				ListViewObject listobj = new ListViewObject();

				JSONObject results = sortArray.getJSONObject(i);

				listobj.set_trip_id(results.getString("trip_id"));
				listobj.set_trip_name(results.getString("title"));
				listobj.set_trip_content(results.getString("content"));
				listobj.set_trip_image(results.getString("pic_path"));
				listobj.set_trip_total_day(results.getString("total_day"));
				listobj.set_trip_destination_name(results.getString("destination_name"));

				_itemsObjectDict.put(results.getString("trip_id"),
						listobj);
			}

			return _itemsObjectDict;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _itemsObjectDict;
	}
	

}
