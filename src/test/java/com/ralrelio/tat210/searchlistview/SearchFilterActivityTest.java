package com.ralrelio.tat210.searchlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import configuration.Settings;
import database.DBClass;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFilterActivityTest {

	/** Type-ahead in "to eat": names with "sea" of that category, by letter; a row opens its place. */
	@Test
	public void typeAheadListsTheCategorysNamesByLetterAndOpensOne() {
		final SearchFilterActivity search = openSearch(R.id.toeat_control);
		final ListView list = (ListView) search.findViewById(R.id.list_view);
		type(search, "se");
		assertNull(list.getAdapter());
		type(search, "a");
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return list.isShown() && list.getAdapter() != null;
			}
		});
		// "Seaside Herbal Spa" is a place to play, not to eat.
		assertEquals(Arrays.asList("sea", "CANCEL", "C", "Chao Phraya Seafood House", "K",
				"Krabi Town Seafood Pier", "W", "Walking Street Seafood"), App.texts(search.getWindow().getDecorView()));
		// CANCEL fits the search bar on one line.
		assertEquals(1, ((TextView) search.findViewById(R.id.text_close)).getLineCount());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = waitForStart();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Krabi Town Seafood Pier", detail.getStringExtra("_name"));
		assertEquals("1804", detail.getStringExtra("_attr_id"));
		assertEquals("3", detail.getStringExtra("menu_id"));
		Activity shown = App.start(detail);
		assertTrue(App.texts(shown.getWindow().getDecorView()).contains("TO EAT"));

		type(search, "x");
		final View noResult = search.findViewById(R.id.no_result);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return noResult.isShown();
			}
		});
		assertTrue(!list.isShown());
	}

	/** Full search for "a" in "to go": every page, nearest first, with the distance. */
	@Test
	public void fullSearchListsEveryPageNearestFirst() {
		SearchFilterActivity search = openSearch(R.id.togo_control);
		ListView list = submit(search, "a");
		// 25 places to go have an "a" in their name: three pages.
		assertEquals(25, list.getAdapter().getCount());
		double last = 0;
		List<String> first = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String km = ((TextView) row.findViewById(R.id.km_detail)).getText().toString();
			assertTrue(km.endsWith(" km"));
			double d = Double.parseDouble(km.substring(0, km.length() - 3));
			assertTrue(d >= last);
			last = d;
			if (i < 2) {
				first.add(((TextView) row.findViewById(R.id.header_detail)).getText() + " "
						+ ((TextView) row.findViewById(R.id.middle_detail)).getText() + " " + km);
			}
		}
		assertEquals(Arrays.asList("Lumphini Park Bangkok 1.7 km", "Wat Pho Bangkok 5.0 km"), first);

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Wat Pho", waitForStart().getStringExtra("_name"));
	}

	/** The bookmark of a result adds the place to My Trip, then removes it. */
	@Test
	public void bookmarkFromTheResultsAddsThenRemovesThePlace() {
		SearchFilterActivity search = openSearch(R.id.togo_control);
		ListView list = submit(search, "wat");
		DBClass db = new DBClass(search);
		assertNull(db.SelectData("1", "1002"));

		assertEquals("ADD", confirmBookmark(list));
		assertNotNull(db.SelectData("1", "1002"));
		assertEquals(R.drawable.bookmark_active, shadowOf(((ImageView) list.getChildAt(0)
				.findViewById(R.id.bookmark)).getDrawable()).getCreatedFromResId());

		assertEquals("DELETE", confirmBookmark(list));
		assertNull(db.SelectData("1", "1002"));
	}

	/** After the first start's seeding, from the guide: a category, then the category screen's search button. */
	private static SearchFilterActivity openSearch(int category) {
		App.online();
		App.firstRunDone();
		Activity guide = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		started();
		guide.findViewById(category).performClick();
		Activity tabs = App.follow(guide);
		// The category screen has its feeds before the search: type-ahead waits 500 ms for its answer.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return Settings.HTTPLoader.executingLoaderObj.isEmpty()
						&& Settings.HTTPLoader.pendingHIGHLoaderObjStack.isEmpty();
			}
		});
		tabs.findViewById(R.id.icon_right_1).performClick();
		return (SearchFilterActivity) App.follow(tabs);
	}

	private static void type(Activity search, String letters) {
		EditText box = (EditText) search.findViewById(R.id.search_view);
		for (char c : letters.toCharArray()) {
			box.append(String.valueOf(c));
		}
	}

	/** Types the keyword, submits it from the keyboard and waits for the results. */
	private static ListView submit(Activity search, String keyword) {
		type(search, keyword);
		((EditText) search.findViewById(R.id.search_view)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) search.findViewById(R.id.list_view_full);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Taps the first result's bookmark and confirms; returns the dialog's action. */
	private static String confirmBookmark(ListView list) {
		list.getChildAt(0).findViewById(R.id.bookmark).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String action = ((TextView) dialog.findViewById(R.id.add_txt)).getText().toString();
		dialog.findViewById(R.id.add_control).performClick();
		App.idle();
		return action;
	}

	/** The newest activity started, once one is; earlier ones are dropped. */
	private static Intent waitForStart() {
		final Intent[] newest = new Intent[1];
		App.waitFor(new App.Condition() {
			public boolean holds() {
				newest[0] = started();
				return newest[0] != null;
			}
		});
		return newest[0];
	}

	/** The newest activity started since the last look, or null; earlier ones are dropped. */
	private static Intent started() {
		Intent newest = App.next();
		App.forgetStarted();
		return newest;
	}
}
