package feedserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers of the feed stand-in (see FeedServer), not part of the app. Every answer is
 * computed from the data files in stubs/feedserver/data and the request's query: the feeds of
 * www.api-server.example (also reached as www.feedhost.example and feeds.example), the tag media
 * of api.instagram.com, the route directions of maps.googleapis.com, and the posts to the user's
 * feed that the Facebook stand-in sends (kept while the server runs). Feeds use the envelope
 * every handler of the app reads: "error_code" "0", "error_msg", then "result".
 */
final class Feeds {

	/** The feed host the app names; picture and file addresses in the answers use it too. */
	static final String FEED_HOST = "http://www.api-server.example";

	/** Places per page of main_listview, search_listview and map_listview. */
	static final int PAGE_SIZE = 10;
	/** Photos per page of the tag media. */
	static final int PHOTO_PAGE_SIZE = 6;
	/** near_by on the first page of main_listview: places within this many km, at most NEAR_BY_MAX. */
	static final double NEAR_BY_KM = 5;
	static final int NEAR_BY_MAX = 5;
	/** Places in a nearby_dest_listview answer. */
	static final int NEARBY_MAX = 10;
	/** Directions find roads within this many km of a destination of the data. */
	static final double ROAD_KM = 300;
	/** Names in a type-ahead (search) answer. */
	static final int TYPE_AHEAD_MAX = 10;

	/**
	 * The place lists. Each is served under its own name with app_id, or, in the themed builds,
	 * under "<theme>_<name>" with no app_id. Longer names first, so that a suffix is matched whole.
	 */
	private static final String[] PLACE_LISTS = { "nearby_dest_listview", "get_category_parent",
			"category_listview", "search_listview", "main_listview", "map_listview", "search" };

	/** Travel speed in km/h of each directions mode. */
	private static final Map<String, Double> SPEED_KMH = new HashMap<String, Double>();
	static {
		SPEED_KMH.put("driving", 40.0);
		SPEED_KMH.put("bicycling", 15.0);
		SPEED_KMH.put("walking", 5.0);
		SPEED_KMH.put("transit", 25.0);
	}

	/** Status and JSON text of one answer. */
	static final class Answer {
		final int status;
		final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private final JSONArray apps;
	private final JSONArray themes;
	private final JSONArray destinations;
	private final JSONArray categories;
	private final JSONArray places;
	private final JSONArray highlights;
	private final JSONArray trips;
	private final JSONObject live;
	private final JSONArray ar;
	private final JSONArray thailand;
	/** The server's own loopback address, for the pictures that ion loads (it ignores the proxy). */
	private final String localHost;

	Feeds(File dataDir, String localHost) throws IOException, JSONException {
		JSONObject appsFile = new JSONObject(read(dataDir, "apps.json"));
		apps = appsFile.getJSONArray("apps");
		themes = appsFile.getJSONArray("themes");
		destinations = new JSONArray(read(dataDir, "destinations.json"));
		categories = new JSONArray(read(dataDir, "categories.json"));
		places = new JSONArray(read(dataDir, "places.json"));
		highlights = new JSONArray(read(dataDir, "highlights.json"));
		trips = new JSONArray(read(dataDir, "trips.json"));
		live = new JSONObject(read(dataDir, "live.json"));
		ar = new JSONArray(read(dataDir, "ar.json"));
		thailand = new JSONArray(read(dataDir, "thailand.json"));
		this.localHost = localHost;
	}

	private static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The answer for a path (several slashes count as one) and its raw query. */
	Answer answer(String path, String rawQuery) {
		Map<String, String> q = query(rawQuery);
		path = path.replaceAll("/{2,}", "/");
		try {
			if (path.startsWith("/api/feed/")) {
				return feed(path.substring("/api/feed/".length()), q);
			}
			if (path.equals("/api/tags/live_hashtag")) {
				return hashtags(q);
			}
			if (path.startsWith("/api/tags/keyword/")) {
				return keyword(decode(path.substring("/api/tags/keyword/".length())));
			}
			if (path.startsWith("/v1/tags/") && path.endsWith("/media/recent")) {
				String tag = path.substring("/v1/tags/".length(), path.length() - "/media/recent".length());
				return tagMedia(decode(tag), q);
			}
			if (path.equals("/maps/api/directions/json")) {
				return directions(q);
			}
			if (path.equals("/me/feed")) {
				return facebookFeed();
			}
		} catch (JSONException e) {
			return error(500, "500", "bad data: " + e.getMessage());
		}
		return notFound("unknown path " + path);
	}

	// ------------------------------------------------------------------ Facebook posts

	/** Id of the local user that the Facebook stand-in signs in. */
	static final String FACEBOOK_USER = "1000";

	/** The stories posted to the user's Facebook feed, oldest first. */
	private final List<JSONObject> facebookPosts = new ArrayList<JSONObject>();

	/**
	 * A POST with its form fields. Only the user's Facebook feed ("/me/feed") takes one: the story
	 * (message, name, description, link, picture) is stored and answered with its new id, as the
	 * Graph API answers; a story with neither a link nor a message is refused.
	 */
	Answer post(String path, String rawQuery) {
		Map<String, String> q = query(rawQuery);
		try {
			if (!path.replaceAll("/{2,}", "/").equals("/me/feed")) {
				return notFound("no POST to " + path);
			}
			if (q.get("link") == null && q.get("message") == null) {
				JSONObject error = new JSONObject().put("message", "(#100) Missing message or attachment")
						.put("type", "OAuthException").put("code", 100);
				return new Answer(400, new JSONObject().put("error", error).toString());
			}
			JSONObject post = new JSONObject();
			synchronized (facebookPosts) {
				post.put("id", FACEBOOK_USER + "_" + (facebookPosts.size() + 1));
				for (String field : new String[] { "message", "name", "description", "link", "picture" }) {
					if (q.get(field) != null) {
						post.put(field, q.get(field));
					}
				}
				facebookPosts.add(post);
			}
			return new Answer(200, new JSONObject().put("id", post.getString("id")).toString());
		} catch (JSONException e) {
			return error(500, "500", "bad data: " + e.getMessage());
		}
	}

	/** The stories of the user's Facebook feed, newest first, under "data" as the Graph API lists them. */
	private Answer facebookFeed() throws JSONException {
		JSONArray data = new JSONArray();
		synchronized (facebookPosts) {
			for (int i = facebookPosts.size() - 1; i >= 0; i--) {
				data.put(facebookPosts.get(i));
			}
		}
		return new Answer(200, new JSONObject().put("data", data).toString());
	}

	// ------------------------------------------------------------------ feeds

	private Answer feed(String name, Map<String, String> q) throws JSONException {
		if (name.equals("get_app_child")) {
			return appChild(q);
		} else if (name.equals("highlight_listview")) {
			return highlights(q);
		} else if (name.equals("content_listview")) {
			return detail(q);
		} else if (name.equals("trip_listview")) {
			return tripList(q);
		} else if (name.equals("trip_content")) {
			return tripContent(q);
		} else if (name.equals("thailand_content")) {
			return thailandContent(q);
		} else if (name.equals("ar_content")) {
			return arContent(q);
		} else if (name.equals("get_5app")) {
			return otherApps();
		}
		for (String list : PLACE_LISTS) {
			Scope scope = null;
			if (name.equals(list)) {
				// The guide's destination filter sends one destination id; the other lists send
				// an app id or the destinations of the app joined with ",".
				boolean expand = !list.equals("get_category_parent") && !list.equals("category_listview");
				scope = new Scope(ids(q.get("app_id"), expand), null);
			} else if (name.endsWith("_" + list)) {
				String theme = name.substring(0, name.length() - list.length() - 1);
				if (find(themes, "id", theme) == null) {
					return notFound("unknown theme " + theme);
				}
				scope = new Scope(null, theme);
			}
			if (scope != null) {
				return placeList(list, scope, q);
			}
		}
		return notFound("unknown feed " + name);
	}

	/** The destinations of an app: destination_id and destination_name. */
	private Answer appChild(Map<String, String> q) throws JSONException {
		JSONObject app = find(apps, "app_id", q.get("app_id"));
		if (app == null) {
			return notFound("unknown app_id");
		}
		JSONArray result = new JSONArray();
		JSONArray ids = app.getJSONArray("destinations");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject destination = find(destinations, "id", ids.getString(i));
			JSONObject row = new JSONObject();
			row.put("destination_id", destination.getString("id"));
			row.put("destination_name", destination.getString("name"));
			result.put(row);
		}
		return ok(result);
	}

	/**
	 * The highlights of an app or theme. A "detail" highlight's url is "<menu_id>/<place_id>" of its
	 * place; an "html" one's is an address without scheme.
	 */
	private Answer highlights(Map<String, String> q) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject highlight : all(highlights)) {
			if (!highlight.getString("app_id").equals(q.get("app_id"))) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("uid", highlight.getString("uid"));
			row.put("title", highlight.getString("title"));
			row.put("pic_path", picture(highlight.getString("picture")));
			row.put("type", highlight.getString("type"));
			if (highlight.getString("type").equals("detail")) {
				JSONObject place = find(places, "id", highlight.getString("place_id"));
				row.put("url", place.getString("menu") + "/" + place.getString("id"));
			} else {
				row.put("url", highlight.getString("url"));
			}
			result.put(row);
		}
		return ok(result);
	}

	/** One place in full: result.item[0]. */
	private Answer detail(Map<String, String> q) throws JSONException {
		JSONObject place = find(places, "id", q.get("place_id"));
		if (place == null) {
			return notFound("unknown place_id");
		}
		JSONObject item = new JSONObject();
		item.put("place_id", place.getString("id"));
		item.put("name", place.getString("name"));
		item.put("destination", destinationName(place));
		item.put("detail", place.getString("detail"));
		item.put("sub_header", place.getString("sub_header"));
		item.put("menu_id", place.getString("menu"));
		item.put("share_url", FEED_HOST + "/place/" + place.getString("id"));
		JSONArray img = new JSONArray();
		JSONArray pictures = place.getJSONArray("pictures");
		for (int i = 0; i < pictures.length(); i++) {
			img.put(new JSONObject().put("picture_file_path", picture(pictures.getString(i))));
		}
		item.put("img", img);
		JSONObject location = new JSONObject();
		location.put("address", place.getString("address"));
		location.put("phone", place.getString("phone"));
		location.put("lat", String.valueOf(place.getDouble("lat")));
		location.put("lng", String.valueOf(place.getDouble("lng")));
		item.put("location", location);
		return ok(new JSONObject().put("item", new JSONArray().put(item)));
	}

	/** The suggested trips of an app. */
	private Answer tripList(Map<String, String> q) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject trip : all(trips)) {
			if (!trip.getString("app_id").equals(q.get("app_id"))) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("trip_id", trip.getString("trip_id"));
			row.put("title", trip.getString("title"));
			row.put("content", trip.getString("content"));
			row.put("pic_path", picture(trip.getString("picture")));
			row.put("total_day", String.valueOf(trip.getJSONArray("days").length()));
			row.put("destination_name", find(destinations, "id", trip.getString("destination")).getString("name"));
			result.put(row);
		}
		return ok(result);
	}

	/**
	 * The stops of a trip from the given day (1 when missing) to its last day, as "day_<n>" arrays.
	 * A stop shows its place; its "trip_id" is unique over the whole trip.
	 */
	private Answer tripContent(Map<String, String> q) throws JSONException {
		JSONObject trip = find(trips, "trip_id", q.get("trip_id"));
		if (trip == null) {
			return notFound("unknown trip_id");
		}
		JSONArray days = trip.getJSONArray("days");
		JSONObject result = new JSONObject();
		for (int day = Math.max(1, number(q.get("day"), 1)); day <= days.length(); day++) {
			JSONArray stops = new JSONArray();
			JSONArray ids = days.getJSONArray(day - 1);
			for (int j = 0; j < ids.length(); j++) {
				JSONObject place = find(places, "id", ids.getString(j));
				JSONObject stop = new JSONObject();
				stop.put("trip_id", trip.getString("trip_id") + "-" + day + "-" + (j + 1));
				stop.put("title", place.getString("name"));
				stop.put("content", place.getString("sub_header"));
				stop.put("pic_path", picture(place.getJSONArray("pictures").getString(0)));
				stop.put("destination_name", destinationName(place));
				stops.put(stop);
			}
			result.put("day_" + day, stops);
		}
		return ok(result);
	}

	/** A destination's page: its text, its app's download address and its AR content address. */
	private Answer thailandContent(Map<String, String> q) throws JSONException {
		JSONObject entry = find(thailand, "id", q.get("app_id"));
		if (entry == null) {
			return notFound("unknown app_id");
		}
		JSONObject row = new JSONObject();
		row.put("id", entry.getString("id"));
		row.put("content", entry.getString("content"));
		row.put("android_download", FEED_HOST + "/download/" + entry.getString("id"));
		row.put("url_ar", FEED_HOST + "/api/feed/ar_content?app_id=" + entry.getString("id") + "&logo="
				+ entry.getString("logo"));
		return ok(new JSONArray().put(row));
	}

	/** What one AR logo opens, named after the app, destination or theme it is asked for. */
	private Answer arContent(Map<String, String> q) throws JSONException {
		String appId = q.get("app_id");
		String name = appName(appId);
		JSONObject entry = find(ar, "logo", q.get("logo"));
		if (name == null || entry == null) {
			return notFound("unknown app_id or logo");
		}
		JSONObject result = new JSONObject();
		result.put("id", appId);
		result.put("name", name);
		result.put("title", entry.getString("title"));
		result.put("content", entry.getString("content"));
		result.put("url", entry.getString("url"));
		result.put("type", entry.getString("type"));
		result.put("logo", entry.getString("logo"));
		JSONArray photos = entry.optJSONArray("photos");
		if (photos != null) {
			JSONArray photo = new JSONArray();
			for (int i = 0; i < photos.length(); i++) {
				photo.put(new JSONObject().put("pic_file_path", picture(photos.getString(i))));
			}
			result.put("photo", photo);
		}
		if (entry.has("resource")) {
			// A file of this server, or a page elsewhere (a YouTube video) named in full.
			String resource = entry.getString("resource");
			result.put("resource", resource.startsWith("http") ? resource : FEED_HOST + "/files/" + resource);
		}
		if (entry.has("thumbnail")) {
			result.put("thumbnail", picture(entry.getString("thumbnail")));
		}
		if (entry.has("png")) {
			result.put("png", picture(entry.getString("png")));
			result.put("width", entry.getString("width"));
			result.put("height", entry.getString("height"));
		}
		return ok(result);
	}

	/** The other apps of the series: one per theme, with its download address. */
	private Answer otherApps() throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject theme : all(themes)) {
			JSONObject row = new JSONObject();
			row.put("id", theme.getString("id"));
			row.put("android_download", FEED_HOST + "/download/" + theme.getString("id"));
			result.put(row);
		}
		return ok(result);
	}

	// ------------------------------------------------------------------ place lists

	/** Which places a list covers: a set of destinations, or a theme. */
	private static final class Scope {
		final Set<String> destinations;
		final String theme;

		Scope(Set<String> destinations, String theme) {
			this.destinations = destinations;
			this.theme = theme;
		}

		boolean covers(JSONObject place) throws JSONException {
			if (destinations != null && !destinations.contains(place.getString("dest"))) {
				return false;
			}
			if (theme != null) {
				JSONArray placeThemes = place.getJSONArray("themes");
				for (int i = 0; i < placeThemes.length(); i++) {
					if (placeThemes.getString(i).equals(theme)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * The ids in an app_id value (several joined with ","); with expand, an app's id stands for
	 * its destinations.
	 */
	private Set<String> ids(String value, boolean expand) throws JSONException {
		Set<String> ids = new HashSet<String>();
		if (value == null) {
			return ids;
		}
		for (String id : value.split(",")) {
			JSONObject app = expand ? find(apps, "app_id", id.trim()) : null;
			if (app == null) {
				ids.add(id.trim());
			} else {
				JSONArray children = app.getJSONArray("destinations");
				for (int i = 0; i < children.length(); i++) {
					ids.add(children.getString(i));
				}
			}
		}
		return ids;
	}

	private Answer placeList(String list, Scope scope, Map<String, String> q) throws JSONException {
		String menuId = q.get("menu_id");
		String catId = q.get("cat_id");
		String keyword = q.get("keyword");
		String except = list.equals("nearby_dest_listview") ? q.get("place_id") : null;
		double[] from = latLng(q.get("lat"), q.get("long"));
		// nearby_dest_listview: the places near the named place, km from it (else from lat/long).
		JSONObject around = find(places, "id", except);
		if (around != null) {
			from = new double[] { around.getDouble("lat"), around.getDouble("lng") };
		}

		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (JSONObject place : all(places)) {
			if (!scope.covers(place)
					|| (present(menuId) && !place.getString("menu").equals(menuId))
					|| (present(catId) && !place.getString("cat").equals(catId))
					|| (keyword != null && !place.getString("name").toLowerCase(Locale.US)
							.contains(keyword.toLowerCase(Locale.US)))
					|| place.getString("id").equals(except)) {
				continue;
			}
			chosen.add(place);
		}
		sortById(chosen);

		if (list.equals("get_category_parent")) {
			return categoriesOf(chosen, menuId);
		}
		if (list.equals("search")) {
			return typeAhead(chosen);
		}
		if (list.equals("main_listview")) {
			return mainList(chosen, from, number(q.get("page_num"), 1));
		}
		if (from != null) {
			sortByDistance(chosen, from);
		}
		if (list.equals("category_listview")) {
			return ok(new JSONObject().put("item", listItems(chosen, from)));
		}
		if (list.equals("nearby_dest_listview")) {
			List<JSONObject> nearest = chosen.subList(0, Math.min(NEARBY_MAX, chosen.size()));
			return ok(new JSONObject().put("item", new JSONObject().put("near_by", listItems(nearest, from))));
		}
		int page = Math.max(1, number(q.get("page_num"), 1));
		List<JSONObject> onPage = page(chosen, page);
		if (list.equals("search_listview")) {
			// "pagination" is the next page, or "0" on the first empty page past the end.
			JSONObject answer = envelope(new JSONObject().put("item", listItems(onPage, from)));
			answer.put("pagination", onPage.isEmpty() ? "0" : String.valueOf(page + 1));
			return new Answer(200, answer.toString());
		}
		// map_listview: "next_page" is the next page while places remain, then null.
		JSONArray items = new JSONArray();
		for (JSONObject place : onPage) {
			JSONObject item = new JSONObject();
			item.put("place_id", place.getString("id"));
			item.put("name", place.getString("name"));
			item.put("thumbnail", picture(place.getJSONArray("pictures").getString(0)));
			item.put("sub_header", place.getString("sub_header"));
			item.put("destination", destinationName(place));
			JSONObject location = location(place, from);
			location.put("phone", place.getString("phone"));
			item.put("location", location);
			items.put(item);
		}
		boolean more = page * PAGE_SIZE < chosen.size();
		return ok(new JSONObject().put("item", items)
				.put("next_page", more ? String.valueOf(page + 1) : JSONObject.NULL));
	}

	/**
	 * Page 1 holds "near_by" (nearest places within NEAR_BY_KM), "from_cms" (featured places) and
	 * "sort_by_id"; later pages hold "sort_by_id" only, empty past the end.
	 */
	private Answer mainList(List<JSONObject> chosen, double[] from, int page) throws JSONException {
		page = Math.max(1, page);
		JSONObject item = new JSONObject();
		if (page == 1) {
			List<JSONObject> near = new ArrayList<JSONObject>();
			List<JSONObject> featured = new ArrayList<JSONObject>();
			for (JSONObject place : chosen) {
				if (from != null && distanceKm(from, place) <= NEAR_BY_KM) {
					near.add(place);
				}
				if (place.optBoolean("featured")) {
					featured.add(place);
				}
			}
			if (from != null) {
				sortByDistance(near, from);
			}
			item.put("near_by", listItems(near.subList(0, Math.min(NEAR_BY_MAX, near.size())), from));
			item.put("from_cms", listItems(featured, from));
		}
		item.put("sort_by_id", listItems(page(chosen, page), from));
		return ok(new JSONObject().put("item", item));
	}

	/** The categories of the menu that hold at least one of the places. */
	private Answer categoriesOf(List<JSONObject> chosen, String menuId) throws JSONException {
		Set<String> used = new HashSet<String>();
		for (JSONObject place : chosen) {
			used.add(place.getString("cat"));
		}
		JSONArray result = new JSONArray();
		for (JSONObject category : all(categories)) {
			if (!used.contains(category.getString("cat_id"))
					|| (present(menuId) && !category.getString("menu_id").equals(menuId))) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("cat_id", category.getString("cat_id"));
			row.put("cat_name", category.getString("name"));
			row.put("language", "en");
			row.put("detail", category.getString("detail"));
			row.put("parent_id", category.getString("menu_id"));
			result.put(row);
		}
		return ok(result);
	}

	/** Names for the search box, in alphabetical order. */
	private Answer typeAhead(List<JSONObject> chosen) throws JSONException {
		List<JSONObject> byName = new ArrayList<JSONObject>(chosen);
		Collections.sort(byName, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("name").compareToIgnoreCase(b.optString("name"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject place : byName.subList(0, Math.min(TYPE_AHEAD_MAX, byName.size()))) {
			items.put(new JSONObject().put("place_id", place.getString("id")).put("name", place.getString("name")));
		}
		return ok(new JSONObject().put("item", items));
	}

	private JSONArray listItems(List<JSONObject> chosen, double[] from) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject place : chosen) {
			JSONObject item = new JSONObject();
			item.put("place_id", place.getString("id"));
			item.put("menu_id", place.getString("menu"));
			item.put("name", place.getString("name"));
			item.put("picture_file_path", picture(place.getJSONArray("pictures").getString(0)));
			item.put("sub_header", place.getString("sub_header"));
			item.put("destination", destinationName(place));
			item.put("location", location(place, from));
			items.put(item);
		}
		return items;
	}

	/** address, lat, lng and km (from the asked position, "" without one). */
	private JSONObject location(JSONObject place, double[] from) throws JSONException {
		JSONObject location = new JSONObject();
		location.put("address", place.getString("address"));
		location.put("lat", String.valueOf(place.getDouble("lat")));
		location.put("lng", String.valueOf(place.getDouble("lng")));
		location.put("km", from == null ? "" : String.format(Locale.US, "%.1f", distanceKm(from, place)));
		return location;
	}

	private static List<JSONObject> page(List<JSONObject> chosen, int page) {
		int start = Math.min(chosen.size(), (page - 1) * PAGE_SIZE);
		return chosen.subList(start, Math.min(chosen.size(), start + PAGE_SIZE));
	}

	private static void sortById(List<JSONObject> chosen) {
		Collections.sort(chosen, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(number(a.optString("id"), 0L), number(b.optString("id"), 0L));
			}
		});
	}

	/** Nearest first; a stable sort, so places at the same distance keep their order. */
	private static void sortByDistance(List<JSONObject> chosen, final double[] from) {
		Collections.sort(chosen, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				try {
					return Double.compare(distanceKm(from, a), distanceKm(from, b));
				} catch (JSONException e) {
					return 0;
				}
			}
		});
	}

	private static double distanceKm(double[] from, JSONObject place) throws JSONException {
		return haversineKm(from[0], from[1], place.getDouble("lat"), place.getDouble("lng"));
	}

	/** Great-circle distance on a sphere of the earth's mean radius. */
	static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ------------------------------------------------------------------ live

	/** The hashtags of an app or theme. */
	private Answer hashtags(Map<String, String> q) throws JSONException {
		JSONArray result = new JSONArray();
		JSONObject entry = find(live.getJSONArray("hashtags"), "app_id", q.get("app_id"));
		if (entry != null) {
			JSONArray tags = entry.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				result.put(new JSONObject().put("hashtag", tags.getString(i)));
			}
		}
		return ok(new JSONObject().put("hashtag", result));
	}

	/** The client token for the tag media, and the ids of the tag's photos to hide. */
	private Answer keyword(String tag) throws JSONException {
		JSONArray hidden = new JSONArray();
		for (JSONObject photo : all(live.getJSONArray("photos"))) {
			if (photo.getString("tag").equalsIgnoreCase(tag) && photo.optBoolean("hidden")) {
				hidden.put(new JSONObject().put("id", photo.getString("id")));
			}
		}
		JSONObject data = new JSONObject().put("token", live.getString("client_token"));
		return ok(new JSONObject().put("data", data).put("item", hidden));
	}

	/**
	 * One page of a tag's photos, newest (highest id) first, older than max_tag_id when given; the
	 * shape of the tag media endpoint ("data", "pagination", "meta"), with no feed envelope. A
	 * client_id other than the token that keyword gives is refused (400, "meta" only).
	 */
	private Answer tagMedia(String tag, Map<String, String> q) throws JSONException {
		if (!live.getString("client_token").equals(q.get("client_id"))) {
			JSONObject meta = new JSONObject().put("error_type", "OAuthParameterException").put("code", 400)
					.put("error_message", "The client_id provided is invalid");
			return new Answer(400, new JSONObject().put("meta", meta).toString());
		}
		long max = number(q.get("max_tag_id"), Long.MAX_VALUE);
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (JSONObject photo : all(live.getJSONArray("photos"))) {
			if (photo.getString("tag").equalsIgnoreCase(tag) && number(photo.getString("id"), 0L) < max) {
				chosen.add(photo);
			}
		}
		sortById(chosen);
		Collections.reverse(chosen);
		List<JSONObject> onPage = chosen.subList(0, Math.min(PHOTO_PAGE_SIZE, chosen.size()));

		JSONArray data = new JSONArray();
		for (JSONObject photo : onPage) {
			String url = picture(photo.getString("picture"));
			JSONObject images = new JSONObject();
			images.put("thumbnail", image(url, 150));
			images.put("low_resolution", image(url, 306));
			images.put("standard_resolution", image(url, 640));
			String time = String.valueOf(photo.getLong("time"));
			// A photo without text has no caption (null), as the tag media endpoint sends it.
			Object caption = !photo.has("text") ? JSONObject.NULL
					: new JSONObject().put("created_time", time).put("text", photo.getString("text"));
			JSONObject item = new JSONObject();
			item.put("id", photo.getString("id"));
			item.put("type", "image");
			item.put("created_time", time);
			item.put("tags", new JSONArray().put(photo.getString("tag")));
			item.put("images", images);
			item.put("caption", caption);
			data.put(item);
		}
		JSONObject pagination = new JSONObject();
		if (onPage.size() < chosen.size()) {
			String last = onPage.get(onPage.size() - 1).getString("id");
			pagination.put("next_url", "https://api.instagram.com/v1/tags/" + tag + "/media/recent?client_id="
					+ q.get("client_id") + "&max_tag_id=" + last);
			pagination.put("next_max_tag_id", last);
		}
		JSONObject answer = new JSONObject();
		answer.put("pagination", pagination);
		answer.put("meta", new JSONObject().put("code", 200));
		answer.put("data", data);
		return new Answer(200, answer.toString());
	}

	private static JSONObject image(String url, int size) throws JSONException {
		return new JSONObject().put("url", url).put("width", size).put("height", size);
	}

	// ------------------------------------------------------------------ directions

	/**
	 * A route in the directions service's shape: a straight line from origin to destination (both
	 * "lat,lng"), with distance and duration from the straight distance and the mode's speed.
	 * ZERO_RESULTS when either end can't be read or lies off the roads the data covers (farther
	 * than ROAD_KM from every destination), as for a point at sea.
	 */
	private Answer directions(Map<String, String> q) throws JSONException {
		double[] origin = latLng(q.get("origin"));
		double[] destination = latLng(q.get("destination"));
		JSONObject answer = new JSONObject();
		if (origin == null || destination == null || !onRoads(origin) || !onRoads(destination)) {
			answer.put("routes", new JSONArray());
			answer.put("status", "ZERO_RESULTS");
			return new Answer(200, answer.toString());
		}
		String mode = q.get("mode") == null ? "driving" : q.get("mode").toLowerCase(Locale.US);
		Double speed = SPEED_KMH.get(mode);
		if (speed == null) {
			mode = "driving";
			speed = SPEED_KMH.get(mode);
		}
		double km = haversineKm(origin[0], origin[1], destination[0], destination[1]);
		long meters = Math.round(km * 1000);
		long seconds = Math.round(km / speed * 3600);

		int steps = 8;
		double[][] points = new double[steps + 1][];
		for (int i = 0; i <= steps; i++) {
			double f = (double) i / steps;
			points[i] = new double[] { origin[0] + (destination[0] - origin[0]) * f,
					origin[1] + (destination[1] - origin[1]) * f };
		}
		String polyline = encodePolyline(points);

		JSONObject distance = new JSONObject().put("text", distanceText(meters)).put("value", meters);
		JSONObject duration = new JSONObject().put("text", durationText(seconds)).put("value", seconds);
		JSONObject step = new JSONObject();
		step.put("travel_mode", mode.toUpperCase(Locale.US));
		step.put("html_instructions", "Head to the destination");
		step.put("distance", distance);
		step.put("duration", duration);
		step.put("start_location", point(origin));
		step.put("end_location", point(destination));
		step.put("polyline", new JSONObject().put("points", polyline));
		JSONObject leg = new JSONObject();
		leg.put("distance", distance);
		leg.put("duration", duration);
		leg.put("start_address", q.get("origin"));
		leg.put("end_address", q.get("destination"));
		leg.put("start_location", point(origin));
		leg.put("end_location", point(destination));
		leg.put("steps", new JSONArray().put(step));
		JSONObject route = new JSONObject();
		route.put("summary", "");
		route.put("legs", new JSONArray().put(leg));
		route.put("overview_polyline", new JSONObject().put("points", polyline));
		route.put("warnings", new JSONArray());
		answer.put("routes", new JSONArray().put(route));
		answer.put("status", "OK");
		return new Answer(200, answer.toString());
	}

	private boolean onRoads(double[] p) throws JSONException {
		for (JSONObject destination : all(destinations)) {
			if (distanceKm(p, destination) <= ROAD_KM) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject point(double[] p) throws JSONException {
		return new JSONObject().put("lat", p[0]).put("lng", p[1]);
	}

	static String distanceText(long meters) {
		return meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
	}

	static String durationText(long seconds) {
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		if (minutes < 60) {
			return minutes + (minutes == 1 ? " min" : " mins");
		}
		long hours = minutes / 60;
		long rest = minutes % 60;
		String text = hours + (hours == 1 ? " hour" : " hours");
		return rest == 0 ? text : text + " " + rest + (rest == 1 ? " min" : " mins");
	}

	/**
	 * The encoded polyline format of the directions service: each coordinate as the difference
	 * from the previous one in 1e-5 degrees, sign folded into the lowest bit, written in 5-bit
	 * groups (low first, 0x20 on all but the last), each plus 63.
	 */
	static String encodePolyline(double[][] points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long value, StringBuilder out) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	// ------------------------------------------------------------------ helpers

	/** The address of a picture: on the feed host, or for a GIF (loaded by ion) on loopback. */
	private String picture(String name) {
		return (name.endsWith(".gif") ? localHost : FEED_HOST) + "/pictures/" + name;
	}

	private String destinationName(JSONObject place) throws JSONException {
		return find(destinations, "id", place.getString("dest")).getString("name");
	}

	/** The name of an app, destination or theme id, or null. */
	private String appName(String id) throws JSONException {
		JSONObject found = find(apps, "app_id", id);
		if (found == null) {
			found = find(destinations, "id", id);
		}
		if (found == null) {
			found = find(themes, "id", id);
		}
		return found == null ? null : found.getString("name");
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; value != null && i < array.length(); i++) {
			if (value.equals(array.getJSONObject(i).optString(key, null))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<JSONObject> all(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static boolean present(String value) {
		return value != null && value.length() > 0;
	}

	private static int number(String value, int fallback) {
		return (int) number(value, (long) fallback);
	}

	private static long number(String value, long fallback) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** "lat,lng" as two numbers, or null. */
	private static double[] latLng(String value) {
		if (value == null || value.indexOf(',') < 0) {
			return null;
		}
		return latLng(value.substring(0, value.indexOf(',')), value.substring(value.indexOf(',') + 1));
	}

	private static double[] latLng(String lat, String lng) {
		try {
			double[] p = { Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()) };
			return Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The query's names and values; values are URL-decoded, "+" is kept. */
	static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			if (!q.containsKey(name)) {
				q.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static JSONObject envelope(Object result) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("error_code", "0");
		answer.put("error_msg", "");
		answer.put("result", result);
		return answer;
	}

	private static Answer ok(Object result) throws JSONException {
		return new Answer(200, envelope(result).toString());
	}

	static Answer notFound(String message) {
		return error(404, "404", message);
	}

	private static Answer error(int status, String code, String message) {
		try {
			return new Answer(status, new JSONObject().put("error_code", code).put("error_msg", message).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
