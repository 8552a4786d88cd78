/*
 * Checks My Trip in the extras build over bookmarks written straight into DBClass: five places
 * spread across menu ids 1 to 4. LoaderActivity.app_title decides which categories get a header
 * and a list. Art shows 1 (TO GO) and 4 (TO PLAY), spa adds 2 (TO SLEEP), and romance shows 3 (TO
 * EAT) and 4. Rows open with a tap and are deleted by a leftward swipe that uncovers rela_delete,
 * with drag building the touch events.
 */
package extras;

import static org.junit.Assert.assertEquals;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import database.DBClass;
import testsupport.App;

/** My Trip in the theme's build, opened from the guide's drawer, over bookmarks as the detail stores them. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasMyTripTest {

	private static final String PICTURES = "http://www.api-server.example/pictures/";

	private Activity hub;
	private DBClass db;

	@Before
	public void setUp() {
		App.online();
		hub = ExtrasGuideTest.hub();
		// Places of stubs/feedserver/data/places.json.
		db = new DBClass(hub);
		// The arguments are id, name, menu id, picture and destination; the menu id decides which
		// section a row lands in.
		db.InsertData("1001", "Wat Arun", "1", PICTURES + "orange.png", "Bangkok");
		db.InsertData("1002", "Wat Pho", "1", PICTURES + "yellow.png", "Bangkok");
		db.InsertData("1008", "Riverside Teak Hotel", "2", PICTURES + "red.png", "Bangkok");
		db.InsertData("1011", "Chao Phraya Seafood House", "3", PICTURES + "red.png", "Bangkok");
		db.InsertData("1016", "Rooftop Lantern Bar", "4", PICTURES + "green.png", "Bangkok");
	}

	@Test
	public void theThemesCategoriesStackUnderTheirHeadersOpenAndDeleteBySwipe() {
		Activity trip = myTrip();
		// Art leaves out menu ids 2 and 3. The headers lose their leading space once a section has
		// been deleted, as the later checks show.
		assertEquals("[ TO GO (2), Wat Arun, Bangkok, Wat Pho, Bangkok,  TO PLAY (1), Rooftop Lantern Bar, Bangkok]", shown(trip));

		ListView go = (ListView) trip.findViewById(R.id.swipe_mytrip_togo);
		// Equal fractions make a tap at mid-row. Row 1 is Wat Pho, and its id, name and menu id
		// travel to the detail as extras.
		drag(go, go.getChildAt(1), 0.5f, 0.5f);
		Intent detail = App.waitForStart();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("[1002, Wat Pho, 1]", "[" + detail.getStringExtra("_attr_id") + ", " + detail.getStringExtra("_name")
				+ ", " + detail.getStringExtra("menu_id") + "]");

		ListView play = (ListView) trip.findViewById(R.id.swipe_mytrip_toplay);
		// Dragging from 80% to 20% of the width swipes left and uncovers the row's rela_delete.
		drag(play, play.getChildAt(0), 0.8f, 0.2f);
		play.getChildAt(0).findViewById(R.id.rela_delete).performClick();
		App.idle();
		// Only menu 4's bookmark is removed; menu 3's is untouched.
		assertEquals(0, db.SelectAllData("4").size());
		assertEquals(1, db.SelectAllData("3").size());
		assertEquals("[TO GO (2), Wat Arun, Bangkok, Wat Pho, Bangkok]", shown(trip));

		// With no place to play left, the back of a row to go answers a tap.
		drag(go, go.getChildAt(0), 0.8f, 0.2f);
		go.getChildAt(0).findViewById(R.id.back).performClick();
		// Deleting the first row leaves only Wat Pho under TO GO.
		go.getChildAt(0).findViewById(R.id.rela_delete).performClick();
		App.idle();
		assertEquals("[TO GO (1), Wat Pho, Bangkok]", shown(trip));
	}

	@Test
	public void spaShowsItsThreeCategoriesAndRomanceDeletesTheEatRowSwiped() {
		// app_title is static and shared by all tests, so it is saved here and restored in
		// finally.
		String theme = LoaderActivity.app_title;
		try {
			LoaderActivity.app_title = "spa_in_thailand";
			assertEquals("[TO GO (2), Wat Arun, Bangkok, Wat Pho, Bangkok, TO SLEEP (1), Riverside Teak Hotel, Bangkok, "
					+ "TO PLAY (1), Rooftop Lantern Bar, Bangkok]", shown(myTrip()));

			LoaderActivity.app_title = "romance_in_thailand";
			Activity trip = myTrip();
			assertEquals("[TO EAT (1), Chao Phraya Seafood House, Bangkok, TO PLAY (1), Rooftop Lantern Bar, Bangkok]", shown(trip));
			ListView eat = (ListView) trip.findViewById(R.id.swipe_mytrip_toeat);
			drag(eat, eat.getChildAt(0), 0.8f, 0.2f);
			eat.getChildAt(0).findViewById(R.id.rela_delete).performClick();
			App.idle();
			assertEquals(0, db.SelectAllData("3").size());
			// The swipe-delete in the eat list removes menu 3's row and keeps menu 4's.
			assertEquals(1, db.SelectAllData("4").size());
		} finally {
			LoaderActivity.app_title = theme;
		}
	}

	/** The drawer's My Trip. */
	private Activity myTrip() {
		// item5 in the drawer queues My Trip, and each call starts a fresh trip activity from that
		// intent.
		hub.findViewById(R.id.item5).performClick();
		Activity trip = App.start(App.next());
		App.idle();
		return trip;
	}

	/** The headers and rows shown (the rows' backs, under their fronts, left out). */
	private static String shown(Activity trip) {
		List<String> texts = App.texts(trip.findViewById(R.id.extras_control));
		// Each row's back carries a "DELETE" text; removing every occurrence leaves only headers
		// and row texts.
		texts.removeAll(java.util.Collections.singleton("DELETE"));
		return texts.toString();
	}

	/** A finger on the row, drawn sideways between the fractions of its width (a tap when they are equal). */
	private static void drag(ListView list, View row, float from, float to) {
		// The row's vertical centre, in the list's coordinates, where every event of the gesture
		// is placed.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() * from, y, 0));
		// Five moves 10 ms apart step x from from to to; for 0.8 to 0.2 they fall at 0.68, 0.56,
		// 0.44, 0.32 and 0.2 of the width, and the up event at 60 ms ends the gesture.
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, row.getWidth() * (from + (to - from) * i / 5), y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, row.getWidth() * to, y, 0));
		App.idle();
	}
}
