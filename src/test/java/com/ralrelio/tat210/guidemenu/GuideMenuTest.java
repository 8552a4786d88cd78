/*
 * Tests the guide hub and the category screens it opens, under native graphics so that bitmaps can
 * be compared. Setup goes online, clears the static tab state, completes the first run and forgets
 * earlier starts. The helpers open the hub, open a category screen through a hub button, read the
 * last started intent, check the screen's texts and answer the Back dialog. The tests cover the
 * darkened cover and top menu, the exit dialog and drawer, switching category, the filter picker
 * and filtered list, the Maps help overlay, and location and network alerts that each appear only
 * once.
 */
package com.ralrelio.tat210.guidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrelio.tat210.about.AboutTabActivity;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.listview.ListViewActivity;
import com.ralrelio.tat210.live.LiveMenuActivity;
import com.ralrelio.tat210.mytipmenu.MyTripTabFragment;
import com.ralrelio.tat210.searchlistview.SearchFilterActivity;
import com.ralrelio.tat210.thailandmenu.ThailandMenuActivity;
import com.ralrelio.tat210dayproject.HilightActivity;
import com.ralrelio.tat210dayproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideMenuTest {

	/** The app after its first run (splash, destinations seeded). */
	@Before
	public void setUp() throws Exception {
		App.online();
		// tab_Instance is static state of the category screen, and it is reset so no tab choice
		// carries over from another test.
		GuidemenuExcute.tab_Instance = "";
		App.firstRunDone();
		App.forgetStarted();
	}

	/** The activity started last, which must be of the type. */
	public static Intent started(Class<?> type) {
		Intent intent = App.next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static GuideMenuActivity openHub() {
		return Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
	}

	/** The category screen as the hub's category button opens it. */
	public static TabActivity openGuide(int category) {
		openHub().findViewById(category).performClick();
		// The category screen is started from the intent the button recorded, then idled so its
		// tabs are built.
		TabActivity guide = (TabActivity) App.start(App.next());
		App.idle();
		return guide;
	}

	/** Asserts that the screen shows the texts, in this order one after the other. */
	public static void shows(Activity activity, String part) {
		App.idle();
		// The texts are matched in their list toString form, so part is a comma-separated run such
		// as "BANGKOK, CITY GUIDE", and a leading [ ties it to the first text.
		String texts = App.texts(activity.getWindow().getDecorView()).toString();
		assertTrue(texts, texts.contains(part));
	}

	@Test
	public void hubShowsTheDarkenedCoverAndOpensTheCategoriesHighlightsAndMenu() {
		GuideMenuActivity hub = openHub();
		shows(hub, "BANGKOK, CITY GUIDE, TO GO, TO SLEEP, TO EAT, TO PLAY");
		Bitmap cover = BitmapFactory.decodeResource(hub.getResources(), R.drawable.guide_cover);
		Bitmap shown = ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.cover_guide)).getDrawable()).getBitmap();
		// Samples a point a third of the way down; the shown red must be the cover's red scaled by
		// 180/255, within 1, so a red of 200 must show as 200 * 180 / 255 = 141.
		int x = cover.getWidth() / 2, y = cover.getHeight() / 3;
		assertEquals(Color.red(cover.getPixel(x, y)) * 180 / 255, Color.red(shown.getPixel(x, y)), 1);

		View menu = hub.findViewById(R.id.top_menu);
		// show toggles the top menu: after the first click its visible rect is as tall as the
		// view, and after the second nothing of it is visible.
		hub.findViewById(R.id.show).performClick();
		App.idle();
		Rect shownPart = new Rect();
		assertTrue(menu.getGlobalVisibleRect(shownPart) && shownPart.height() == menu.getHeight());
		hub.findViewById(R.id.show).performClick();
		App.idle();
		assertFalse(menu.getGlobalVisibleRect(shownPart));

		hub.findViewById(R.id.toeat_control).performClick();
		Intent eat = started(GuidemenuExcute.class);
		// TO EAT sends tag 3 and also sets the static MENU_ID to 3.
		assertEquals("3", eat.getStringExtra("tag"));
		assertEquals("3", ApplicationConfig.MENU_ID);
		hub.findViewById(R.id.right_menu_image).performClick();
		started(HilightActivity.class);
		assertTrue(hub.isFinishing());
	}

	/** Presses Back and answers the dialog it shows with the button; returns the dialog's question. */
	private static String back(Activity screen, int button, String label) {
		// Uses the latest dialog Robolectric recorded; the label check makes sure the intended
		// button is pressed.
		screen.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(label, ask.getButton(button).getText().toString());
		ask.getButton(button).performClick();
		App.idle();
		assertFalse(ask.isShowing());
		return shadowOf(ask).getMessage().toString();
	}

	@Test
	public void drawerOpensTheFiveSectionsAndBackAsksBeforeLeaving() {
		GuideMenuActivity hub = openHub();
		assertEquals(hub.getResources().getColor(R.color.theme_color), hub.item1_txt.getCurrentTextColor());
		// On this dialog the positive button is labelled NO and keeps the hub open, while the
		// negative button, OK, finishes it.
		assertEquals("Do you want to exit application ?", back(hub, AlertDialog.BUTTON_POSITIVE, "NO"));
		assertFalse(hub.isFinishing());
		back(hub, AlertDialog.BUTTON_NEGATIVE, "OK");
		assertTrue(hub.isFinishing());

		// Each drawer item is checked in order against the screen it starts; item 1 starts the hub
		// itself again.
		hub.findViewById(R.id.show).performClick();
		View[] items = { hub.item1, hub.item2, hub.item3, hub.item4, hub.item5 };
		Class<?>[] sections = { GuideMenuActivity.class, AboutTabActivity.class, ThailandMenuActivity.class,
				LiveMenuActivity.class, MyTripTabFragment.class };
		for (int i = 0; i < items.length; i++) {
			items[i].performClick();
			started(sections[i]);
		}
	}

	@Test
	public void categoryScreenHostsTheTabsAndSwitchesCategory() {
		TabActivity guide = openGuide(R.id.togo_control);
		shows(guide, "[BACK, SEARCH, TO GO, List, AR, Maps");
		// The List tab's content, current when the screen opens, is a ListViewActivity.
		assertTrue(guide.getCurrentActivity() instanceof ListViewActivity);
		guide.findViewById(R.id.icon_right_1).performClick();
		started(SearchFilterActivity.class);
		// The header opens the category switch panel; picking TO SLEEP starts a new category
		// screen with tag 2 and finishes this one.
		guide.findViewById(R.id.text_header).performClick();
		assertTrue(guide.findViewById(R.id.control_extra).isShown());
		guide.findViewById(R.id.rela_sub_sleep).performClick();
		Intent sleep = started(GuidemenuExcute.class);
		assertEquals("2", sleep.getStringExtra("tag"));
		assertTrue(guide.isFinishing());
		shows(App.start(sleep), "[BACK, SEARCH, TO SLEEP, List");
		guide.findViewById(R.id.left_menu_control).performClick();
		started(GuideMenuActivity.class);
	}

	@Test
	public void filterPickerLoadsADestinationsCategoriesAndOpensTheFilteredList() {
		TabActivity guide = openGuide(R.id.togo_control);
		guide.findViewById(R.id.icon_right_2).performClick();
		App.idle();
		final ExpandableListView picker = (ExpandableListView) guide.findViewById(R.id.sample_activity_list);
		// The first destination's categories load as the picker opens (Bangkok: 4 to go).
		App.waitFor(() -> picker.getExpandableListAdapter().getChildrenCount(0) == 4);
		assertTrue(App.texts(picker).toString().startsWith("[BANGKOK, PATTAYA, HUA HIN"));
		// Each group loads its categories when it is expanded, so Bangkok's four categories only
		// show once group 0 is expanded too.
		picker.expandGroup(1);
		App.waitFor(() -> App.texts(picker).toString().startsWith("[PATTAYA, Temples, Beaches, HUA HIN"));
		picker.expandGroup(0);
		App.waitFor(() -> App.texts(picker).toString().startsWith("[BANGKOK, Temples, Museums, Markets, Nature and Parks, PATTAYA, HUA"));
		// Child view 1 is Temples, the first category under BANGKOK, because child 0 is the
		// BANGKOK group row.
		picker.getChildAt(1).findViewById(R.id.child_control).performClick();
		Intent filter = started(GuidemenuExcute.class);
		// The filter intent carries a flag, a category id, a label and a province id, compared
		// together as one list string.
		assertEquals("[true, 11, Temples, 219]", Arrays.asList(filter.getBooleanExtra("filter", false),
				filter.getStringExtra("cat_id"), filter.getStringExtra("text_filter"), filter.getStringExtra("province_id")).toString());

		TabActivity filtered = (TabActivity) App.start(filter);
		final ListView rows = (ListView) filtered.getCurrentActivity().findViewById(R.id.list_fragment);
		// Three rows means the filtered load has finished.
		App.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// Bangkok's temples in the stand-in's data, nearest first from the device location.
		shows(filtered, "CANCEL, Temples, 5.0 km, Wat Pho, Bangkok");
		String places = "";
		// The first two texts of each row are its distance and name, read from fresh adapter views
		// in adapter order.
		for (int i = 0; i < 3; i++) {
			places += App.texts(rows.getAdapter().getView(i, null, rows)).subList(0, 2);
		}
		assertEquals("[5.0 km, Wat Pho][5.2 km, Grand Palace][5.5 km, Wat Arun]", places);
		// CANCEL starts the category screen again without the filter flag.
		filtered.getCurrentActivity().findViewById(R.id.cancle_control).performClick();
		assertFalse(started(GuidemenuExcute.class).getBooleanExtra("filter", false));
	}

	@Test
	public void mapsTabHelpShowsTheMapPicturesUntilBack() {
		TabActivity guide = openGuide(R.id.togo_control);
		// Tab 2 is Maps; its help opens as an overlay in listFragment, whose first child holds the
		// pager at index 1.
		guide.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		App.idle();
		guide.findViewById(R.id.icon_right_2).performClick();
		App.idle();
		ViewGroup overlay = (ViewGroup) guide.findViewById(R.id.listFragment);
		ViewPager pager = (ViewPager) ((ViewGroup) overlay.getChildAt(0)).getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.isShown());
		// Back is sent to the tab's own activity, which removes the overlay.
		guide.getCurrentActivity().onBackPressed();
		App.idle();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void alertsShowWithoutLocationOrNetwork() {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<GuideMenuActivity> shown = Robolectric.buildActivity(GuideMenuActivity.class).setup();
		// The extra pause and resume cycles show that a resume does not add another alert.
		shown.pause().resume().pause().resume();
		GuideMenuActivity hub = shown.get();
		shows(hub, "This app would like to \n use your Location Services.");
		// One alert however often the screen resumes.
		assertEquals(1, hub.getFragmentManager().getBackStackEntryCount());
		hub.findViewById(R.id.ok_rela_location).performClick();
		// The alert's OK opens the system location settings.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, App.next().getAction());

		String warning2 = "This feature need Location Services to determine your location.";
		TabActivity maps = openGuide(R.id.togo_control);
		shows(maps, warning2);
		// The Maps tab shown twice shows one alert, which its OK takes off.
		for (int tab : new int[] { 2, 0, 2 }) {
			maps.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
		}
		App.idle();
		Activity map = maps.getCurrentActivity();
		assertEquals(1, map.getFragmentManager().getBackStackEntryCount());
		map.findViewById(R.id.ok_rela_location).performClick();
		App.idle();
		// After OK the alert container is empty.
		assertEquals(0, ((ViewGroup) map.findViewById(R.id.listFragment)).getChildCount());
		// A filtered screen started directly with the extras the picker sends also shows the
		// location warning and the no_result view.
		Intent filter = new Intent(hub, GuidemenuExcute.class).putExtra("filter", true).putExtra("cat_id", "11")
				.putExtra("text_filter", "Temples").putExtra("province_id", "219");
		TabActivity filtered = (TabActivity) App.start(filter);
		shows(filtered, warning2);
		assertTrue(filtered.getCurrentActivity().findViewById(R.id.no_result).isShown());

		// Offline, the category screen shows the network alert; its OK leaves only the header
		// texts, and Back then finishes the screen.
		App.offline();
		TabActivity guide = openGuide(R.id.togo_control);
		shows(guide, "No Internet Connection");
		guide.findViewById(R.id.ok_rela_network).performClick();
		shows(guide, "[BACK, SEARCH, TO GO]");
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}
}
