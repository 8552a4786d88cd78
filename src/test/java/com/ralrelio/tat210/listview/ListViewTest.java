/*
 * Robolectric tests of the guide's category list screens. Most tests open a category through
 * GuideMenuTest.openGuide, wait for the paged loader to fill the ListView, and then check rows,
 * bookmarks, the detail intent, the empty case or the refused location request. Rows are read
 * through the adapter's getView, while bookmark taps and item clicks go through the list's shown
 * children, so those need the rows laid out. The PermissionChecked shadow takes effect only in the
 * test that names it in @Config.
 */
package com.ralrelio.tat210.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelio.tat210.adapter.DefaultAdapter;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuTest;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import configuration.ListViewObject;
import configuration.Settings;
import database.DBClass;

import testsupport.App;
import testsupport.DeviceLocation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewTest {

	private final GuideMenuTest guide = new GuideMenuTest();

	@Before
	public void setUp() throws Exception {
		// Runs before each test so that openGuide and the shared App state start as they do in the
		// guide's own tests.
		guide.setUp();
	}

	/**
	 * Builds a fresh view for the position instead of reading a shown child, so rows out of sight,
	 * such as position 36 of 37, can still be checked; the view's texts come back as a list's
	 * toString, e.g. "[1.2 km, Jim Thompson House, ...]".
	 */
	private static String row(ListView rows, int position) {
		return App.texts(rows.getAdapter().getView(position, null, rows)).toString();
	}

	/** Taps the bookmark of the shown row and confirms the dialog, whose action it returns. */
	private static String bookmark(View row) {
		// The dialog this opens is the latest one ShadowDialog recorded; the label is read after
		// confirming and idling, so the database write has happened before the caller checks it.
		row.findViewById(R.id.bookmark).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.add_control).performClick();
		App.idle();
		return ((TextView) dialog.findViewById(R.id.add_txt)).getText().toString();
	}

	@Test
	public void placeListLoadsEveryPageBookmarksAndOpensThePlace() throws Exception {
		TabActivity category = GuideMenuTest.openGuide(R.id.togo_control);
		ListViewActivity list = (ListViewActivity) category.getCurrentActivity();
		ListView rows = (ListView) list.findViewById(R.id.listview_guide);
		// To go in the stand-in's data: 2 places within 5 km, 9 featured, 26 in all on 3 pages.
		App.waitFor(() -> list.page_num == 4 && rows.getAdapter().getCount() == 37);
		// With 2 nearby and 9 featured rows ahead of the 26 places, index 0 is the first nearby
		// row, 2 the first featured one, 11 = 2 + 9 the first of the full list, and 36 the last.
		assertTrue(row(rows, 0).matches("\\[1.2 km, Jim Thompson House, Bangkok, .*, NEARBY, MY TRIP\\]"));
		assertTrue(row(rows, 2).matches("\\[5.5 km, Wat Arun, Bangkok, .*, FEATURED, MY TRIP\\]"));
		assertTrue(row(rows, 11).matches("\\[5.5 km, Wat Arun, Bangkok, .*porcelain\\., MY TRIP\\]"));
		// The tag leaves the place's name in sight.
		Rect tag = new Rect(), name = new Rect();
		// Both rectangles come from the first shown child, so the check covers the row as laid out
		// in the list.
		rows.getChildAt(0).findViewById(R.id.tag_list).getGlobalVisibleRect(tag);
		rows.getChildAt(0).findViewById(R.id.header_detail).getGlobalVisibleRect(name);
		assertFalse(Rect.intersects(tag, name));
		assertTrue(row(rows, 36).startsWith("[692.9 km, Old Phuket Town Walk, Phuket"));
		// The empty fourth page ends the paging: one request a page, none after it.
		Thread.sleep(1000);
		App.idle();
		// The sleep and idle give any further page request time to be queued; four loaders are
		// pages one to three plus the empty fourth.
		assertEquals(4, list.listHttpLoader.size());

		// Opened on the list's context, so it reads the same database the bookmark dialog writes.
		DBClass db = new DBClass(list);
		assertEquals("ADD", bookmark(rows.getChildAt(0)));
		// SelectData takes the menu id, then the place id; index 2 of the returned row holds the
		// name.
		assertEquals("Jim Thompson House", db.SelectData("1", "1005")[2]);
		// A second tap on the same row toggles: the dialog now offers DELETE, and afterwards the
		// lookup returns null.
		assertEquals("DELETE", bookmark(rows.getChildAt(0)));
		assertNull(db.SelectData("1", "1005"));

		// Position 1 is the second nearby row, Lumphini Park (id 1007) under menu 1.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent place = App.waitForStart();
		assertEquals(DetailActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("Lumphini Park 1007 1", place.getStringExtra("_name") + " " + place.getStringExtra("_attr_id")
				+ " " + place.getStringExtra("menu_id"));

		// The detail's category menu answers 509: the guide reopens (the tab closing it) on that category.
		Activity detail = App.start(place);
		detail.findViewById(R.id.rela_sub_sleep).performClick();
		// The detail's result code and intent are handed to the list by hand, as the framework
		// would on return.
		shadowOf(list).receiveResult(place, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("2", GuideMenuTest.started(GuidemenuExcute.class).getStringExtra("tag"));
		assertTrue(category.isFinishing());
	}

	@Test
	public void bookmarkStoresTheTappedRowsOwnMenu() {
		// A bare Activity hosts the adapter, so no list screen or loader is involved.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinkedHashMap<String, ListViewObject> items = new LinkedHashMap<String, ListViewObject>();
		for (String menu : new String[] { "1", "3" }) {
			ListViewObject item = new ListViewObject();
			item.set_attraction_id("100" + menu);
			item.set_menu_id(menu);
			item.set_bookmark("false");
			item.set_type("");
			item.set_location_km("");
			items.put(menu, item);
		}
		DefaultAdapter adapter = new DefaultAdapter(host, null, items, new ArrayList<String>(items.keySet()), "1");
		// A no-op callback, since no list screen stands behind this adapter to be told of the
		// change.
		adapter.addbk = position -> {
		};
		FrameLayout parent = new FrameLayout(host);
		View first = adapter.getView(0, null, parent);
		// Building the menu "3" row after the first checks that the first row's bookmark still
		// writes its own menu and id, "1" and "1001", not those of the last row built.
		adapter.getView(1, null, parent);
		assertEquals("ADD", bookmark(first));
		assertNotNull(new DBClass(host).SelectData("1", "1001"));
	}

	@Test
	public void anEmptyListEndsTheWaitAndSaysSo() {
		// Ubon Ratchathani holds no place to play in the stand-in's data.
		Settings.Province_all.clear();
		// Province_all is static state shared across screens; it is replaced with one province id
		// so the play category comes back empty.
		Settings.Province_all.add("587");
		TabActivity category = GuideMenuTest.openGuide(R.id.toplay_control);
		ListViewActivity list = (ListViewActivity) category.getCurrentActivity();
		App.waitFor(() -> list.findViewById(R.id.no_result).isShown());
		// The loading dialog must be dismissed too, not only the no-result view shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GuideMenuTest.shows(category, "No places found");
	}

	/** As on Android 6 and later: without the location permission a provider refuses to be asked. */
	@Implements(LocationManager.class)
	public static class PermissionChecked extends DeviceLocation {
		@Implementation
		@Override
		protected void requestSingleUpdate(String provider, LocationListener listener, Looper looper) {
			// A result of 0 means granted; anything else throws before the provider is asked.
			if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
				throw new SecurityException("no location permission");
			}
			super.requestSingleUpdate(provider, listener, looper);
		}
	}

	@Test
	@Config(shadows = PermissionChecked.class)
	public void withoutTheLocationPermissionTheListsAskForIt() {
		// Denying both fine and coarse location makes the shadow above throw on every request.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		TabActivity category = GuideMenuTest.openGuide(R.id.togo_control);
		GuideMenuTest.shows(category, "This feature need Location Services to determine your location.");
		// No list request is queued when the location can't be asked for.
		assertEquals(0, ((ListViewActivity) category.getCurrentActivity()).listHttpLoader.size());

		// The filtered list is started directly with its filter extras and must likewise queue
		// nothing.
		Intent filter = new Intent(category, GuidemenuExcute.class).putExtra("filter", true).putExtra("cat_id", "11")
				.putExtra("text_filter", "Temples").putExtra("province_id", "219");
		TabActivity filtered = (TabActivity) App.start(filter);
		App.idle();
		assertEquals(0, ((ListViewFilterActivity) filtered.getCurrentActivity()).listHttpLoader.size());
	}
}
