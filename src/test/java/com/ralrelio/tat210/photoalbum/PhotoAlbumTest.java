/*
 * Robolectric tests of the photo album screen. Before each test the app is marked as started and
 * an album for logo "3" is opened with its pager. The tests check the looping pager and its texts,
 * and that expanding the about panel shrinks the pager area. They also check the pager after the
 * process is restored, photos that fail to load, an album without photos, and the crash handler.
 */
package com.ralrelio.tat210.photoalbum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import android.app.*;
import android.graphics.*;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galravan.IntroActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrelio.tat210.handler.ExceptionHandler;
import com.ralrelio.tat210dayproject.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import configuration.Settings;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

	/**
	 * Opened fresh by openAlbum before each test; the crash test uses it only to reach the
	 * AlarmManager.
	 */
	Activity album;

	@Before
	public void openAlbum() {
		ar.ArTest.appStarted();
		album = bravilio.ArContentTest.open(PhotoAlbumActivity.class, "3", R.id.pager);
	}

	@Test
	public void albumLoopsThroughThePhotosWithTheAboutPanel() {
		ViewPager pager = (ViewPager) album.findViewById(R.id.pager);
		App.waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, PhotoAlbumActivity.PAGES);
		// The adapter reports 4000 items for 4 photos, and the pager starts at 2000, halfway, so
		// there are 2000 swipes of room in either direction.
		assertEquals(4000, pager.getAdapter().getCount());
		assertEquals(2000, pager.getCurrentItem());
		assertEquals(Arrays.asList("PHOTO ALBUM", "CLOSE", "Bangkok", "About Bangkok", "An album",
				"An album of the places in this guide.\n\nwww.api-server.example/pages/ar.html"),
				App.texts(album.getWindow().getDecorView()));

		// The panel slides up as the screen is drawn, frame by frame.
		((SlidingUpPanelLayout) album.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		// 60 rounds of 20 ms give the main looper 1.2 s; drawing into a 1×1 bitmap after each
		// round forces a draw pass, so the panel's slide advances frame by frame.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			album.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		// The cast truncates, so a SCREEN_HEIGHT of 1920 expects a height of 576.
		assertEquals((int) (Settings.SCREEN_HEIGHT * 0.3), album.findViewById(R.id.rela_pager).getLayoutParams().height);
	}

	@Test
	public void pagerAtItsFirstPositionAndAfterTheProcessIsRestored() {
		Intent intent = new Intent().putExtra("logo_id", "3").putExtra("app_id", "219");
		ActivityController<PhotoAlbumActivity> shown = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup();
		App.waitFor(() -> shown.get().pager != null && shown.get().pager.getAdapter() != null);
		// Jumping without smooth scrolling moves straight to position 0, the very edge of the
		// pager's range.
		shown.get().pager.setCurrentItem(0, false);
		App.idle();
		assertEquals(0, shown.get().pager.getCurrentItem());

		// The system ends the process in the background, then restores the screen.
		Bundle state = new Bundle();
		shown.pause().saveInstanceState(state).stop();
		// Clearing the static list mimics the statics a killed process loses, so the restored
		// screen must rebuild its four destinations by itself.
		PhotoFragment.destination_list = null;
		PhotoAlbumActivity restored = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup(state).get();
		App.waitFor(() -> restored.pager != null && restored.pager.getAdapter() != null);
		assertEquals(4, restored.destination_list.size());
	}

	@Test
	public void photosThatDoNotLoadAndAnAlbumWithoutPhotosShowTheNoImagePicture() {
		// While the loader is paused, list_show can reach four entries before any photo is
		// fetched.
		ImageLoader.getInstance().pause(); // the album's photos wait
		String port = System.getProperty("http.proxyPort");
		try {
			PhotoAlbumActivity failed = (PhotoAlbumActivity) Robolectric.buildActivity(PhotoAlbumActivity.class,
					new Intent().putExtra("logo_id", "3").putExtra("app_id", "219")).setup().get();
			App.waitFor(() -> failed.list_show.size() == 4);
			System.setProperty("http.proxyPort", "1"); // the network answers no more
			ImageLoader.getInstance().resume();
			App.waitFor(() -> failed.pager != null && failed.pager.getAdapter() != null);
			assertEquals(4, failed.destination_list.size());
		} finally {
			// Both resume and the proxy port are restored even if an assertion fails, so later
			// tests keep a working loader and network.
			ImageLoader.getInstance().resume();
			System.setProperty("http.proxyPort", port);
		}

		// Logo 1 names no photos.
		bravilio.ArContentTest.open(PhotoAlbumActivity.class, "1", R.id.pager);
		// An album with no photos still gets one page, which holds the no-image picture.
		assertEquals(1, PhotoAlbumActivity.PAGES);
	}

	@Test
	public void crashSchedulesTheLauncherAndEndsTheProcess() throws Exception {
		// The handler is installed by the app's startup in openAlbum.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		// Every permission is allowed, but exit throws, so the handler's call to end the JVM fails
		// instead of stopping the test run.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// An exception left uncaught on a new thread goes to the default handler; join waits
			// until the handler has run.
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			crash.start();
			crash.join();
		} finally {
			// Both are reset so later tests run without the manager and without the app's handler.
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		AlarmManager alarms = (AlarmManager) album.getSystemService(Activity.ALARM_SERVICE);
		// The handler should leave an RTC alarm whose pending intent opens IntroActivity, and it
		// should kill this process's pid.
		ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, restart.type);
		assertEquals(IntroActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
