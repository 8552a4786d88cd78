/*
 * Robolectric tests of My Trip's bookmark tabs. setUp stores three bookmarks through DBClass, and
 * each test reaches MyTripTabFragment from the splash through the guide's drawer. The tests then
 * read the four counters and the rows' fronts, swipe a row to delete it, or tap it to open the
 * detail. Two tests pause and stop the controller, change bookmarks elsewhere, then restart and
 * resume it to check that the tab reloads from the database. The swipe and tap helpers send raw
 * touch events to the ListView so that its own gesture handling runs.
 */
package com.ralrelio.tat210.mytipmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import configuration.Settings;
import database.DBClass;

import testsupport.App;

/** My Trip, opened from the drawer of the guide, over bookmarks stored as the detail's dialog stores them. */
@RunWith(RobolectricTestRunner.class)
public class MyTripTest {

	/**
	 * Base of the stored picture URLs; the share link checked below uses the same host with
	 * /place/ and the id.
	 */
	private static final String PICTURES = "http://www.api-server.example/pictures/";

	private DBClass db;

	@Before
	public void setUp() {
		App.online();
		// Opened on the application context, the same database the screens read.
		db = new DBClass(RuntimeEnvironment.getApplication());
		// Places of stubs/feedserver/data/places.json: two to go, one to eat, in Bangkok.
		db.InsertData("1001", "Wat Arun", "1", PICTURES + "orange.png", "Bangkok");
		db.InsertData("1002", "Wat Pho", "1", PICTURES + "yellow.png", "Bangkok");
		db.InsertData("1012", "Yaowarat Night Noodles", "3", PICTURES + "red.png", "Bangkok");
	}

	@Test
	public void tabsCountTheirBookmarksAndListTheChosenOne() {
		// Adds 100 bookmarks under menu "4", which its counter shows capped as "99+".
		for (int i = 0; i < 100; i++) {
			db.InsertData("9" + i, "Place " + i, "4", PICTURES + "green.png", "Bangkok");
		}
		Activity trip = openMyTrip().get();
		assertEquals(Arrays.asList("MENU", "MY TRIP"), App.texts(trip.findViewById(R.id.mytrip_header)));
		// Counter order is go, sleep, eat, play: 2, 0, 1 and 100, capped.
		assertEquals(Arrays.asList("2", "0", "1", "99+"), counters(trip));
		// The go tab is shown first, its rows in insertion order.
		assertEquals(Arrays.asList("Wat Arun", "Bangkok", "Wat Pho", "Bangkok"), rows(trip));
		final ImageView picture = (ImageView) trip.findViewById(R.id.image_trip);
		// The picture loads asynchronously from the stored URL.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return picture.getDrawable() != null;
			}
		});

		trip.findViewById(R.id.rela_sub_eat).performClick();
		App.idle();
		assertEquals(Arrays.asList("Yaowarat Night Noodles", "Bangkok"), rows(trip));

		// The sleep counter selects that tab, which holds no bookmarks.
		trip.findViewById(R.id.counter_tosleep).performClick();
		App.idle();
		assertTrue(trip.findViewById(R.id.listFragment).findViewById(R.id.no_result).isShown());
		// The empty note's link starts the guide and finishes My Trip.
		trip.findViewById(R.id.discover_text).performClick();
		assertEquals(GuideMenuActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(trip.isFinishing());
	}

	@Test
	public void swipeRevealsDeleteWhichRemovesTheBookmark() {
		// 100 more under menu "1" make 102 go bookmarks.
		for (int i = 0; i < 100; i++) {
			db.InsertData("9" + i, "Place " + i, "1", PICTURES + "green.png", "Bangkok");
		}
		Activity trip = openMyTrip().get();
		ListView list = (ListView) trip.findViewById(R.id.example_lv_list);
		View row = list.getChildAt(0);
		// Drawn leftwards from 0.8 to 0.2 of the row's width; with a row and screen both 1080
		// wide, the front ends at -(1080 - 810) = -270.
		swipe(list, row, 0.8f, 0.2f);
		// The front slides aside until three quarters of the screen width stay in sight.
		assertEquals(-(row.getWidth() - Settings.SCREEN_WIDTH * 3 / 4), row.findViewById(R.id.mytrip_control).getTranslationX(), 1);
		assertTrue(row.findViewById(R.id.rela_delete).isShown());

		row.findViewById(R.id.rela_delete).performClick();
		App.idle();
		// 102 - 1 leaves 101; with 1001 gone, 1002 is first, and the eat tab keeps its one
		// bookmark.
		assertEquals(101, db.SelectAllData("1").size());
		assertEquals("1002", db.SelectAllData("1").get(0).gBookmarkID());
		assertEquals(1, db.SelectAllData("3").size());
		// The remaining 101 still show as "99+".
		assertEquals(Arrays.asList("Wat Pho", "Bangkok", "Place 0", "Bangkok"), rows(trip).subList(0, 4));
		// The badge is capped as My Trip writes it.
		assertEquals(Arrays.asList("99+", "0", "1", "0"), counters(trip));
	}

	@Test
	public void tappingARowOpensThePlaceWithItsShareLink() {
		ActivityController<MyTripTabFragment> controller = openMyTrip();
		Activity trip = controller.get();
		trip.findViewById(R.id.rela_sub_eat).performClick();
		App.idle();
		ListView list = (ListView) trip.findViewById(R.id.example_lv_list);
		// A touch tap rather than performItemClick, so the list's swipe handling sees it first.
		tap(list, list.getChildAt(0));
		Intent detail = App.waitForStart();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1012", detail.getStringExtra("_attr_id"));
		assertEquals("Yaowarat Night Noodles", detail.getStringExtra("_name"));
		assertEquals("3", detail.getStringExtra("menu_id"));
		// A row opened from My Trip is already bookmarked, hence "true".
		assertEquals("true", detail.getStringExtra("_bookmark"));
		assertEquals("http://www.api-server.example/place/1012", detail.getStringExtra("share"));
		assertEquals(Arrays.asList(PICTURES + "red.png", PICTURES + "yellow.png"), detail.getStringArrayListExtra("_image_list"));

		// The place taken off the trip in the detail's dialog is gone from the tab on return.
		controller.pause().stop();
		// The detail runs while My Trip is stopped, as it would on top of it.
		Activity place = App.start(detail);
		place.findViewById(R.id.bookmark).performClick();
		App.idle();
		// The dialog offers DELETE because the place is already bookmarked.
		assertEquals("DELETE", text(place, R.id.add_txt));
		place.findViewById(R.id.add_control).performClick();
		App.idle();
		// Restart and resume make the tab reload; the eat counter drops to 0.
		controller.restart().resume();
		App.idle();
		assertEquals("0", text(trip, R.id.counter_toeat));
		assertTrue(trip.findViewById(R.id.listFragment).findViewById(R.id.no_result).isShown());
	}

	@Test
	public void onReturnTheEmptiedTabHidesItsEmptyNoteOnceFilledAgain() {
		ActivityController<MyTripTabFragment> controller = openMyTrip();
		Activity trip = controller.get();
		trip.findViewById(R.id.rela_sub_eat).performClick();
		App.idle();
		ListView list = (ListView) trip.findViewById(R.id.example_lv_list);
		// Deletes the only eat bookmark, leaving the tab empty.
		swipe(list, list.getChildAt(0), 0.8f, 0.2f);
		list.getChildAt(0).findViewById(R.id.rela_delete).performClick();
		App.idle();
		View noResult = trip.findViewById(R.id.listFragment).findViewById(R.id.no_result);
		assertTrue(noResult.isShown());
		// The place bookmarked again on another screen is listed on return.
		controller.pause().stop();
		// Re-inserted while the screen is stopped, as another screen would do it.
		db.InsertData("1012", "Yaowarat Night Noodles", "3", PICTURES + "red.png", "Bangkok");
		controller.restart().resume();
		App.settle(trip);
		// The note must be hidden again once rows return, not only while empty.
		assertFalse(noResult.isShown());
		assertEquals(Arrays.asList("Yaowarat Night Noodles", "Bangkok"), rows(trip));
	}

	/** From the launcher's splash through the highlights to the guide, then the drawer's My Trip. */
	private static ActivityController<MyTripTabFragment> openMyTrip() {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the splash's cover time
		// follow gives the activity the splash started, here the highlights.
		Activity highlights = App.follow(splash);
		highlights.findViewById(R.id.close_control).performClick();
		Activity guide = App.follow(highlights);
		guide.findViewById(R.id.item5).performClick();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		// A separate controller over the drawer's intent lets the tests drive My Trip's lifecycle.
		ActivityController<MyTripTabFragment> trip = Robolectric.buildActivity(MyTripTabFragment.class, intent).setup();
		App.idle();
		// Forgets what the earlier screens started (the highlights' first-run loader).
		App.forgetStarted();
		return trip;
	}

	private static List<String> counters(Activity trip) {
		return Arrays.asList(text(trip, R.id.counter_togo), text(trip, R.id.counter_tosleep),
				text(trip, R.id.counter_toeat), text(trip, R.id.counter_toplay));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the rows' fronts. */
	private static List<String> rows(Activity trip) {
		ListView list = (ListView) trip.findViewById(R.id.example_lv_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.addAll(App.texts(list.getChildAt(i).findViewById(R.id.mytrip_control)));
		}
		return texts;
	}

	/** A finger drawn sideways across the row, from and to the given fractions of its width. */
	private static void swipe(ListView list, View row, float from, float to) {
		// Row coordinates are relative to the list, so y is the row's middle in the list.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Five equal moves; from 0.8 to 0.2 the x goes 0.68, 0.56, 0.44, 0.32, 0.2 of the width,
		// 10 ms apart, with the up at t + 60.
		int steps = 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() * from, y, 0));
		for (int i = 1; i <= steps; i++) {
			float x = row.getWidth() * (from + (to - from) * i / steps);
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 10, MotionEvent.ACTION_UP, row.getWidth() * to, y, 0));
		App.idle();
	}

	private static void tap(ListView list, View row) {
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 50 ms between down and up keeps it a tap, not a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
	}
}
