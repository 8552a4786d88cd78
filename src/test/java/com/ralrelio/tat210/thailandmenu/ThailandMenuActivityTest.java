/*
 * Robolectric tests of the Thailand destination menu and its content screen. openThailand sets a
 * static app id, marks the install as done, opens the guide and follows its drawer item to the
 * menu. openContent moves the card pager to a destination index, taps the card and waits until the
 * content's progress dialog is gone. The tests cover the first card shown for the app's own id,
 * darkened backgrounds, the content's text, web view and panel blur, and the download button. They
 * also cover the AR button, which downloads a model to external storage or opens the logo scanner,
 * and a model download that fails and is retried.
 */
package com.ralrelio.tat210.thailandmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import ar.ArTest;
import ar.ImageTargets_logo;
import bravilio.AR_Single_photo_Activity;

import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThailandMenuActivityTest {

	/**
	 * openThailand overwrites the static APPLICATION_ID, so it is reset from the app_id resource
	 * and the next test starts from the built value.
	 */
	@After
	public void restoreTheAppId() {
		ApplicationConfig.APPLICATION_ID = RuntimeEnvironment.getApplication().getString(R.string.app_id);
	}

	@Test
	public void cardsOpenOnTheAppsOwnDestination() {
		// A build for Ubon Ratchathani: its app_id is 587, the seventh card.
		ThailandMenuActivity thailand = openThailand("587");
		assertEquals("MENU", App.texts(thailand.findViewById(R.id.thailand_header)).get(0));
		// Card positions repeat every ten destinations, so position % 10 is the card's index;
		// index 6 is the seventh card.
		assertEquals(6, thailand.pager.getCurrentItem() % 10);
		assertEquals("UBON RATCHATHANI", cardName(thailand));
		// The menu darkens the destination's picture at alpha 170 over black.
		assertDarkened(R.drawable.th_bg_ubn, 170, thailand.drawer.getBackground());

		// One step forward shows the next destination, index 7, whose id 588 and position travel
		// in the intent.
		thailand.pager.setCurrentItem(thailand.pager.getCurrentItem() + 1);
		App.settle(thailand);
		assertEquals("UDON THANI", cardName(thailand));
		assertDarkened(R.drawable.th_bg_udn, 170, thailand.drawer.getBackground());

		Intent content = tapCard(thailand);
		assertEquals(ThailandContentActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("588", content.getStringExtra("dest_"));
		assertEquals("UDON THANI", content.getStringExtra("name_"));
		assertEquals(7, content.getIntExtra("pos", -1));
	}

	@Test
	public void contentShowsTheDestinationAndItsDownload() {
		ThailandContentActivity content = openContent(openThailand("219"), 8);
		List<String> texts = App.texts(content.getWindow().getDecorView());
		assertTrue(texts.contains("KRABI"));
		assertTrue(texts.contains("Download KRABI App"));
		// getLastLoadData returns the HTML given to loadData, so the description is checked as
		// markup, not as rendered text.
		String html = shadowOf((WebView) content.findViewById(R.id.content_detail)).getLastLoadData().data;
		assertTrue(html.contains("<h3>Krabi</h3><p>Limestone cliffs, islands and beaches on the Andaman Sea.</p>"));
		// The content screen darkens at alpha 180, where the menu uses 170.
		assertDarkened(R.drawable.th_bg_kbi, 180, content.root_content.getBackground());

		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) content.findViewById(R.id.sliding_layout);
		// assertNotSame checks only that expanding and then collapsing each swap in a new
		// background drawable; no pixels are compared.
		Drawable clear = content.root_content.getBackground();
		panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		App.settle(content);
		Drawable blurred = content.root_content.getBackground();
		assertNotSame(clear, blurred);
		panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		App.settle(content);
		assertNotSame(blurred, content.root_content.getBackground());

		// Nothing is installed here, so the button sends an ACTION_VIEW intent for the store page
		// of the destination's package.
		content.findViewById(R.id.download_control).performClick();
		Intent store = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.krabi_tat_210", store.getDataString());
	}

	@Test
	public void downloadLaunchesAnInstalledAppAndIsHiddenForTheOwnDestination() {
		ThailandMenuActivity thailand = openThailand("219");
		// A package with an activity under a MAIN/LAUNCHER filter lets the package manager resolve
		// a launch intent, so the button starts that activity directly.
		ComponentName krabi = new ComponentName("com.krabi_tat_210", "com.krabi_tat_210.Start");
		PackageInfo installed = new PackageInfo();
		installed.packageName = krabi.getPackageName();
		shadowOf(thailand.getPackageManager()).installPackage(installed);
		shadowOf(thailand.getPackageManager()).addActivityIfNotPresent(krabi);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(thailand.getPackageManager()).addIntentFilterForActivity(krabi, launcher);

		ThailandContentActivity content = openContent(thailand, 8);
		content.findViewById(R.id.download_control).performClick();
		assertEquals(krabi, shadowOf(content).getNextStartedActivity().getComponent());

		// With app id 219 the card at index 0 is the app's own destination, so it offers no
		// download.
		ThailandContentActivity bangkok = openContent(thailand, 0);
		assertFalse(bangkok.findViewById(R.id.download_control).isShown());
	}

	@Test
	public void arButtonOpensTheViewerForAModelElseTheScanner() throws Exception {
		// Mounted storage lets the model and its texture be written before the viewer opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ThailandMenuActivity thailand = openThailand("219");
		// Phuket's AR content (logo 4) is a 3D model: downloaded with its texture, then the viewer for
		// result 197.
		final ThailandContentActivity phuket = openContent(thailand, 9);
		phuket.findViewById(R.id.main_control).performClick();
		final ShadowActivity shadow = shadowOf(phuket);
		// The download is asynchronous; peeking does not take the intent off the list, so it can
		// still be read below.
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// Newest first in a list shared with the screens opened before.
				ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
				return started != null && started.requestCode == 197;
			}
		});
		ShadowActivity.IntentForResult viewer = shadow.getNextStartedActivityForResult();
		assertEquals(197, viewer.requestCode);
		assertEquals(ImageTargets.class.getName(), viewer.intent.getComponent().getClassName());
		assertEquals("4", viewer.intent.getStringExtra("logo_id"));
		assertEquals("350", viewer.intent.getStringExtra("app_id"));
		assertEquals("197", viewer.intent.getStringExtra("rs_no"));
		assertEquals("com.bangkok_tat_210_4", viewer.intent.getStringExtra("pk_name_full"));
		// The file names follow the package name with dots turned into underscores, plus logo 4;
		// each file must match the served file byte for byte.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bangkok_tat_210/template_image");
		assertArrayEquals(Files.readAllBytes(new File("stubs/feedserver/files/cube.obj").toPath()),
				Files.readAllBytes(new File(folder, "com_bangkok_tat_210_4_template.obj").toPath()));
		assertArrayEquals(Files.readAllBytes(new File("stubs/feedserver/pictures/yellow.png").toPath()),
				Files.readAllBytes(new File(folder, "com_bangkok_tat_210_4_template.png").toPath()));

		// Krabi's (logo 5) is a photo: the logo scanner.
		App.forgetStarted();
		ThailandContentActivity krabi = openContent(thailand, 8);
		krabi.findViewById(R.id.main_control).performClick();
		Intent scanner = App.waitForStart();
		assertEquals(ImageTargets_logo.class.getName(), scanner.getComponent().getClassName());
		assertEquals("5", scanner.getStringExtra("logo_id"));
		assertEquals("photo", scanner.getStringExtra("type_ar"));
		assertEquals("344", scanner.getStringExtra("id_ar"));
		// The scanner finds the logo: Krabi's photo content, not the app's own city's.
		App.start(scanner);
		ArTest.found();
		// Waits until the single-photo screen is started, starts it, then waits for its control to
		// show before reading its texts.
		final Activity photo = App.start(ArTest.waitStarted(AR_Single_photo_Activity.class));
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return photo.findViewById(R.id.single_photo_control).isShown();
			}
		});
		assertEquals("About Krabi", App.texts(photo.getWindow().getDecorView()).get(1));
	}

	@Test
	public void aModelThatFailsToDownloadIsNotOpenedAndIsDownloadedOnTheNextTap() {
		// No storage mounted: Phuket's model cannot be written.
		final ThailandContentActivity phuket = openContent(openThailand("219"), 9);
		// With earlier starts dropped, a null from App.next below means the failed download opened
		// nothing.
		App.forgetStarted();
		phuket.findViewById(R.id.main_control).performClick();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return "Download failed".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(App.next());

		// After storage is mounted, the same tap downloads the model again and opens the viewer,
		// so the failure left nothing that blocks a retry.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phuket.findViewById(R.id.main_control).performClick();
		assertEquals(ImageTargets.class.getName(), App.waitForStart().getComponent().getClassName());
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bangkok_tat_210/template_image");
		assertTrue(new File(folder, "com_bangkok_tat_210_4_template.png").exists());
	}

	/** The app as started with this app id, past its first run, with Thailand chosen in the guide's drawer. */
	private static ThailandMenuActivity openThailand(String appId) {
		App.online();
		Robolectric.buildActivity(SplashScreenActivity.class).create();
		// The id is set after the splash screen is created, so the guide reads the value passed
		// here.
		ApplicationConfig.APPLICATION_ID = appId;
		RuntimeEnvironment.getApplication().getSharedPreferences("install", Context.MODE_PRIVATE).edit()
				.putString("install", "yes").commit();
		Activity guide = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		// item3 is the guide drawer's Thailand entry.
		guide.findViewById(R.id.item3).performClick();
		ThailandMenuActivity thailand = (ThailandMenuActivity) App.follow(guide);
		App.settle(thailand);
		return thailand;
	}

	/** Scrolls to the card of this destination, taps it and waits for its content. */
	private static ThailandContentActivity openContent(ThailandMenuActivity thailand, int destination) {
		ViewPager pager = thailand.pager;
		// Stays in the current run of ten cards: from position 506, 506 - 6 + 8 gives 508, the
		// card at index 8.
		pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 10 + destination);
		App.settle(thailand);
		final ThailandContentActivity content = (ThailandContentActivity) App.start(tapCard(thailand));
		App.waitFor(new App.Condition() {
			public boolean holds() {
				// The content counts as loaded once its progress dialog is no longer showing.
				return !content.progressDialog.isShowing();
			}
		});
		return content;
	}

	private static View shownCard(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring cards as children too; the one shown is the child whose
			// left edge equals the scroll offset, and a pager caught mid-scroll matches none and
			// fails.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card shown");
	}

	private static String cardName(ThailandMenuActivity thailand) {
		// A card's first text is its destination name.
		return App.texts(shownCard(thailand.pager)).get(0);
	}

	private static Intent tapCard(ThailandMenuActivity thailand) {
		shownCard(thailand.pager).findViewById(R.id.root).performClick();
		// App.next returns the intent the tap started, or null if none was started.
		return App.next();
	}


	/** The background shows this (one-colour) picture drawn at this alpha over black. */
	private static void assertDarkened(int picture, int alpha, Drawable background) {
		// The picture is one colour, so pixel (0, 0) stands for all of it; the screen's centre
		// pixel is compared channel by channel.
		int c = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), picture).getPixel(0, 0);
		Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
		int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Drawing at alpha over black scales each channel by alpha / 255: a red of 200 at alpha
		// 170 expects 133.3, and 1.5 of slack allows 132 to 134.
		assertEquals(Color.red(c) * alpha / 255f, Color.red(shown), 1.5f);
		assertEquals(Color.green(c) * alpha / 255f, Color.green(shown), 1.5f);
		assertEquals(Color.blue(c) * alpha / 255f, Color.blue(shown), 1.5f);
	}
}
