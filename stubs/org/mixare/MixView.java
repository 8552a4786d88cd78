package org.mixare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import configuration.UrlCreator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the AR browser engine's MixView, the camera view that marks the places around the
 * user. There is no camera here: the view lists the same places, nearest first as the feed gives
 * them, with their distance. It takes the app's id and title, the user's latitude and longitude
 * and the menu id, and reads page 1 of the app's map feed for that point.
 *
 * Its answer to the starting activity: tapping a place returns an Intent whose "id" is the
 * place's id; the Help button returns "id" = "help"; Back returns no Intent.
 */
public class MixView extends Activity {

	private static final String TAG = "MixView";

	/** Height of the screen in px, known once a MixView has been created. */
	public static int SCREEN_HEIGHT;

	private TextView textStatus;
	private ArrayAdapter<String> adapter;
	private final List<String> placeIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		int padding = (int) (12 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setText("Places around you");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		header.addView(title, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView help = new TextView(this);
		help.setText("Help");
		help.setTextColor(Color.WHITE);
		help.setPadding(padding, 0, 0, 0);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer("help");
			}
		});
		header.addView(help);
		root.addView(header);

		textStatus = new TextView(this);
		textStatus.setTextColor(Color.LTGRAY);
		textStatus.setPadding(padding, 0, padding, padding);
		textStatus.setText("Looking for places...");
		root.addView(textStatus);

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.WHITE);
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				answer(placeIds.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		Bundle extras = getIntent().getExtras();
		String appId = extras.getString("app_id");
		String appTitle = extras.getString("app_title");
		String lat = String.valueOf(extras.getDouble("latitude"));
		String lng = String.valueOf(extras.getDouble("longitude"));
		String menuId = extras.getString("menu_id");
		// The themed variant of the app keeps its places under its own title.
		final String url = "extras_app".equalsIgnoreCase(appId)
				? UrlCreator.getMapFeedExtras(appTitle, lat, lng, menuId, "1")
				: UrlCreator.getMapFeed(appId, lat, lng, menuId, "1");
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadPlaces(url);
			}
		}).start();
	}

	private void answer(String id) {
		Intent data = new Intent();
		data.putExtra("id", id);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Runs off the main thread: reads the feed, then shows its places on the main thread. */
	private void loadPlaces(String url) {
		final List<String> ids = new ArrayList<String>();
		final List<String> rows = new ArrayList<String>();
		String failure = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();

			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (!"0".equals(json.getString("error_code"))) {
				failure = json.optString("error_msg");
			} else {
				JSONArray items = json.getJSONObject("result").getJSONArray("item");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					String placeId = item.optString("place_id");
					if (placeId.length() == 0) {
						continue;
					}
					String row = item.optString("name");
					JSONObject location = item.optJSONObject("location");
					if (location != null && location.has("km")) {
						row += "\n" + location.getString("km") + " km.";
					}
					ids.add(placeId);
					rows.add(row);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "map feed " + url, e);
			failure = e.toString();
		}
		final String message = failure != null ? "No places: " + failure
				: rows.isEmpty() ? "No places around you" : rows.size() + " places around you";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				placeIds.clear();
				placeIds.addAll(ids);
				adapter.clear();
				for (String row : rows) {
					adapter.add(row);
				}
				textStatus.setText(message);
			}
		});
	}
}
