/*
 * Tests the place detail screen end to end under Robolectric with native graphics, reached through
 * the highlights screen's first picture or, in one test, through the guide hub's TO GO list. Setup
 * goes online, clears MENU_ID and runs the splash before each test. openFromHighlight and
 * highlightDetailIntent produce the started detail, while shown, picture and assertColor compare a
 * page's loaded bitmap with its source PNG by colour. The tests check texts, pages and the map
 * pin, the call, directions, bookmark and share intents, the category switch result routed through
 * the ActivityGroup, the location and network alerts, and the pictures after recreation.
 */
package com.ralrelio.tat210.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.HilightActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import database.DBClass;
import googlemaps.MapActivity;
import testsupport.App;

/** The place detail, opened as a user opens it: Wat Arun (place 1001 of places.json) from the first highlight or the TO GO list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {

	/**
	 * Expected sub-header text; it is also the first part of the shared email body.
	 */
	private static final String SUB_HEADER = "The temple of dawn on the west bank of the river, its tower set with porcelain.";
	/**
	 * Link that follows the sub-header in the shared text.
	 */
	private static final String SHARE_URL = "http://www.api-server.example/place/1001";

	@Before
	public void setUp() {
		App.online();
		// MENU_ID is static, and the category switch test sets it to 3, so it is reset before each
		// test.
		ApplicationConfig.MENU_ID = "";
		// The splash measures the screen, which the detail sizes its pictures by.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
	}

	@Test
	public void showsThePlaceWithItsPicturesAndPin() throws Exception {
		final DetailActivity detail = openFromHighlight();
		List<String> texts = App.texts(detail.getWindow().getDecorView());
		for (String text : new String[] { "TO GO", "Wat Arun", "Bangkok", SUB_HEADER, "Arun Amarin Road, Bangkok Yai", "+66 2 555 1001" }) {
			assertTrue(text, texts.contains(text));
		}
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Each page shows its own picture: orange.png, then yellow.png.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return shown(detail, 0) != null && shown(detail, 1) != null;
			}
		});
		assertColor(picture("orange.png"), shown(detail, 0));
		assertColor(picture("yellow.png"), shown(detail, 1));

		// The pins are read by reflection from GoogleMap's private markers field, whose keys are
		// the Marker objects; one entry means exactly one pin.
		Field markers = GoogleMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		Map<?, ?> pins = (Map<?, ?>) markers.get(detail.googleMap);
		assertEquals(1, pins.size());
		Marker pin = (Marker) pins.keySet().iterator().next();
		// The coordinates are doubles, so they are compared within 1e-9.
		assertEquals(13.7437, pin.getPosition().latitude, 1e-9);
		assertEquals(100.4889, pin.getPosition().longitude, 1e-9);
	}

	@Test
	public void phoneCallsThePlaceAndDirectionsOpenTheRoute() {
		DetailActivity detail = openFromHighlight();
		detail.findViewById(R.id.phone_detail).performClick();
		// getNextStartedActivity takes the newest start off Robolectric's list, so each check uses
		// up one intent.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+66 2 555 1001", call.getDataString());

		detail.findViewById(R.id.direction_control).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		// Directions open the in-app MapActivity with the place's coordinates, name and id.
		assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(13.7437, route.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(100.4889, route.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("Wat Arun", route.getStringExtra("address"));
		assertEquals("1001", route.getStringExtra("place_id"));
	}

	@Test
	public void bookmarkAddsThenDeletesThePlace() {
		DetailActivity detail = openFromHighlight();
		// A DBClass on the same context reads the rows that the bookmark writes.
		DBClass db = new DBClass(detail);
		ImageView bookmark = (ImageView) detail.findViewById(R.id.bookmark);

		bookmark.performClick();
		App.idle();
		assertEquals("Do you want to add this to your trip?", ((TextView) detail.findViewById(R.id.text_bookmark)).getText().toString());
		detail.findViewById(R.id.add_control).performClick();
		App.idle();
		// The row for place 1001 is looked up with the other key 1; index 2 of the array holds the
		// name, and after the delete the lookup returns null.
		String[] row = db.SelectData("1", "1001");
		assertEquals("Wat Arun", row[2]);
		// getCreatedFromResId reports which drawable resource the icon was set from, so this shows
		// the state change on screen.
		assertEquals(R.drawable.bookmark_active, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
		assertNull(detail.findViewById(R.id.text_bookmark));

		// With the place saved, the same click now asks to delete instead of add.
		bookmark.performClick();
		App.idle();
		assertEquals("Do you want to delete this from your trip?", ((TextView) detail.findViewById(R.id.text_bookmark)).getText().toString());
		detail.findViewById(R.id.add_control).performClick();
		App.idle();
		assertNull(db.SelectData("1", "1001"));
		assertEquals(R.drawable.bookmark, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareByEmailSendsNameTextAndLink() {
		DetailActivity detail = openFromHighlight();
		detail.findViewById(R.id.icon_share).performClick();
		App.idle();
		detail.findViewById(R.id.email_share).performClick();
		App.idle();
		// The email option wraps the send intent in a chooser, and the send intent itself is the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Wat Arun", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The separator is exact: the sub-header and link are joined by a space, a newline and a
		// space.
		assertEquals(SUB_HEADER + " \n " + SHARE_URL, mail.getStringExtra(Intent.EXTRA_TEXT));
		// The share panel is gone once an option is chosen.
		assertNull(detail.findViewById(R.id.email_share));
	}

	@Test
	public void categorySwitchOpensTheCategoryScreenOnIt() throws Exception {
		final Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		// The test goes on only after the loader activity has finished itself.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return loader.isFinishing();
			}
		});
		GuideMenuActivity hub = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		hub.findViewById(R.id.togo_control).performClick();
		// TO GO starts the category screen, an ActivityGroup whose current local activity holds
		// the place list.
		ActivityGroup category = (ActivityGroup) App.start(shadowOf(hub).getNextStartedActivity());
		final ListView list = (ListView) category.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview_guide);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		App.idle();
		// Clicking the first place starts the detail for a result with request code 509; that code
		// ties the detail's answer back to the list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final ShadowActivity shadowCategory = Shadow.extract(category);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// The list of starts is shared and newest first; it already holds the hub's starts.
				ShadowActivity.IntentForResult started = shadowCategory.peekNextStartedActivityForResult();
				return started != null && started.requestCode == 509;
			}
		});
		// Takes off the same entry the wait peeked at.
		ShadowActivity.IntentForResult request = shadowCategory.getNextStartedActivityForResult();
		DetailActivity detail = (DetailActivity) App.start(request.intent);
		assertEquals("Jim Thompson House", ((TextView) detail.findViewById(R.id.place_text)).getText().toString());

		// text_control opens the category switch, and rela_sub_eat picks TO EAT, which the asserts
		// show as MENU_ID 3, result 509 and a finishing detail.
		detail.findViewById(R.id.text_control).performClick();
		detail.findViewById(R.id.rela_sub_eat).performClick();
		assertEquals("3", ApplicationConfig.MENU_ID);
		assertEquals(509, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());

		// The result is delivered as the platform delivers it: to the group, with the id of the
		// List tab that asked for it, which the group hands it to.
		App.forgetStarted();
		// dispatchActivityResult is not public, so it is called by reflection; the first argument
		// names the embedded List activity that asked for the result.
		Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		dispatch.setAccessible(true);
		dispatch.invoke(category, "List", request.requestCode, 509, shadowOf(detail).getResultIntent(), null, "result");
		App.idle();
		// The group passes the result to the List tab, which starts the category screen again on
		// the chosen category.
		Intent reopened = App.next();
		assertEquals(GuidemenuExcute.class.getName(), reopened.getComponent().getClassName());
		Activity eat = App.start(reopened);
		assertEquals("TO EAT", ((TextView) eat.findViewById(R.id.text_header)).getText().toString());
	}

	@Test
	public void withLocationOffOrOfflineTheAlertShowsAndBackLeaves() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Intent intent = highlightDetailIntent();
		// With both providers off there is no location source, and the detail shows the
		// text_desc_dia alert.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertAlertThenBackLeaves((DetailActivity) App.start(intent), R.id.text_desc_dia);
		// The providers stay off, yet a new detail opened offline shows the network alert with
		// ok_rela_network.
		App.offline();
		assertAlertThenBackLeaves((DetailActivity) App.start(intent), R.id.ok_rela_network);
	}

	@Test
	public void turningTheScreenKeepsEachPagesPicture() throws Exception {
		// recreate destroys and rebuilds the activity as a rotation does; the rebuilt fragments
		// must show their own pictures again.
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, highlightDetailIntent()).setup().recreate().get();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return shown(detail, 0) != null && shown(detail, 1) != null;
			}
		});
		assertColor(picture("orange.png"), shown(detail, 0));
		assertColor(picture("yellow.png"), shown(detail, 1));
	}

	/** The alert is shown over the detail; Back closes it, and Back again leaves the screen. */
	private static void assertAlertThenBackLeaves(DetailActivity detail, int alertView) {
		assertTrue(detail.findViewById(alertView).isShown());
		detail.onBackPressed();
		App.idle();
		// After the first Back the alert view is removed but the activity stays; only the second
		// Back finishes it.
		assertNull(detail.findViewById(alertView));
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	/** Opens the first highlight's place from the highlights screen (also used by the Facebook share test). */
	public static DetailActivity openFromHighlight() {
		// App.idle lets the detail's posted work run before the caller reads the screen.
		DetailActivity detail = (DetailActivity) App.start(highlightDetailIntent());
		App.idle();
		return detail;
	}

	private static Intent highlightDetailIntent() {
		// The highlights screen is built, and the test waits for its pager to have pages because
		// they come from a load.
		Activity highlights = Robolectric.buildActivity(HilightActivity.class).setup().get();
		final ViewPager pager = (ViewPager) highlights.findViewById(R.id.pager);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		// Starts recorded so far are dropped, so the wait below sees only starts caused by the
		// click.
		App.forgetStarted();
		// Position 0 is made current without animation, so the first highlight is laid out before
		// its picture is clicked.
		pager.setCurrentItem(0, false);
		App.idle();
		pager.getChildAt(0).findViewById(R.id.hilight_image).performClick();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// Waits until the newest start recorded on the application is the detail screen.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
						&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent()
								.getClassName().equals(DetailActivity.class.getName());
			}
		});
		return App.next();
	}

	/** The picture shown on a page once loaded, or null. */
	private static Bitmap shown(DetailActivity detail, int page) {
		// Pages are found by FragmentPagerAdapter's tag, so page 1 is android:switcher:<pager
		// id>:1; _image is the fragment's picture view.
		DetailFragment fragment = (DetailFragment) detail.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		if (fragment == null || fragment._image == null) {
			return null;
		}
		ImageView image = fragment._image;
		// A drawable that is not a BitmapDrawable counts as not loaded yet.
		if (!(image.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Only an RGB_565 bitmap counts as the loaded picture; any other config returns null, so
		// the wait keeps going.
		return bitmap.getConfig() == Bitmap.Config.RGB_565 ? bitmap : null;
	}

	private static int picture(String name) throws IOException {
		// Reads the PNG from stubs/feedserver/pictures, relative to the working directory, and
		// takes pixel (1, 1) as its colour.
		byte[] png = Files.readAllBytes(Paths.get("stubs/feedserver/pictures", name));
		return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1);
	}

	private static void assertColor(int expected, Bitmap shown) {
		// The shown bitmap is compared at its centre pixel.
		int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		// RGB_565 keeps only 5 or 6 bits per channel, so each channel may differ by up to 8; an
		// expected red of 255 passes for 247 to 255 and fails at 246.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 9);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 9);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
	}
}
