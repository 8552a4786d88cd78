/*
 * Drives the route map the way a user reaches it. openRouteMap fills a detail screen for place
 * 1005, taps its direction control and builds the MapActivity that the tap starts. Each test then
 * waits on the distance text before it checks what was drawn. The checks read the map's private
 * polyline and marker collections by reflection and compare points as five-decimal strings. Every
 * test relies on setUp for a network, a GPS fix at App.LATITUDE/App.LONGITUDE and menu "1".
 */
package googlemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import configuration.Settings;

import testsupport.App;
import testsupport.LegacyMediaStore;

/** The route map that the detail's "get direction" opens, and saving its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRouteTest {

	/** Jim Thompson House (place 1005 of the stand-in's data). */
	static final LatLng PLACE = new LatLng(13.7492, 100.5283);

	/**
	 * Runs before each test. App.online() clears the app's province globals and enables GPS with a
	 * fresh fix, so each test opens its own route map from the same device state.
	 */
	@Before
	public void setUp() {
		App.online();
		// What the app's start sets for every screen (display size, app id).
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Assigned after the splash has run, and equal to the "menu_id" extra that openRouteMap
		// passes.
		ApplicationConfig.MENU_ID = "1";
	}

	@Test
	public void routeFromTheDeviceToThePlaceForEachMode() throws Exception {
		MapActivity map = openRouteMap().get();
		assertEquals("Jim Thompson House", text(map, R.id.target_text));
		// 1.22 km in a straight line from the device; driving at 40 km/h takes 2 minutes.
		waitForText(map, "2 mins  ( 1.2 km )");
		GoogleMap googleMap = mapOf(map);
		// The first polyline must run from the device's fix to the place. Points go through at(),
		// so differences past the fifth decimal (about a metre) do not fail.
		List<LatLng> line = polylines(googleMap).get(0).getPoints();
		assertEquals(at(new LatLng(App.LATITUDE, App.LONGITUDE)), at(line.get(0)));
		assertEquals(at(PLACE), at(line.get(line.size() - 1)));

		// The mode picker opens from the distance bar; each mode asks for its own route.
		map.findViewById(R.id.distance_control).performClick();
		// The distance is the same but the times are longer: 5 mins by bike and 15 on foot. Each
		// text appears only after that mode's route has come back.
		map.findViewById(R.id.by_bike_control).performClick();
		waitForText(map, "5 mins  ( 1.2 km )");
		map.findViewById(R.id.distance_control).performClick();
		map.findViewById(R.id.by_walk_control).performClick();
		waitForText(map, "15 mins  ( 1.2 km )");
		// After three routes there is still one line and one marker at the place, so each new
		// route replaces the earlier drawing instead of adding to it.
		assertEquals(1, polylines(googleMap).size());
		assertEquals(1, markersAt(googleMap, PLACE));
	}

	@Test
	public void withoutAFixTheRouteStartsAtTheLastOneOrIsNotFound() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Location turned off on the route map: the route starts at the last fix.
		ActivityController<MapActivity> controller = openRouteMap();
		MapActivity map = controller.get();
		waitForText(map, "2 mins  ( 1.2 km )");
		// Both providers are switched off, as when the user turns location off while this screen
		// is open.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		((TextView) map.findViewById(R.id.distance_text)).setText("");
		// The pause and resume make the screen look at location again, now with both providers
		// off.
		controller.pause().resume();
		// The network control must be visible while location is off.
		assertTrue(map.findViewById(R.id.network_control).isShown());
		waitForText(map, "2 mins  ( 1.2 km )");

		// Location on without a fix yet: no route from (0, 0), at sea.
		Settings.last_latitude = 0;
		Settings.last_longitude = 0;
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is enabled but has no last known location, so the new map has neither a current nor
		// a saved fix.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		final MapActivity lost = openRouteMap().get();
		// The failure shows as an alert dialog that may appear after the map is built, so the
		// condition polls the latest dialog for its message.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				return dialog != null && dialog.isShowing()
						&& "No route direction. Please Try Again".equals(shadowOf(dialog).getMessage().toString());
			}
		});
		// No route line is drawn on the map that found no start.
		assertEquals(0, polylines(mapOf(lost)).size());
	}

	@Test
	public void savedMapPictureIsWrittenAndAddedToPhotos() throws Exception {
		final MapActivity map = openRouteMap().get();
		waitForText(map, "2 mins  ( 1.2 km )");
		// Opening the share panel adds the save control. findViewById returns null until then,
		// which is what the wait below checks.
		map.findViewById(R.id.share_rela).performClick();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return map.findViewById(R.id.save_control) != null;
			}
		});
		// Installed just before the save, so the picture's media row is accepted even if it names
		// a file path.
		LegacyMediaStore.install();
		map.findViewById(R.id.save_control).performClick();
		// Shown right after the tap, before the save finishes; the wait below then expects the
		// finished text.
		assertEquals("EXPORTING", text(map, R.id.export_text));
		waitForText(map, R.id.export_text, "Saved to Photos");

		// The map's picture, as a JPEG under <external storage>/<app title>/.
		File file = new File(Environment.getExternalStorageDirectory(), map.getString(R.string.app_title) + "/B.jpg");
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// Every JPEG starts with the bytes FF D8. %02x adds 256 to a negative byte, so -1 and -40
		// print as "ff" and "d8".
		assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1]));
		// The decoded picture is as wide as the map view, so the capture is full-width.
		assertEquals(map.findViewById(R.id.map_control).getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		assertEquals("File is Saved in  " + file, ShadowToast.getTextOfLatestToast());
		Cursor photos = map.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(photos.moveToFirst());
		assertEquals("B.jpg", photos.getString(photos.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
		assertEquals("image/jpeg", photos.getString(photos.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
		// Exactly one picture row is expected: the one this save added.
		assertEquals(1, photos.getCount());
		photos.close();
	}

	/** Opens the detail of place 1005 as the guide does, then taps "get direction". */
	static ActivityController<MapActivity> openRouteMap() {
		// The extras are key/value pairs read two at a time, so an odd-length array would throw on
		// extras[i + 1]. All values are strings, including the coordinates and the bookmark flag.
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		String[] extras = { "_name", "Jim Thompson House", "_dest_name", "Bangkok", "_detail", "Six teak houses.",
				"share", "http://www.api-server.example/place/1005", "_address", "Soi Kasemsan 2, Rama I Road",
				"_phone", "+66 2 555 1005", "_lat", "13.7492", "_lon", "100.5283", "_bookmark", "false",
				"_attr_id", "1005", "menu_id", "1", "from_view", "guide" };
		for (int i = 0; i < extras.length; i += 2) {
			toDetail.putExtra(extras[i], extras[i + 1]);
		}
		toDetail.putStringArrayListExtra("_image_list", new ArrayList<String>());
		Activity detail = App.start(toDetail);
		// Drains the screens the detail started while opening, so the next call returns only the
		// one the tap starts.
		while (shadowOf(detail).getNextStartedActivity() != null) {
		}
		detail.findViewById(R.id.direction_control).performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		// The tap must start the route map. setup() then creates, starts, resumes and shows it.
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		return Robolectric.buildActivity(MapActivity.class, toMap).setup();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(Activity activity, String text) {
		waitForText(activity, R.id.distance_text, text);
	}

	static void waitForText(final Activity activity, final int id, final String text) {
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return text.equals(text(activity, id));
			}
		});
	}

	static GoogleMap mapOf(MapActivity map) {
		// The map fragment declared under R.id.map; its GoogleMap holds what the route drew.
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@SuppressWarnings("unchecked")
	static List<PolylineOptions> polylines(GoogleMap map) throws Exception {
		// Reads the private field by name. getDeclaredField finds only fields declared on the
		// map's own class, and an unknown name throws NoSuchFieldException.
		return (List<PolylineOptions>) field(map, "polylines");
	}

	static int markersAt(GoogleMap map, LatLng position) throws Exception {
		int count = 0;
		// The markers field is a map whose keys are the Marker objects. Each key whose rounded
		// position matches adds one to the count.
		for (Object marker : ((Map<?, ?>) field(map, "markers")).keySet()) {
			count += at(((Marker) marker).getPosition()).equals(at(position)) ? 1 : 0;
		}
		return count;
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Rounds to five decimals, so PLACE becomes "13.74920,100.52830" and points that differ only
	 * in float noise compare equal.
	 */
	static String at(LatLng point) {
		return String.format("%.5f,%.5f", point.latitude, point.longitude);
	}
}
