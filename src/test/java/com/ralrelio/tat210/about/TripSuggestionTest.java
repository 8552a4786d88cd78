/*
 * Drives the About screen's trip suggestion tab the way a user does, then the day-by-day detail
 * screen that a trip opens. Each test opens the About tabs, clicks the second tab and reads the
 * list in the TRIP local activity. The helpers at the bottom find the ViewPager's current fragment
 * by the tag FragmentPagerAdapter gives it, and check that an ImageView has a drawable. The tests
 * cover the trip list and its day pages, an empty or failed answer that ends on the no-result
 * view, and a day page rebuilt from saved state after its statics are cleared.
 */
package com.ralrelio.tat210.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class TripSuggestionTest {

	@Before
	public void setUp() {
		App.online();
		AboutTest.pastTheStart();
	}

	@Test
	public void tripsListThenATripShowsOnePagePerDayWithThatDaysStops() {
		AboutTabActivity about = AboutTest.open();
		((TabWidget) about.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		// The click on tab 1 makes the TRIP local activity current, and its list_suggest list
		// holds one row per trip.
		final ListView trips = (ListView) about.myLocalActivity.getActivity("TRIP").findViewById(R.id.list_suggest);
		// The wait needs at least two rows laid out and the second row's picture drawn, because
		// the click below uses child 1.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return trips.getChildCount() > 1 && picture(trips.getChildAt(1), R.id.image_trip);
			}
		});
		List<String> titles = new ArrayList<String>();
		// Titles are read from a fresh adapter view for each position rather than from the visible
		// children, so rows off screen are counted too.
		for (int i = 0; i < trips.getCount(); i++) {
			titles.addAll(App.texts(trips.getAdapter().getView(i, null, trips)));
		}
		assertEquals(Arrays.asList("Three days of old Bangkok", "North in two days", "A weekend by the sea"), titles);

		// Clicks the second trip, at position 1; the extras checked next show that its id is 32
		// and that it lasts 2 days.
		trips.performItemClick(trips.getChildAt(1), 1, 1);
		Intent intent = App.next();
		assertEquals("32", intent.getStringExtra("trip_id"));
		assertEquals(2, intent.getIntExtra("trip_count_day", 0));
		final TripSuggestDetailActivity trip = (TripSuggestDetailActivity) App.start(intent);
		final ViewPager pager = (ViewPager) trip.findViewById(R.id.pager);
		// The pager adapter and the first day's picture only appear after loading, so the test
		// waits for both before it reads any text.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && picture(page(trip, pager), R.id.days_image);
			}
		});
		// The first five texts of the window are the header; the texts after them belong to the
		// pages and stop list checked below.
		assertEquals(Arrays.asList("BACK", "Trip Suggestion", "CHIANG MAI", "North in two days",
				"From the mountain temple of Chiang Mai to the white temple of Chiang Rai."),
				App.texts(trip.getWindow().getDecorView()).subList(0, 5));
		assertEquals(Arrays.asList("DAY 1", "Chiang Mai", "1 of 2 Days"), App.texts(page(trip, pager)));
		List<String> day1 = Arrays.asList("Chiang Mai", "Wat Phra That Doi Suthep", "A golden chedi on the mountain above the city.",
				"Chiang Mai", "Khao Soi Lane", "Curry noodle soup the northern way.",
				"Chiang Mai", "Chiang Mai Night Bazaar", "Crafts, silver and textiles every night.");
		assertEquals(day1, App.texts(trip.findViewById(R.id.listview_suggest)));

		// One page forward shows day 2, and listview_suggest switches to that day's stops.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		App.idle();
		assertEquals(Arrays.asList("DAY 2", "Chiang Rai", "2 of 2 Days"), App.texts(page(trip, pager)));
		assertEquals(Arrays.asList("Chiang Rai", "Wat Rong Khun", "The white temple, covered in mirror glass.",
				"Chiang Rai", "Clock Tower Cafe", "Hill-grown coffee by the golden clock tower.",
				"Chiang Rai", "Golden Triangle Viewpoint", "Where the Mekong meets the Ruak between three countries."),
				App.texts(trip.findViewById(R.id.listview_suggest)));

		// The pager loops: after the last day comes the first again.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		App.idle();
		assertEquals(Arrays.asList("DAY 1", "Chiang Mai", "1 of 2 Days"), App.texts(page(trip, pager)));
		// After the wrap the list holds exactly day 1's stops again, with none left over from day
		// 2.
		assertEquals(day1, App.texts(trip.findViewById(R.id.listview_suggest)));
	}

	@Test
	public void noTripsOrNoAnswerEndsTheWaitOnTheNoResultView() {
		AboutTabActivity about = AboutTest.open();
		// The id is saved first and restored in finally, so a failed assertion cannot carry the
		// changed static into later tests.
		String app = ApplicationConfig.APPLICATION_ID;
		ApplicationConfig.APPLICATION_ID = "1"; // an app without trips
		try {
			waitEndsOnNoResult(about);
		} finally {
			ApplicationConfig.APPLICATION_ID = app;
		}

		// A new About screen is opened, so the second wait starts from a new load.
		about = AboutTest.open();
		// http.proxyPort is a JVM-wide property, so the old value is put back in finally.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the network answers no more
		try {
			waitEndsOnNoResult(about);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void dayPagesAtThePagersFirstPositionAndAfterTheProcessIsRestored() {
		// The intent carries the same id and day count that the trip list sends, plus a
		// destination name and picture, so the detail can be built without the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripSuggestDetailActivity.class)
				.putExtra("trip_id", "32").putExtra("trip_count_day", 2).putExtra("trip_dest_name", "Chiang Mai")
				.putExtra("trip_image", "http://www.api-server.example/pictures/green.png");
		ActivityController<TripSuggestDetailActivity> shown = Robolectric.buildActivity(TripSuggestDetailActivity.class, intent).setup();
		ViewPager pager = dayPages(shown.get());
		// Jumps to adapter position 0 without smooth scrolling; the pager loops, and position 0
		// must still show day 1.
		pager.setCurrentItem(0, false);
		App.idle();
		assertEquals(Arrays.asList("DAY 1", "Chiang Mai", "1 of 2 Days"), App.texts(page(shown.get(), pager)));

		// The system ends the process in the background, then restores the screen.
		Bundle state = new Bundle();
		// Runs the lifecycle the system runs before it ends a background process, and captures the
		// bundle that setup(state) hands to the new activity.
		shown.pause().saveInstanceState(state).stop();
		// Statics do not survive a process death, so clearing them keeps the restored page from
		// reading data left by the first activity.
		TripSuggestFragment.destination_list = null;
		TripSuggestFragment.days_name = null;
		TripSuggestDetailActivity restored = Robolectric.buildActivity(TripSuggestDetailActivity.class, intent).setup(state).get();
		assertEquals(Arrays.asList("DAY 1", "Chiang Mai", "1 of 2 Days"), App.texts(page(restored, dayPages(restored))));
	}

	/**
	 * Used by both cases of the no-result test: it opens the trip tab, waits for the progress
	 * dialog to close, then checks that no_result shows only the empty message.
	 */
	static void waitEndsOnNoResult(AboutTabActivity about) {
		((TabWidget) about.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		final TripSuggestion trips = (TripSuggestion) about.myLocalActivity.getActivity("TRIP");
		App.waitFor(() -> !trips.progressDialog.isShowing());
		assertEquals(Arrays.asList("No trip suggestions yet"), App.texts(trips.findViewById(R.id.no_result)));
	}

	/**
	 * Returns the pager once its adapter is set and the fragment for the current item exists; page
	 * returns null until that fragment has been added.
	 */
	static ViewPager dayPages(TripSuggestDetailActivity trip) {
		ViewPager pager = (ViewPager) trip.findViewById(R.id.pager);
		App.waitFor(() -> pager.getAdapter() != null && page(trip, pager) != null);
		return pager;
	}

	/**
	 * FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<item id>, and the
	 * default item id is the position, so item 1 gives android:switcher:<id>:1; the result is null
	 * while the page is not added.
	 */
	static View page(TripSuggestDetailActivity trip, ViewPager pager) {
		Fragment page = trip.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
		return page == null ? null : page.getView();
	}

	/**
	 * True once the ImageView inside view has a drawable; view may still be null while rows or
	 * pages are being built.
	 */
	static boolean picture(View view, int image) {
		return view != null && ((ImageView) view.findViewById(image)).getDrawable() != null;
	}
}
