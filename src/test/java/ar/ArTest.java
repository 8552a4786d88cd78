/*
 * Robolectric tests that drive the app's AR screens: the AR tab inside the guide-menu tabs with
 * its place list and detail screen, the help pager, the logo scanner and its result codes, and the
 * 3D model viewer. Most tests call appStarted first, then follow the intents the app fires with
 * waitStarted and start them with App.start. Results go back by hand: deliver and dispatch call
 * the tab activity's dispatchActivityResult with the AR tab's embedded id. find and text search
 * the view tree depth first, children in order.
 */
package ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import android.app.*;
import android.content.*;
import android.location.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import bravilio.*;

import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.qualcomm.vuforia.CameraTracker;
import com.ralrelio.tat210.about.*;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210.photoalbum.PhotoAlbumActivity;
import com.ralrelio.tat210dayproject.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;
import org.mixare.MixView;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ArTest {

	TabActivity tabs;
	Activity arTab;

	/**
	 * MENU_ID must be set before the tab activity is built; arTab is read only after the click on
	 * tab 1, so it is the activity that tab shows.
	 */
	void openArTab() {
		appStarted();
		ApplicationConfig.MENU_ID = "1";
		tabs = Robolectric.buildActivity(GuidemenuExcute.class, new Intent().putExtra("tag", "1")).setup().get();
		tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		arTab = tabs.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void arTabShowsThePlacesAroundAndOpensTheChosenOne() {
		openArTab();
		// waitStarted drops any intents started before MixView, so the list searched for is
		// MixView's own.
		Activity mix = App.start(waitStarted(MixView.class));
		ListView list = (ListView) find(mix.getWindow().getDecorView(), v -> v instanceof ListView);
		// Texts and items are read only once the list has rows; the text at index 2 of the decor
		// view is the count line.
		App.waitFor(() -> list.getCount() > 0);
		assertEquals("10 places around you", App.texts(mix.getWindow().getDecorView()).get(2));
		assertEquals("Lumphini Park\n1.7 km.", list.getItemAtPosition(1));

		// Clicking row 1 makes MixView set a result, which deliver forwards under request code 2;
		// the AR tab shows wait_map until DetailActivity is started and hides it once it has been.
		list.performItemClick(list.getChildAt(1), 1, 0);
		deliver(2, mix);
		assertEquals(View.VISIBLE, arTab.findViewById(R.id.wait_map).getVisibility());
		Intent detail = waitStarted(DetailActivity.class);
		assertEquals("Lumphini Park", detail.getStringExtra("_name"));
		assertEquals("1007", detail.getStringExtra("_attr_id"));
		assertEquals(View.GONE, arTab.findViewById(R.id.wait_map).getVisibility());

		// Then another place, and the first again.
		for (String id : new String[] { "1005", "1007" }) {
			// Each OK result under request code 2 with an "id" starts DetailActivity for that id:
			// first 1005, then 1007 again, so the tab handles repeated results.
			dispatch(2, Activity.RESULT_OK, new Intent().putExtra("id", id));
			assertEquals(id, waitStarted(DetailActivity.class).getStringExtra("_attr_id"));
		}
	}

	@Test
	public void aPlaceThatDoesNotLoadTellsTheUser() {
		openArTab();
		// An id the feed does not know, 9999, still ends with wait_map hidden, and the tab then
		// shows "No Internet Connection".
		dispatch(2, Activity.RESULT_OK, new Intent().putExtra("id", "9999"));
		App.waitFor(() -> arTab.findViewById(R.id.wait_map).getVisibility() == View.GONE);
		assertTrue(App.texts(arTab.getWindow().getDecorView()).contains("No Internet Connection"));
	}

	@Test
	public void helpShowsItsPicturesWithDotsAndCloseReopensTheArTab() {
		openArTab();
		Activity mix = App.start(waitStarted(MixView.class));
		// The Help button ends MixView with a result that the tab receives under request code 2
		// and answers by starting HelpARActivity.
		text(mix, "Help").performClick();
		deliver(2, mix);
		Activity help = App.start(waitStarted(HelpARActivity.class));
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		LinearLayout dots = (LinearLayout) help.findViewById(R.id.llDots);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// Dots are tagged with their page index; after moving to page 1 only the dot tagged 1 is
		// selected.
		pager.setCurrentItem(1);
		assertEquals(false, dots.findViewWithTag(0).isSelected());
		assertEquals(true, dots.findViewWithTag(1).isSelected());

		// Closing help hands its result back under request code 1, which brings the guide menu
		// back on tab 1, and that tab starts MixView again.
		help.findViewById(R.id.close_image).performClick();
		deliver(1, help);
		TabActivity again = (TabActivity) App.start(waitStarted(GuidemenuExcute.class));
		assertEquals(1, again.getTabHost().getCurrentTab());
		waitStarted(MixView.class);
	}

	@Test
	public void aboutLogoFoundGoesBackAsTextThatAboutOpens() {
		appStarted();
		Activity about = Robolectric.buildActivity(AboutListActivity.class).setup().get();
		ListView logos = (ListView) about.findViewById(R.id.list_about);
		logos.performItemClick(logos.getChildAt(0), 0, 0);
		Intent scan = waitStarted(ImageTargets_logo.class);
		Activity scanner = App.start(scan);
		ImageView preview = (ImageView) find(scanner.getWindow().getDecorView(), v -> v instanceof ImageView);
		assertEquals(R.drawable.ar_logo01, shadowOf(preview.getDrawable()).getCreatedFromResId());
		// Setting the calling activity lets the scanner finish with a result: found() makes it set
		// code 198, and receiveResult hands that intent to About, which opens AR_Text_Content.
		shadowOf(scanner).setCallingActivity(about.getComponentName());
		found();
		assertEquals(198, shadowOf(scanner).getResultCode());
		shadowOf(about).receiveResult(scan, 198, shadowOf(scanner).getResultIntent());

		Activity content = App.start(waitStarted(AR_Text_Content.class));
		App.waitFor(() -> content.findViewById(R.id.text_sub_header).isShown());
		// subList(1, 4) takes the three texts after the first one in the decor view.
		assertEquals(Arrays.asList("About Bangkok", "Bangkok", "Welcome"), App.texts(content.getWindow().getDecorView()).subList(1, 4));
	}

	@Test
	public void foundLogoOpensTheScreenOfItsType() {
		appStarted();
		Object[][] types = { { "text", AR_Text_Content.class }, { "photo", AR_Single_photo_Activity.class },
				{ "album", PhotoAlbumActivity.class }, { "video", AR_Video_Activity.class },
				{ "youtube", AR_Video_YT_Activity.class } };
		// The content intent's app_id equals the id_ar extra (588), not the app_id 219 that
		// scanning puts in; the scanner finishes after each handoff.
		for (Object[] type : types) {
			Activity scanner = App.start(scanning("thailand", "6", (String) type[0]).putExtra("id_ar", "588"));
			found();
			Intent content = App.next();
			assertEquals(((Class<?>) type[1]).getName(), content.getComponent().getClassName());
			assertEquals("6", content.getStringExtra("logo_id"));
			assertEquals("588", content.getStringExtra("app_id"));
			assertTrue(scanner.isFinishing());
		}
	}

	@Test
	public void captureForAResultGoesBackToAbout() {
		appStarted();
		Activity scanner = App.start(scanning("about", "2", "photo"));
		// The scanner is made its own caller only so that it has a calling activity; Capture then
		// returns 198 with type "image", id_ar "219" and a non-empty image.
		shadowOf(scanner).setCallingActivity(scanner.getComponentName());
		text(scanner, "Capture").performClick();
		assertEquals(198, shadowOf(scanner).getResultCode());
		assertEquals("image", shadowOf(scanner).getResultIntent().getStringExtra("type"));
		assertEquals("219", shadowOf(scanner).getResultIntent().getStringExtra("id_ar"));
		assertTrue(shadowOf(scanner).getResultIntent().getByteArrayExtra("image").length > 0);
	}

	@Test
	public void modelViewerShowsTheDownloadedModelAndAnswersWithRsNo() throws Exception {
		appStarted();
		// The model and its texture go into the template_image folder under names built from the
		// pk_name extra given below; Files.copy throws if a target file already exists.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bangkok_tat_210/template_image");
		folder.mkdirs();
		Files.copy(new File("stubs/feedserver/files/cube.obj").toPath(), new File(folder, "com_bangkok_tat_210_4_template.obj").toPath());
		Files.copy(new File("stubs/feedserver/pictures/yellow.png").toPath(), new File(folder, "com_bangkok_tat_210_4_template.png").toPath());
		Activity relay = Robolectric.buildActivity(AR_3D_Activity.class, scanning("about", "4", "3d").putExtra("subtype", "4").putExtra("name_ar", "Bangkok")
				.putExtra("width", "120").putExtra("height", "120").putExtra("pk_name", "com.bangkok_tat_210_4")).setup().get();
		Intent shown = waitStarted(ImageTargets.class);
		Activity viewer = App.start(shown);
		View model = find(viewer.getWindow().getDecorView(), View::isClickable);
		App.waitFor(() -> model.isShown());
		// Eight vertices and twelve faces are what the copied cube.obj holds; the viewer's texts
		// are this label and the Capture button.
		assertEquals(Arrays.asList("Bangkok: model of 8 vertices, 12 faces. Tap it for its content.", "Capture"),
				App.texts(viewer.getWindow().getDecorView()));

		model.performClick();
		assertEquals(198, shadowOf(viewer).getResultCode());
		assertEquals("ar", shadowOf(viewer).getResultIntent().getStringExtra("type"));
		assertEquals("4", shadowOf(viewer).getResultIntent().getStringExtra("logo_id"));
		// The relay waited under the viewer for this result: it opens the logo's content.
		assertFalse(relay.isFinishing());
		shadowOf(relay).receiveResult(shown, 198, shadowOf(viewer).getResultIntent());
		assertEquals("4", waitStarted(AR_Text_Content.class).getStringExtra("logo_id"));
		assertTrue(relay.isFinishing());
	}

	@Test
	public void jpctExampleOpensItsScreen() {
		Activity jpct = Robolectric.buildActivity(JpctExampleActivity.class).setup().get();
		assertEquals(Arrays.asList("3D VIEW"), App.texts(jpct.getWindow().getDecorView()));
	}

	/** The feed stand-in and a device location, and what the splash screen sets for every screen after it. */
	public static void appStarted() {
		App.online();
		// Only create runs, so the splash screen's onCreate sets what later screens read without
		// starting or resuming it.
		Robolectric.buildActivity(SplashScreenActivity.class).create();
	}

	/** What About ("about") or a Thailand destination ("thailand") opens the scanner with, for app 219. */
	public static Intent scanning(String from, String logo, String type) {
		return new Intent(RuntimeEnvironment.getApplication(), ImageTargets_logo.class).putExtra("type", from)
				.putExtra("logo_id", logo).putExtra("type_ar", type).putExtra("app_id", "219");
	}

	/** Lets the camera look at the logo until the tracker finds it. */
	public static void found() {
		// Advancing the main looper clock by FIND_TIME_MS runs every task posted to be due by
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CameraTracker.FIND_TIME_MS));
	}

	/** The activity of that class that the app starts, once started; the others started are dropped. */
	public static Intent waitStarted(Class<?> type) {
		// The one-element array lets the lambda keep its match; each poll drains every queued
		// intent, keeping only the first of the class asked for, so the rest are lost.
		Intent[] found = new Intent[1];
		App.waitFor(() -> {
			for (Intent next; (next = App.next()) != null;) {
				if (found[0] == null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Hands what a finished activity set back to the AR tab that started it, as Android does. */
	void deliver(int requestCode, Activity finished) {
		dispatch(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	void dispatch(int requestCode, int resultCode, Intent data) {
		// The "who" string is the AR tab's mEmbeddedID, so the tab activity routes the result to
		// that tab; the six parameter types must match the method exactly or reflection finds no
		// method.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult",
				from(String.class, (String) ReflectionHelpers.getField(arTab, "mEmbeddedID")), from(int.class, requestCode),
				from(int.class, resultCode), from(Intent.class, data), from(ComponentCaller.class, null), from(String.class, ""));
	}

	/** The first view under root that matches. */
	public static View find(View root, Predicate<View> matches) {
		if (matches.test(root)) {
			return root;
		}
		View found = null;
		// The loop stops at the first match; a view that is not a ViewGroup has no children to
		// search and yields null.
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = find(((ViewGroup) root).getChildAt(i), matches);
		}
		return found;
	}

	public static View text(Activity activity, String text) {
		// Only a TextView whose whole text equals the given string matches, so "Help" does not
		// match "Help me".
		return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}
}
