package com.ralrelio.tat210.guidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;

/** The Maps tab of the guide's category screen. */
@RunWith(RobolectricTestRunner.class)
public class MapsTabTest {

	@Test
	public void mapsTabShowsEveryPlaceOfTheCategoryAndOpensTheTappedOne() throws Exception {
		// The places "to go" (menu 1) of the stand-in's data: 26, on three pages.
		final Map<String, LatLng> places = new HashMap<String, LatLng>();
		JSONArray data = new JSONArray(new String(Files.readAllBytes(new File("stubs/feedserver/data/places.json").toPath()), "UTF-8"));
		for (int i = 0; i < data.length(); i++) {
			JSONObject place = data.getJSONObject(i);
			if (place.getString("menu").equals("1")) {
				places.put(place.getString("id"), new LatLng(place.getDouble("lat"), place.getDouble("lng")));
			}
		}
		// Jim Thompson House, 1.2 km from the device, is the nearest.
		String nearest = "1005";

		App.online();
		App.firstRunDone();
		Activity guide = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		App.idle();
		guide.findViewById(R.id.togo_control).performClick();
		GuidemenuExcute tabs = (GuidemenuExcute) App.follow(guide);
		tabs.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		App.idle();
		final GuideMenuMapActivity map = (GuideMenuMapActivity) tabs.getLocalActivityManager().getCurrentActivity();

		// Every page loaded: a marker per place at its place, one more on the first place, and the device.
		final Map<?, ?> markers = (Map<?, ?>) field(map.mMap, "markers");
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return markers.size() == places.size() + 2 && "Successfull Load Map".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Map<String, Integer> seen = new HashMap<String, Integer>();
		for (Object key : markers.keySet()) {
			Marker marker = (Marker) key;
			LatLng at = "Current Location".equals(marker.getTitle()) ? new LatLng(App.LATITUDE, App.LONGITUDE) : places.get(marker.getTitle());
			assertEquals(at.latitude, marker.getPosition().latitude, 0);
			assertEquals(at.longitude, marker.getPosition().longitude, 0);
			seen.put(marker.getTitle(), seen.containsKey(marker.getTitle()) ? 2 : 1);
		}
		assertEquals(places.size() + 1, seen.size());
		assertEquals(2, (int) seen.get(nearest));
		App.waitFor(new App.Condition() {
			public boolean holds() {
				try {
					return ((CameraPosition) field(map.mMap, "camera")).zoom == 17;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		assertEquals(places.get(nearest).latitude, ((CameraPosition) field(map.mMap, "camera")).target.latitude, 1e-9);

		// A tap on the marker in the middle (the nearest place, of page 1) shows its panel.
		View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		long t = SystemClock.uptimeMillis();
		float x = mapView.getWidth() / 2f;
		float y = mapView.getHeight() / 2f - 10;
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
		assertEquals("[Jim Thompson House, Six teak houses by a canal holding a collection of Asian art., "
				+ "1.2 km]", App.texts(map.findViewById(R.id.default_control)).toString());

		// A tap on the panel opens the place's detail.
		App.forgetStarted();
		map.findViewById(R.id.default_control).performClick();
		Intent detail = App.waitForStart();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Jim Thompson House", detail.getStringExtra("_name"));
		assertEquals(nearest, detail.getStringExtra("_attr_id"));
		assertEquals("1", detail.getStringExtra("menu_id"));

		// Back on the tab (the screen paused and resumed) the same markers are shown, none twice.
		tabs.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		tabs.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		App.idle();
		assertEquals(places.size() + 2, markers.size());

		// A later page: a place without a thumbnail whose coordinates carry a word gets its one
		// marker, the camera stays on the first place, a place without a location is skipped.
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);
		String at = "location:{address:'',phone:'',km:'1.0',lat:'13.75 N',lng:'100.5 E'}";
		map.onHttpLoaderSuccess(new HttpLoaderObject("", map, tag, HttpLoader.PRIORITY.HIGH, false, null, false),
				"{error_code:'0',error_msg:'',result:{next_page:null,item:[{place_id:'x2'," + at
				+ "},{place_id:'x1'},{place_id:'x3'," + at + "}]}}");
		App.waitFor(() -> markers.keySet().stream().anyMatch(m -> "x3".equals(((Marker) m).getTitle())));
		assertEquals(places.size() + 4, markers.size());
		Marker added = (Marker) markers.keySet().toArray()[places.size() + 2];
		assertEquals("x2 13.75 100.5", added.getTitle() + " " + added.getPosition().latitude + " " + added.getPosition().longitude);
		assertEquals(places.get(nearest).latitude, ((CameraPosition) field(map.mMap, "camera")).target.latitude, 1e-9);
	}

	@Test
	public void backOutsideTheCategoryScreenClosesTheMap() {
		App.online();
		App.firstRunDone();
		Activity map = Robolectric.buildActivity(GuideMenuMapActivity.class).setup().get();
		map.onBackPressed();
		assertTrue(map.isFinishing());
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
