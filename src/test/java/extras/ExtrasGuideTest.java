/*
 * Walks the art theme's guide in the extras build. hub reaches the guide's hub from the splash,
 * through the highlights and the first-run loader; open then taps TO GO to get the tabbed guide.
 * The tests check the places list, the category picker and its filter, the map markers, the AR
 * view, search, and the nearby list reached from a route. quiet waits for Settings.HTTPLoader's
 * running and pending queues to empty, and it or App.waitFor comes before most view reads because
 * the feed answers asynchronously.
 */
package extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import configuration.Settings;
import testsupport.App;

/** The theme's guide (art_in_thailand), from the launcher's splash, with the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasGuideTest {

	@Before
	public void setUp() {
		App.online();
	}

	@Test
	public void hubListAndFilterPickerShowTheThemesOwn() {
		Activity hub = hub();
		// Only the suffix is compared: the hub's last four menu entries.
		assertTrue(texts(hub).endsWith("ART, CITY GUIDE, TO GO, TO PLAY]"));
		TabActivity guide = open(hub);
		// The art places to go of stubs/feedserver/data/places.json.
		assertEquals("[Bangkok National Museum, Big Buddha, Hua Hin Railway Station, Jim Thompson House, Old Phuket Town Walk, "
				+ "Sanctuary of Truth, Tiger Cave Temple, Wat Arun, Wat Mahathat, Wat Nong Bua, Wat Pho, Wat Phra Si Sanphet, "
				+ "Wat Phra That Doi Suthep, Wat Rong Khun]", new TreeSet<String>(names(guide, R.id.listview_guide)).toString());

		// icon_right_2 opens the category picker, whose two rows appear once the categories have
		// loaded.
		guide.findViewById(R.id.icon_right_2).performClick();
		App.idle();
		final ListView picker = (ListView) guide.findViewById(R.id.sample_activity_list);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return picker.getChildCount() == 2;
			}
		});
		assertTrue(texts(guide).endsWith("CHOOSE A CATEGORY, DONE, Temples, Museums]"));
		// Tapping Temples finishes the guide and queues a filtered guide whose intent carries
		// filter true, category id 11 and the label.
		picker.getChildAt(0).findViewById(R.id.sample_activity_list_group_item_background).performClick();
		Intent filter = App.next();
		assertEquals("[true, 11, Temples]", "[" + filter.getBooleanExtra("filter", false) + ", "
				+ filter.getStringExtra("cat_id") + ", " + filter.getStringExtra("text_filter") + "]");
		assertTrue(guide.isFinishing());
		// The filtered list is ordered by distance, so a List rather than a sorted set is
		// compared.
		TabActivity temples = (TabActivity) App.start(filter);
		// The art temples to go, nearest first from the device location.
		assertEquals("[Wat Pho, Wat Arun, Wat Phra Si Sanphet, Wat Mahathat, Sanctuary of Truth, Wat Nong Bua, "
				+ "Wat Phra That Doi Suthep, Tiger Cave Temple, Wat Rong Khun, Big Buddha]", names(temples, R.id.list_fragment).toString());
	}

	@Test
	public void pickerBroughtBackFromTheBackStackListsItsCategoriesAgain() {
		TabActivity guide = open(hub());
		guide.findViewById(R.id.icon_right_2).performClick();
		// Lets the picker finish loading before the help is laid over it.
		quiet();
		// The help goes over the picker; Back pops it, and the same picker makes its view again.
		((GuidemenuExcute) guide).onFragmentShowHelp(null, null);
		// Running pending transactions makes the help's add, and then Back's pop, take effect
		// before the picker's view is looked up again.
		guide.getFragmentManager().executePendingTransactions();
		guide.onBackPressed();
		guide.getFragmentManager().executePendingTransactions();
		final ListView again = (ListView) guide.findViewById(R.id.sample_activity_list);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return again.getAdapter() != null && again.getChildCount() > 0;
			}
		});
		quiet();
		// The screen's texts are also the failure message, so a mismatch shows what was actually
		// there.
		assertTrue(texts(guide), texts(guide).endsWith("CHOOSE A CATEGORY, DONE, Temples, Museums]"));
	}

	@Test
	public void mapsArSearchAndNearbyAskForTheThemesPlaces() throws Exception {
		TabActivity guide = open(hub());
		// Tab 2 is the map; its markers are reached by reflection through the activity's mMap
		// field and that object's markers map, whose keys are the Marker objects.
		guide.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		quiet();
		Object map = field(guide.getCurrentActivity(), "mMap");
		TreeSet<String> markers = new TreeSet<String>();
		for (Object marker : ((Map<?, ?>) field(map, "markers")).keySet()) {
			markers.add(((Marker) marker).getTitle());
		}
		// Titles are place ids plus the device's own marker, and the TreeSet sorts them so the
		// order of adding does not matter.
		assertEquals("[1001, 1002, 1004, 1005, 1101, 1201, 1301, 1302, 1401, 1501, 1601, 1802, 1901, 1903, Current Location]",
				markers.toString());

		// Tab 1 queues the AR screen as a separate activity, which is started by hand from that
		// intent.
		guide.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		App.idle();
		final Activity ar = App.start(App.next());
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return texts(ar).contains("10 places around you, Jim Thompson House\n1.2 km.");
			}
		});

		guide.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		guide.findViewById(R.id.icon_right_1).performClick();
		final Activity search = App.follow(guide);
		((EditText) search.findViewById(R.id.search_view)).append("ang");
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return texts(search).equals("[ang, CANCEL, B, Bangkok National Museum]");
			}
		});

		ListView list = (ListView) guide.getCurrentActivity().findViewById(R.id.listview_guide);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// waitForStart waits for the detail's intent that the row tap produces.
		Activity detail = App.start(App.waitForStart());
		// From the detail, directions start the route, and the route's nearby control fills
		// list_suggest_nearby.
		detail.findViewById(R.id.direction_control).performClick();
		Activity route = App.start(App.next());
		route.findViewById(R.id.nearby_control).performClick();
		App.idle();
		final ListView nearby = (ListView) route.findViewById(R.id.list_suggest_nearby);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0;
			}
		});
		// The art places to go nearest the device, but Jim Thompson House (the first row of the list).
		assertEquals("[Wat Pho, Bangkok National Museum, Wat Arun, Wat Phra Si Sanphet, Wat Mahathat, Sanctuary of Truth, "
				+ "Hua Hin Railway Station, Wat Nong Bua, Wat Phra That Doi Suthep, Tiger Cave Temple]", names(nearby, R.id.place_nearby).toString());
	}

	/** The launcher's splash, then the highlights (which name the theme), closed to the guide's hub. */
	static Activity hub() {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Five seconds of looper time is enough to pass the splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Activity highlights = App.follow(splash);
		// The first run's loader, which the highlights start.
		final Activity loader = App.start(App.next());
		// Waits until the loader has finished seeding, then lets the highlights' own feed requests
		// settle before closing them.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return loader.isFinishing();
			}
		});
		quiet();
		highlights.findViewById(R.id.close_control).performClick();
		return App.follow(highlights);
	}

	/** The hub's TO GO: the guide's tabs with the list loaded. */
	private static TabActivity open(Activity hub) {
		hub.findViewById(R.id.togo_control).performClick();
		TabActivity guide = (TabActivity) App.start(App.next());
		quiet();
		return guide;
	}

	static String texts(Activity activity) {
		// Idles first, so pending layout and posted work run before the texts are collected.
		App.idle();
		return App.texts(activity.getWindow().getDecorView()).toString();
	}

	/** Waits until the feed loader has nothing running or waiting. */
	static void quiet() {
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// Both the executing map and the high-priority pending stack of the shared loader
				// must be empty.
				return Settings.HTTPLoader.executingLoaderObj.isEmpty() && Settings.HTTPLoader.pendingHIGHLoaderObjStack.isEmpty();
			}
		});
	}

	private static List<String> names(TabActivity guide, int list) {
		quiet();
		// The list is looked up in the current tab's activity, and header_detail holds each row's
		// place name.
		return names((ListView) guide.getCurrentActivity().findViewById(list), R.id.header_detail);
	}

	/** The distinct texts of the view with the given id in every row, in row order. */
	private static List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Calling getView without a recycled view inflates every row, including rows never
			// laid out on screen; a name repeated across rows is kept only once.
			View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(id)).getText().toString();
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the object's own class and not in its superclasses, so
		// the field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
