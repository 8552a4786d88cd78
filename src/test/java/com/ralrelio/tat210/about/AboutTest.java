/*
 * Tests the About screen of the guide: its tabs, its logo list and what each tapped logo opens. A
 * tap on the 3D logo downloads a model and picture into the app's folder on external storage,
 * records the link in DBClass, and opens a relay that starts the viewer for a result. Other logos
 * open the logo scanner, whose result About turns into a content screen or image matching.
 * EmbeddedResults makes Robolectric route results to embedded tab activities. Helpers open About
 * from the guide's drawer, tap a row and walk view trees.
 */
package com.ralrelio.tat210.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import bravilio.AR_Text_Content;

import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ar.ImageTargets_logo;
import configuration.Settings;
import database.DBClass;
import imageMatching.MatchImageActivity;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AboutTest.EmbeddedResults.class)
public class AboutTest {

	/** The app's folder on the device's external storage. */
	String FOLDER;

	/**
	 * Android sends a result to the activity that asked for it, naming an activity embedded in
	 * it (a tab) by its embedded id, which that activity's host then has to hand on; Robolectric
	 * drops that id. This keeps it, so that receiveResult delivers as Android does.
	 */
	@Implements(Instrumentation.class)
	public static class EmbeddedResults extends ShadowInstrumentation {
		@Implementation
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
				Activity target, Intent intent, int requestCode, Bundle options) {
			// mEmbeddedID is private, so it is read by reflection. A null target passes a null id.
			String embedded = target == null ? null : (String) ReflectionHelpers.getField(target, "mEmbeddedID");
			// Calls the String-target overload, so the embedded id is kept with the start.
			return super.execStartActivity(who, thread, token, embedded, intent, requestCode, options);
		}
	}

	@Before
	public void setUp() {
		// setUp runs before each test: the network is online, the first run counts as done, and
		// storage is mounted.
		App.online();
		pastTheStart();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage directory is read after mounting, so FOLDER is under external storage.
		FOLDER = Environment.getExternalStorageDirectory() + "/Android/data/com.bangkok_tat_210/template_image/";
	}

	@Test
	public void aboutShowsTheTitleTwoTabsAndTheLogosOrTheNetworkAlert() {
		AboutTabActivity about = open();
		List<String> texts = App.texts(about.findViewById(R.id.text_header).getRootView());
		assertTrue(texts.containsAll(Arrays.asList("BANGKOK", "ABOUT BANGKOK", "TRIP SUGGESTION", "TAT", "Amazing Thailand")));
		// The stubbed feed gives five logo rows.
		assertEquals(5, logos(about).getCount());
		assertFalse(about.findViewById(R.id.listfragment).isShown());

		// Before the first run has completed, the logo list starts it.
		about.getSharedPreferences("install", Context.MODE_PRIVATE).edit().clear().commit();
		// Clears the record of started activities, so App.next returns only the start made by this
		// open.
		App.forgetStarted();
		open();
		assertEquals(LoaderActivity.class.getName(), App.next().getComponent().getClassName());

		App.offline();
		about = open();
		// Offline, exactly one network alert is visible in the window.
		assertEquals(1, alertsShown(about.getWindow().getDecorView()));
		about.findViewById(R.id.ok_rela_network).performClick();
		assertEquals(GuideMenuActivity.class.getName(), App.next().getComponent().getClassName());
		// OK on the alert goes to the guide menu and closes About.
		assertTrue(about.isFinishing());
	}

	@Test
	public void threeDLogoDownloadsItsModelOnceThenOpensTheViewer() throws Exception {
		AboutTabActivity about = open();
		// Row 3 is logo 4. The files are named with _4_ and the link is stored under "4".
		Intent relayIntent = tapLogo(about, 3);
		assertEquals(AR_3D_Activity.class.getName(), relayIntent.getComponent().getClassName());
		assertArrayEquals(bytes("stubs/feedserver/files/cube.obj"), bytes(FOLDER + "com_bangkok_tat_210_4_template.obj"));
		assertArrayEquals(bytes("stubs/feedserver/pictures/yellow.png"), bytes(FOLDER + "com_bangkok_tat_210_4_template.png"));
		assertEquals("http://www.api-server.example/files/cube.obj", new DBClass(about).SelectData3D("4"));

		Activity relay = App.start(relayIntent);
		assertFalse(relay.isFinishing());
		ShadowActivity.IntentForResult viewerIntent = shadowOf(relay).getNextStartedActivityForResult();
		assertEquals(ImageTargets.class.getName(), viewerIntent.intent.getComponent().getClassName());
		// The relay starts the viewer with request code 198 and stays open until the viewer's
		// result comes back.
		assertEquals(198, viewerIntent.requestCode);
		assertEquals("com.bangkok_tat_210", viewerIntent.intent.getStringExtra("pk_name"));
		assertEquals("com.bangkok_tat_210_4", viewerIntent.intent.getStringExtra("pk_name_full"));
		final Activity viewer = App.start(viewerIntent.intent);
		final View model = clickable(viewer.getWindow().getDecorView(), ImageView.class);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return model.isShown();
			}
		});
		model.performClick();
		// Hands the viewer's result back to the relay as Android would. The relay then opens the
		// logo's text content and finishes.
		shadowOf(relay).receiveResult(viewerIntent.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		Intent content = App.next();
		assertEquals(AR_Text_Content.class.getName(), content.getComponent().getClassName());
		assertEquals("4", content.getStringExtra("logo_id"));
		assertEquals("219", content.getStringExtra("app_id"));
		assertTrue(relay.isFinishing());

		// The same link again: the viewer opens without a new download.
		new File(FOLDER + "com_bangkok_tat_210_4_template.obj").delete();
		assertEquals(AR_3D_Activity.class.getName(), tapLogo(about, 3).getComponent().getClassName());
		// The deleted file is not written again, so the stored link, and not the file on disk,
		// decides whether the model is downloaded.
		assertFalse(new File(FOLDER + "com_bangkok_tat_210_4_template.obj").exists());
	}

	@Test
	public void threeDModelThatFailsToDownloadIsToldAndNotRecordedSoTheNextTapDownloadsIt() throws Exception {
		AboutTabActivity about = open();
		// No storage to write the model to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		App.forgetStarted();
		ListView list = logos(about);
		// Clicks directly instead of through tapLogo, because tapLogo waits for a start that never
		// happens when the download fails.
		list.performItemClick(list.getChildAt(3), 3, 3);
		App.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(App.next());
		// After a failure, nothing is recorded for logo 4.
		assertEquals("", new DBClass(about).SelectData3D("4"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage back, the same tap downloads again.
		assertEquals(AR_3D_Activity.class.getName(), tapLogo(about, 3).getComponent().getClassName());
		assertArrayEquals(bytes("stubs/feedserver/files/cube.obj"), bytes(FOLDER + "com_bangkok_tat_210_4_template.obj"));
	}

	@Test
	public void otherLogoOpensTheScannerWhoseResultOpensTheContentOrImageMatching() {
		AboutTabActivity about = open();
		// Row 0 is logo 1, a text item, and the scanner gets its type and ids as extras.
		Intent scan = tapLogo(about, 0);
		assertEquals(ImageTargets_logo.class.getName(), scan.getComponent().getClassName());
		assertEquals("about", scan.getStringExtra("type"));
		assertEquals("1", scan.getStringExtra("subtype"));
		assertEquals("text", scan.getStringExtra("type_ar"));
		assertEquals("1", scan.getStringExtra("logo_id"));
		assertEquals("219", scan.getStringExtra("app_id"));
		Activity scanner = scanner(about, scan);
		// Advances the main looper ten seconds, so delayed work in the scanner runs before its
		// result is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		shadowOf(about).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Intent content = App.next();
		assertEquals(AR_Text_Content.class.getName(), content.getComponent().getClassName());
		assertEquals("1", content.getStringExtra("logo_id"));
		assertEquals("219", content.getStringExtra("app_id"));
		assertEquals("text", content.getStringExtra("photo_type"));

		scan = tapLogo(about, 0);
		scanner = scanner(about, scan);
		// The scanner's button gives a result that sends About to image matching with a non-empty
		// image.
		clickable(scanner.getWindow().getDecorView(), Button.class).performClick();
		shadowOf(about).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Intent match = App.next();
		assertEquals(MatchImageActivity.class.getName(), match.getComponent().getClassName());
		assertTrue(match.getByteArrayExtra("image").length > 0);
		assertEquals("219", match.getStringExtra("id_ar"));
	}

	/** The process as a user who passed the splash (its settings) and the first run has it. */
	static void pastTheStart() {
		Context app = RuntimeEnvironment.getApplication();
		Settings.Cover_app = R.drawable.guide_cover;
		Settings.Splash_Screen = R.drawable.splash;
		Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The screen size comes from the default display.
		Settings.SCREEN_WIDTH = display.getWidth();
		Settings.SCREEN_HEIGHT = display.getHeight();
		// The "install" flag marks the first run as done.
		app.getSharedPreferences("install", Context.MODE_PRIVATE).edit().putString("install", "yes").commit();
	}

	/** How many network alerts show under root. */
	static int alertsShown(View root) {
		int count = root.getId() == R.id.ok_rela_network && root.isShown() ? 1 : 0;
		// The instanceof test sits in the loop condition, so a plain view loops zero times and is
		// counted alone.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			count += alertsShown(((ViewGroup) root).getChildAt(i));
		}
		return count;
	}

	/** Opens About from the drawer of the guide. */
	static AboutTabActivity open() {
		Activity guide = Robolectric.buildActivity(GuideMenuActivity.class).setup().get();
		// item2 in the drawer opens About. App.follow returns the activity that the tap started.
		guide.findViewById(R.id.item2).performClick();
		return (AboutTabActivity) App.follow(guide);
	}

	static ListView logos(AboutTabActivity about) {
		// The list lives in the embedded activity with id "AR", not in About's own view tree.
		return (ListView) about.myLocalActivity.getActivity("AR").findViewById(R.id.list_about);
	}

	/** Taps the logo row and returns the screen it opens once its content has loaded. */
	static Intent tapLogo(AboutTabActivity about, int row) {
		App.forgetStarted();
		ListView list = logos(about);
		// The row index serves as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		return App.waitForStart();
	}

	/** Opens the scanner as Android does for a result asked by About's tabs. */
	static Activity scanner(AboutTabActivity about, Intent scan) {
		Activity scanner = App.start(scan);
		// Marks About as the caller, so the scanner's result has an activity to go back to.
		shadowOf(scanner).setCallingActivity(about.getComponentName());
		return scanner;
	}

	static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(Paths.get(path));
	}

	/** The first view of the type that reacts to a tap. */
	static View clickable(View view, Class<?> type) {
		// Depth-first, children in order, so it returns the first match, or null when no view
		// matches.
		if (type.isInstance(view) && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
