package com.ralrelio.tat210.searchlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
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
		// Each page is asked for once, from page 0 on, up to the empty page past the end.
		assertEquals(Arrays.asList("0", "1", "2", "3", "4"), pages(search));

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Wat Pho", waitForStart().getStringExtra("_name"));
	}

	/** A slow answer is listed; a row of the narrowed list opens its place; an emptied list widens again. */
	@Test
	public void typeAheadListsASlowAnswerAndOpensTheRowOfANarrowedList() {
		final SearchFilterActivity search = openSearch(R.id.toeat_control);
		final AtomicInteger answers = new AtomicInteger();
		answer((tag, data) -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			answers.incrementAndGet();
			return data;
		});
		final ListView list = (ListView) search.findViewById(R.id.list_view);
		type(search, "sea");
		App.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// The filter keeps the names that start with "krabi", the second of the three.
		search.mAdaptor.getFilter().filter("krabi");
		App.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		started();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1804", waitForStart().getStringExtra("_attr_id"));

		// No name has "seaz"; back to "se" the list is shown again as it was, then "sea" lists the three.
		type(search, "z");
		// The slow answer for "seaz" is in before the text changes again.
		App.waitFor(() -> search.findViewById(R.id.no_result).isShown() && answers.get() == 2);
		App.settle(search);
		((EditText) search.findViewById(R.id.search_view)).getText().delete(2, 4);
		App.settle(search);
		assertEquals(Arrays.asList("K", "Krabi Town Seafood Pier"), App.texts(list));
		type(search, "a");
		App.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 3);
	}

	/** Turned with no list yet, then with one: the screen still lists, and a row opens its place. */
	@Test
	public void aTurnedScreenListsAndOpensItsPlaces() {
		openSearch(R.id.toeat_control);
		ActivityController<SearchFilterActivity> turned = Robolectric.buildActivity(SearchFilterActivity.class).setup();
		turned.recreate();
		type(turned.get(), "sea");
		App.waitFor(() -> ((ListView) turned.get().findViewById(R.id.list_view)).getChildCount() == 3);
		turned.recreate();
		final ListView list = (ListView) turned.get().findViewById(R.id.list_view);
		App.waitFor(() -> list.getChildCount() == 3);
		started();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1804", waitForStart().getStringExtra("_attr_id"));
	}

	/** Location off when the search opens: a full search asks again to turn it on and sends nothing. */
	@Test
	public void fullSearchWithoutALocationAsksForIt() {
		openSearch(R.id.togo_control);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SearchFilterActivity search = Robolectric.buildActivity(SearchFilterActivity.class).setup().get();
		type(search, "wat");
		int shown = ShadowAlertDialog.getShownDialogs().size();
		((EditText) search.findViewById(R.id.search_view)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
		assertEquals("Location is not enabled. Do you want to go to the settings menu?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(pages(search).isEmpty());
	}

	/** A last page that holds places is listed; an answer the screen cannot read restarts the search once. */
	@Test
	public void fullSearchListsALastPageAndRestartsOnceOnAnUnreadableAnswer() {
		final SearchFilterActivity search = openSearch(R.id.togo_control);
		// The stand-in's first page of "wat" holds all seven; here it is marked as the last.
		answer((tag, data) -> data.replace("\"pagination\":\"2\"", "\"pagination\":\"0\""));
		assertEquals(7, submit(search, "wat").getAdapter().getCount());

		answer((tag, data) -> tag.getBoolean("LOAD_FEED_ListView") ? "" : data);
		final int before = pages(search).size();
		((EditText) search.findViewById(R.id.search_view)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		long end = System.currentTimeMillis() + 3000;
		App.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(before + 2, pages(search).size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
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

	/** The page_num of each full-search page the screen has asked for. */
	private static List<String> pages(SearchFilterActivity search) {
		List<String> pages = new ArrayList<String>();
		for (HttpLoaderObject request : search.listHttpLoader) {
			if (request.tag.getBoolean("LOAD_FEED_ListView")) {
				pages.add(Uri.parse(request.url).getQueryParameter("page_num"));
			}
		}
		return pages;
	}

	interface Change {
		String answer(Bundle tag, String data);
	}

	/** From now on each answer reaches the screen through the change, as if the server had sent that. */
	private static void answer(final Change change) {
		final HttpLoader server = Settings.HTTPLoader;
		Settings.HTTPLoader = new HttpLoader(RuntimeEnvironment.getApplication()) {
			@Override
			public HttpLoaderObject startHttpConnect(String url, final Bundle tag, PRIORITY priority,
					final HttpLoaderInterface screen, boolean fromCache, List<NameValuePair> post, boolean keepCache) {
				return server.startHttpConnect(url, tag, priority, new HttpLoaderInterface() {
					public void onHttpLoaderSuccess(HttpLoaderObject request, String data) {
						screen.onHttpLoaderSuccess(request, change.answer(tag, data));
					}

					public void onHttpLoaderFail(HttpLoaderObject request, Exception error) {
						screen.onHttpLoaderFail(request, error);
					}
				}, fromCache, post, keepCache);
			}
		};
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
