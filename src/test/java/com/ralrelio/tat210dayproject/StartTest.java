/*
 * Drives the app's start under Robolectric. The intro launcher leads to the splash, the splash
 * timer leads to the highlights pager, and the pager's controls or page taps lead to the guide, a
 * place's detail or the browser. The loader's first run seeds destinations into DBClass and sets
 * the "install" preference, and a later highlights launch must not start the loader again. Each
 * test begins online; the offline cases switch over themselves, and a local server answers the
 * feed with replies the loader cannot use. Started intents are drained with startedActivities so
 * that each check sees only what the last step launched.
 */
package com.ralrelio.tat210dayproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galravan.IntroActivity;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import configuration.Settings;
import database.DBClass;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Every test starts online; the offline tests switch over inside their own bodies.
		App.online();
	}

	@Test
	public void launcherOpensSplashThenHighlights() {
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Activity splash = App.follow(intro);
		assertTrue(splash instanceof SplashScreenActivity);
		assertTrue(App.texts(splash.getWindow().getDecorView()).contains("BANGKOK"));

		// Advances the main looper's clock by the splash's own delay, so its timed hand-off to the
		// highlights runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_TIME));
		final Activity highlights = App.follow(splash);
		assertTrue(highlights instanceof HilightActivity);
		final ViewPager pager = (ViewPager) highlights.findViewById(R.id.pager);
		// The adapter only appears after the feed answers, so the wait is for all four highlight
		// pages and not just for any adapter.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		});
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());

		// The started intent is read from the highlights' shadow and compared by class name
		// instead of being followed.
		highlights.findViewById(R.id.close_control).performClick();
		assertEquals(GuideMenuActivity.class.getName(),
				shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailHighlightOpensThePlaceOverTheGuide() {
		Activity highlights = openHighlights();
		// Page 0 holds a place highlight, so tapping it finishes the highlights once the guide and
		// then the detail have been started.
		tapPage(highlights, 0);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return highlights.isFinishing();
			}
		});
		// The list is oldest first, so index 0 is the guide and index 1 is the detail opened over
		// it, carrying the place's name and id as extras.
		List<Intent> started = startedActivities();
		assertEquals(GuideMenuActivity.class.getName(), started.get(0).getComponent().getClassName());
		Intent detail = started.get(1);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Wat Arun", detail.getStringExtra("_name"));
		assertEquals("1001", detail.getStringExtra("_attr_id"));
	}

	@Test
	public void htmlHighlightOpensTheBrowser() {
		Activity highlights = openHighlights();
		// Page 3 holds an HTML highlight, so after the guide comes a VIEW intent for its page
		// rather than a detail.
		tapPage(highlights, 3);
		List<Intent> started = startedActivities();
		assertEquals(GuideMenuActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
		assertEquals("http://www.api-server.example/pages/festivals.html", started.get(1).getDataString());
	}

	@Test
	public void firstRunSeedsTheDestinationsOnce() {
		final Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return loader.isFinishing();
			}
		});
		// The 10 installer rows, the 10 info rows under key "219" and the 10 entries of the
		// in-memory province list all come from the same first-run seed.
		DBClass db = new DBClass(loader);
		assertEquals(10, db.SelectAllDataInstaller().size());
		assertEquals(10, db.SelectAllDataInfo("219").size());
		assertEquals(10, Settings.Province_all.size());
		assertEquals("BANGKOK", db.SelectAllDataInfo("219").get(0).gName());
		assertEquals("yes", loader.getSharedPreferences("install", Context.MODE_PRIVATE).getString("install", ""));

		// Drains what the loader started, so the loop below only sees the intents a second
		// HilightActivity launch starts.
		startedActivities();
		Robolectric.buildActivity(HilightActivity.class).setup();
		for (Intent intent : startedActivities()) {
			assertTrue(!LoaderActivity.class.getName().equals(intent.getComponent().getClassName()));
		}
		// Still 10 rows, so the second launch added no duplicate destinations.
		assertEquals(10, db.SelectAllDataInfo("219").size());
	}

	@Test
	public void offlineShowsTheNetworkAlertLeadingToTheGuide() {
		App.offline();
		Activity highlights = Robolectric.buildActivity(HilightActivity.class).setup().get();
		// The network alert's OK button leads to the guide and also finishes the highlights.
		highlights.findViewById(R.id.ok_rela_network).performClick();
		assertEquals(GuideMenuActivity.class.getName(),
				shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
		assertTrue(highlights.isFinishing());

		// The loader shows the same network alert while offline instead of finishing.
		Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		assertTrue(loader.findViewById(R.id.ok_rela_network).isShown());
	}

	@Test
	public void highlightsShownAgainKeepOnePicturePerHighlight() throws InterruptedException {
		// The controller is kept so that the same activity can be paused and resumed in place.
		ActivityController<HilightActivity> controller = Robolectric.buildActivity(HilightActivity.class).setup();
		HilightActivity highlights = controller.get();
		// Waits for the first request's answer; the pause and resume then yield a second request.
		// Once both answers have landed there must still be 4 pages and 4 image URLs, not 8.
		answered(highlights.listHttpLoader.get(0));
		controller.pause().resume();
		answered(highlights.listHttpLoader.get(1));
		App.idle();
		assertEquals(4, ((ViewPager) highlights.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(4, highlights.image_url.size());
	}

	/** Waits until the request's answer has been handed over (the loader then drops its callback). */
	private static void answered(HttpLoaderObject request) throws InterruptedException {
		// Polls every 50 ms for up to 20 seconds; on timeout it returns without failing, and the
		// caller's assertions report what went wrong.
		long end = System.currentTimeMillis() + 20000;
		while (request.callback != null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	@Test
	public void aFeedAnswerTheLoaderCannotUseShowsTheNetworkAlert() throws IOException {
		// One answer is a 200 whose JSON has only error_code and error_msg, and the other is a 404
		// with no body. Each must leave the loader open with its alert shown.
		for (String answer : new String[] { "200 OK\r\n\r\n{\"error_code\":\"0\",\"error_msg\":\"\"}", "404 Not Found\r\n\r\n" }) {
			Activity loader = loadWith(answer);
			assertTrue(loader.findViewById(R.id.ok_rela_network).isShown());
			assertTrue(!loader.isFinishing());
		}
	}

	/** Opens the loader with its feed answered by a local server: the given status line and body. */
	private static Activity loadWith(final String answer) throws IOException {
		// Port 0 lets the system pick a free port, and binding to loopback with a backlog of 1
		// serves this test's single request.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads request header lines up to the blank line that ends them, then answers
					// with an HTTP/1.0 status line and body; closing the socket marks the end of
					// the body.
					while (!in.readLine().isEmpty()) {
					}
					socket.getOutputStream().write(("HTTP/1.0 " + answer).getBytes("UTF-8"));
				} catch (IOException e) {
				}
			}
		}.start();
		// The loader's request is routed to this server as an HTTP proxy through http.proxyPort;
		// the previous value is kept so it can be put back in finally.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		try {
			final Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
			// Only waits until the alert view exists in the layout; the caller then checks whether
			// it is shown.
			App.waitFor(new App.Condition() {
				public boolean holds() {
					return loader.findViewById(R.id.ok_rela_network) != null;
				}
			});
			return loader;
		} finally {
			System.setProperty("http.proxyPort", port);
			server.close();
		}
	}

	private static Activity openHighlights() {
		Activity highlights = Robolectric.buildActivity(HilightActivity.class).setup().get();
		final ViewPager pager = (ViewPager) highlights.findViewById(R.id.pager);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		});
		// Drains the intents started during setup, so a test sees only those that its own taps
		// start.
		startedActivities();
		return highlights;
	}

	private static void tapPage(Activity highlights, int page) {
		ViewPager pager = (ViewPager) highlights.findViewById(R.id.pager);
		// Passing false skips the scroll animation, and the idle that follows lays out the page at
		// its new position.
		pager.setCurrentItem(page, false);
		App.idle();
		// ViewPager keeps neighbouring pages as children too, so child order does not tell which
		// page is on screen.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child laid out at the pager's scroll position.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.hilight_image).performClick();
				return;
			}
		}
		// Reached when no child's left edge matches the scroll position.
		throw new AssertionError("page not shown");
	}

	/** The activities started since the last call, oldest first. */
	private static List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<Intent>();
		Intent next;
		// App.next yields the newest intent first, so inserting each one at index 0 gives
		// oldest-first order. The loop empties the queue, which is why a bare call is used to
		// discard.
		while ((next = App.next()) != null) {
			started.add(0, next);
		}
		return started;
	}
}
