/*
 * Robolectric tests of the Live photo screens. openLive goes from the guide's drawer to
 * LiveMenuActivity, whose looping ViewPager holds one tab per hashtag, while the content fragment
 * shows the photo grid of the tab in the middle. The feed fills each grid a page at a time, and
 * tapping a photo starts ViewImageActivity, which toggles its details and saves the picture to
 * storage and the media store. Every test calls App.online before opening the screen, and the
 * helpers below locate the shown fragment, tab and grid.
 */
package com.ralrelio.tat210.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.LegacyMediaStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveMenuActivityTest {

	/** The hashtags of app 219 in stubs/feedserver/data/live.json. */
	private static final List<String> TAGS = Arrays.asList("bangkok", "streetfood", "thailand", "riverside",
			"nightmarket", "tuktuk", "rooftop");

	@Test
	public void tabsShowTheHashtagsOpeningOnTheFirst() {
		App.online();
		LiveMenuActivity live = openLive();
		// titleText is static on LiveMenuActivity and holds the hashtags in feed order.
		assertEquals(TAGS, LiveMenuActivity.titleText);
		// Seven hashtags: the looping pager opens on the first, not on 1500 % 7.
		assertEquals("bangkok", shownFragment(live).getArguments().getString("tags"));
		// A shown tab's texts are a "#" label followed by the tag.
		assertEquals(Arrays.asList("#", "bangkok"), App.texts(shownTab(live.mPager)));

		// Two pages on from the first tag lands on the third, "thailand"; settle lets the scroll
		// and the fragment swap finish before anything is read.
		live.mPager.setCurrentItem(live.mPager.getCurrentItem() + 2);
		App.settle(live);
		assertEquals(Arrays.asList("#", "thailand"), App.texts(shownTab(live.mPager)));
		final LiveMenuFragment grid = shownFragment(live);
		assertEquals("thailand", grid.getArguments().getString("tags"));
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// #thailand has four photos in the feed data.
				return grid.gridView.getAdapter() != null && grid.gridView.getAdapter().getCount() == 4;
			}
		});
	}

	@Test
	public void offlineShowsTheNetworkAlert() {
		App.online();
		App.offline(); // the device has no connection
		LiveMenuActivity live = openLive();
		// The network alert sits inside the content fragment's layout, not on the activity's own
		// views.
		assertTrue(live.findViewById(R.id.listFragment).findViewById(R.id.ok_rela_network).isShown());
	}

	@Test
	public void gridLoadsEveryPageLeavingOutTheHiddenIds() {
		App.online();
		GridView grid = bangkokGrid(openLive());
		// Nine photos of #bangkok over two pages of six, newest first; 9104 is hidden.
		List<String> ids = new ArrayList<String>();
		Intent last = null;
		// Each tap records the live_id of the viewer it asks for, so the ids come in grid order:
		// 9109 down to 9101 without the hidden 9104, eight in all.
		for (int i = 0; i < grid.getChildCount(); i++) {
			last = tap(grid, i);
			ids.add(last.getStringExtra("live_id"));
		}
		assertEquals(Arrays.asList("9109", "9108", "9107", "9106", "9105", "9103", "9102", "9101"), ids);
		// last holds the final tap's intent, the one for photo 9101.
		assertEquals(ViewImageActivity.class.getName(), last.getComponent().getClassName());
		assertEquals("Sunset behind the temple #bangkok", last.getStringExtra("description"));
		assertTrue(last.getStringExtra("url_image").endsWith("/pictures/orange.png"));
	}

	@Test
	public void viewerShowsThePhotoAndSavesIt() throws Exception {
		App.online();
		GridView grid = bangkokGrid(openLive());
		// Position 1 is photo 9108, second in newest-first order; its id becomes the saved file's
		// name.
		final ViewImageActivity viewer = (ViewImageActivity) App.start(tap(grid, 1));
		View root = viewer.getWindow().getDecorView();
		assertTrue(App.texts(root).contains("CLOSE"));
		assertTrue(App.texts(root).contains("Create Date: 2014-07-08 03:33:20 "));
		assertTrue(App.texts(root).contains("Rainy street #bangkok"));

		View details = viewer.findViewById(R.id.rela_detail);
		View picture = viewer.findViewById(R.id.image_view);
		assertTrue(details.isShown());
		// Each tap on the picture toggles the detail panel.
		picture.performClick();
		assertFalse(details.isShown());
		picture.performClick();
		assertTrue(details.isShown());

		// The bitmap arrives asynchronously, and the save below needs it set.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return viewer.img_bitmap != null;
			}
		});
		// Installed before saving so that the insert into MediaStore can be queried afterwards.
		LegacyMediaStore.install();
		viewer.findViewById(R.id.save_image).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "City Guide/9108.jpg");
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the header, giving the type and size without decoding
		// pixels; the width must match the bitmap shown.
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertEquals(viewer.img_bitmap.getWidth(), bounds.outWidth);
		assertEquals("Save Complete . ", ShadowToast.getTextOfLatestToast());
		Cursor photos = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// The last row is the newest entry, the one just saved.
		assertTrue(photos.moveToLast());
		assertEquals("9108.jpg", photos.getString(photos.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
		assertEquals("image/jpeg", photos.getString(photos.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
		photos.close();
	}

	@Test
	public void photoWithoutCaptionShowsItsOwnDate() {
		App.online();
		GridView grid = bangkokGrid(openLive());
		// Position 0 is photo 9109, which has no caption, so the panel shows only SAVE and its
		// date.
		Activity viewer = App.start(tap(grid, 0));
		assertEquals(Arrays.asList("SAVE", "Create Date: 2014-07-09 03:33:20 "),
				App.texts(viewer.findViewById(R.id.rela_detail)));
	}

	@Test
	public void leavingAHashtagWhileItsPhotosLoadStopsItsRequests() throws Exception {
		App.online();
		LiveMenuActivity live = openLive();
		// The proxy port is restored in finally so later tests still reach the feed.
		String port = System.getProperty("http.proxyPort");
		// Port 0 binds a free port; nothing on it answers, so requests routed there stay pending.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // the feed answers no more
			live.mPager.setCurrentItem(live.mPager.getCurrentItem() + 1);
			App.settle(live);
			LiveMenuFragment left = shownFragment(live);
			assertEquals("streetfood", left.getArguments().getString("tags"));
			live.mPager.setCurrentItem(live.mPager.getCurrentItem() + 1);
			App.settle(live);
			assertEquals("thailand", shownFragment(live).getArguments().getString("tags"));
			// The left fragment still lists its requests, but each has its callback cleared, so a
			// late answer reaches nothing.
			assertFalse(left.listHttpLoader.isEmpty());
			for (HttpLoaderObject request : left.listHttpLoader) {
				assertNull(request.callback);
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The app as started (its id and screen size), past its first run, with Live chosen in the guide's drawer. */
	private static LiveMenuActivity openLive() {
		// Only create runs on the splash.
		Robolectric.buildActivity(SplashScreenActivity.class).create();
		// commit writes the flag before the guide is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("install", Context.MODE_PRIVATE).edit()
				.putString("install", "yes").commit();
		Activity guide = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		guide.findViewById(R.id.item4).performClick();
		final LiveMenuActivity live = (LiveMenuActivity) App.follow(guide);
		// The pager and its adapter are set only after the hashtags load.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return live.mPager != null && live.mPager.getAdapter() != null;
			}
		});
		App.settle(live);
		return live;
	}


	private static LiveMenuFragment shownFragment(Activity live) {
		// Uses the framework FragmentManager, not the support one.
		return (LiveMenuFragment) live.getFragmentManager().findFragmentById(R.id.content_fragment);
	}

	/** The tab label the pager shows in its middle. */
	private static View shownTab(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge equals the pager's scroll offset is the one aligned with
			// the viewport.
			if (page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		throw new AssertionError("no tab shown");
	}

	private static GridView bangkokGrid(LiveMenuActivity live) {
		final GridView grid = shownFragment(live).gridView;
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// 8 is the nine #bangkok photos less the hidden 9104, both pages loaded.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 8;
			}
		});
		return grid;
	}

	/** Taps a photo of the grid and gives the viewer it asks for. */
	private static Intent tap(GridView grid, int position) {
		grid.getChildAt(position).findViewById(R.id.image_detail).performClick();
		// The viewer's intent is taken from the next activity the app started.
		return App.next();
	}
}
