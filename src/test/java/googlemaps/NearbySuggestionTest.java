/*
 * Checks the nearby list that the route map's nearby control fills, starting from
 * MapRouteTest.openRouteMap for place 1005. The first test taps an entry and follows the
 * MapActivity intent it starts. It then checks that the new map's refresh carries every extra of
 * that intent. The second test turns location off before the list is requested and reads the list
 * fragment's own coordinates.
 */
package googlemaps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

/** The nearby places that the route map's NEARBY button lists. */
@RunWith(RobolectricTestRunner.class)
public class NearbySuggestionTest {

	@Test
	public void nearbyListsThePlacesNearThePlaceAndOpensTheRouteToOne() throws Exception {
		App.online();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// The same start as MapRouteTest.setUp, which openRouteMap relies on.
		ApplicationConfig.MENU_ID = "1";
		final MapActivity map = MapRouteTest.openRouteMap().get();
		map.findViewById(R.id.nearby_control).performClick();
		// Waits until the list has an adapter and laid-out rows. getChildCount stays zero until
		// the looper idling in waitFor has laid the list out.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				ListView list = (ListView) map.findViewById(R.id.list_suggest_nearby);
				return list != null && list.getAdapter() != null && list.getChildCount() > 0;
			}
		});
		// The other places to go nearest Jim Thompson House (1005), nearest first, km from it.
		ListView list = (ListView) map.findViewById(R.id.list_suggest_nearby);
		assertEquals(10, list.getAdapter().getCount());
		// Row texts alternate distance, then name, so the first six entries cover the three
		// nearest places.
		assertEquals(Arrays.asList("2.4 km.", "Lumphini Park", "3.8 km.", "Wat Pho", "4.0 km.", "Bangkok National Museum"),
				App.texts(list).subList(0, 6));

		// A tap opens the route map to that place, whose own nearby list is asked for it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tap finishes the current map and starts another, so the intent is read only once the
		// map is finishing.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return map.isFinishing();
			}
		});
		Intent toPlace = shadowOf(map).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), toPlace.getComponent().getClassName());
		// A delta of 0 means the coordinates must come through exactly.
		assertEquals(13.7314, toPlace.getDoubleExtra("latitude", 0), 0);
		assertEquals(100.5414, toPlace.getDoubleExtra("longitude", 0), 0);
		assertEquals("Lumphini Park", toPlace.getStringExtra("address"));
		assertEquals("1007", toPlace.getStringExtra("place_id"));

		// Its refresh keeps the place's detail for the info window.
		MapActivity nearby = Robolectric.buildActivity(MapActivity.class, toPlace).setup().get();
		// A route from the device fix to the new place, 1.7 km away.
		MapRouteTest.waitForText(nearby, "3 mins  ( 1.7 km )");
		nearby.findViewById(R.id.image_position).performClick();
		Intent refresh = shadowOf(nearby).getNextStartedActivity();
		// Only the keys of toPlace are compared, each named in the failure message; the refresh
		// may carry more keys.
		for (String key : toPlace.getExtras().keySet()) {
			assertEquals(key, toPlace.getExtras().get(key), refresh.getExtras().get(key));
		}
	}

	@Test
	public void withLocationOffNearbyListsFromTheLastFix() throws Exception {
		App.online();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		ApplicationConfig.MENU_ID = "1";
		final MapActivity map = MapRouteTest.openRouteMap().get();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The providers go off after the map is open, so the list request runs with location off.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		map.findViewById(R.id.nearby_control).performClick();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				ListView list = (ListView) map.findViewById(R.id.list_suggest_nearby);
				return list != null && list.getAdapter() != null && list.getChildCount() > 0;
			}
		});
		NearbySuggestion nearby = (NearbySuggestion) map.getSupportFragmentManager().findFragmentById(R.id.listFragment);
		// The fragment's coordinates equal App's fix, which online() set as the GPS last known
		// location.
		assertEquals(App.LATITUDE, nearby.latitude, 1e-9);
		assertEquals(App.LONGITUDE, nearby.longitude, 1e-9);
		assertEquals(Arrays.asList("2.4 km.", "Lumphini Park"), App.texts(nearby.list_suggest_nearby).subList(0, 2));
	}
}
