package googlemaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the answer of the Google Directions web service (json output) for MapActivity's
 * ParserTask.
 *
 * Each route becomes one list: element 0 is {"distance": text}, element 1 is
 * {"duration": text}, and every further element is one point {"lat", "lng"} of the route's path,
 * decoded from the encoded polylines of its steps. An answer without routes gives an empty list.
 */
public class SpecialMapJson {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {

		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();

		JSONArray jRoutes = jObject.getJSONArray("routes");

		for (int i = 0; i < jRoutes.length(); i++) {
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

			// MapActivity asks for a route without waypoints, so a route has a single leg and its
			// distance and duration are those of the first leg.
			JSONObject firstLeg = jLegs.getJSONObject(0);

			HashMap<String, String> distance = new HashMap<String, String>();
			distance.put("distance", firstLeg.getJSONObject("distance").getString("text"));
			path.add(distance);

			HashMap<String, String> duration = new HashMap<String, String>();
			duration.put("duration", firstLeg.getJSONObject("duration").getString("text"));
			path.add(duration);

			for (int j = 0; j < jLegs.length(); j++) {
				JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");

				for (int k = 0; k < jSteps.length(); k++) {
					String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");

					for (double[] point : decodePoly(polyline)) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("lat", Double.toString(point[0]));
						hm.put("lng", Double.toString(point[1]));
						path.add(hm);
					}
				}
			}
			routes.add(path);
		}

		return routes;
	}

	/**
	 * Decodes one polyline in the Directions service's encoded polyline format: each coordinate
	 * is the difference from the previous one, in 1e-5 degrees, sign-folded into the lowest bit
	 * and written in 5-bit groups (low group first, 0x20 set on all but the last), each plus 63.
	 */
	private List<double[]> decodePoly(String encoded) {

		List<double[]> poly = new ArrayList<double[]>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int[] next = new int[1];

			index = decodeValue(encoded, index, next);
			lat += next[0];

			index = decodeValue(encoded, index, next);
			lng += next[0];

			poly.add(new double[] { lat / 1E5, lng / 1E5 });
		}

		return poly;
	}

	/** Reads one value starting at index into out[0] and returns the index after it. */
	private int decodeValue(String encoded, int index, int[] out) {

		int b, shift = 0, result = 0;
		do {
			b = encoded.charAt(index++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);

		out[0] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
		return index;
	}
}
