/*
 * Tests the screens that show a scanned logo's content: photo, GIF, video, YouTube and text. Each
 * test opens a screen with the logo_id and app_id extras that the logo scanner sends, and waits
 * for a view that appears only once the answer has loaded. Some tests then call
 * onHttpLoaderSuccess directly with a hand-written JSON answer to cover other cases. Logo 99 gets
 * an error answer and logo 1 is a text item. Toast and dialog checks read the latest toast and
 * dialog that Robolectric recorded.
 */
package bravilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.ralrelio.tat210dayproject.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import configuration.Settings;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ArContentTest {

	@Before
	public void setUp() {
		// Runs before every test, so each screen opens on the app state that ar.ArTest.appStarted
		// sets up.
		ar.ArTest.appStarted();
	}

	@Test
	public void photoShowsThePictureAcrossTheScreen() {
		Activity photo = open(AR_Single_photo_Activity.class, "2", R.id.single_photo_control);
		ImageView image = (ImageView) photo.findViewById(R.id.trip_detail_image);
		App.waitFor(() -> image.getScaleType() == ImageView.ScaleType.FIT_XY);
		// The height keeps a 320:240 width-to-height ratio. The multiplication comes first so
		// integer division does not truncate early: a width of 480 gives 480*240/320 = 360.
		assertEquals(Settings.SCREEN_WIDTH * 240 / 320, image.getLayoutParams().height);
		assertEquals(Arrays.asList("CLOSE", "About Bangkok", "BANGKOK", "A picture", "One picture that opens from the logo."),
				App.texts(photo.getWindow().getDecorView()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gifShowsThroughIon() {
		View image = open(AR_Single_photo_Activity.class, "5", R.id.single_photo_control).findViewById(R.id.trip_detail_image);
		// The bitmap matches the view's size, so the view's centre pixel is at width/2 and
		// height/2 in it.
		Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		App.waitFor(() -> {
			// Drawn twice: the picture fades in from its first drawing.
			image.draw(new Canvas(drawn));
			// Advances the main looper 300 ms between the two drawings, so the second drawing
			// shows the faded-in picture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			image.draw(new Canvas(drawn));
			// Compares the ARGB value of the centre pixel. The check repeats through waitFor until
			// the GIF has loaded.
			return drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2) == 0xFFCC6600;
		});
	}

	@Test
	public void videoShowsItsThumbnailThenPlays() {
		Activity video = open(AR_Video_Activity.class, "6", R.id.text_sub_header);
		ImageView thumbnail = (ImageView) video.findViewById(R.id.thumbnail_image);
		App.waitFor(() -> thumbnail.getDrawable() != null);
		video.findViewById(R.id.video_control).performClick();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView1));
		assertEquals("http://www.api-server.example/files/river.mp4", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(View.GONE, thumbnail.getVisibility());
	}

	@Test
	public void youTubePlayerLoadsTheVideoOfTheLink() {
		Activity youTube = open(AR_Video_YT_Activity.class, "7", R.id.text_sub_header);
		assertEquals("YouTube video Lk3fest0Ar7", App.texts(youTube.getWindow().getDecorView()).get(3));
	}

	@Test
	public void photoShowsAJpegAndClosesWithAMessageWhenItCannotShow() throws Exception {
		// A logo the server does not know (an error answer), and a text item, which has no photo.
		for (String logo : new String[] { "99", "1" }) {
			Activity photo = Robolectric.buildActivity(AR_Single_photo_Activity.class,
					new Intent().putExtra("logo_id", logo).putExtra("app_id", "219")).setup().get();
			// Loading runs asynchronously, so the test waits for the screen to finish before it
			// reads the toast.
			App.waitFor(photo::isFinishing);
			assertEquals("Content error occured", ShadowToast.getTextOfLatestToast());
			// Even after an error, the last dialog the screen opened must no longer be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		// An answer naming a .jpeg picture shows it.
		AR_Single_photo_Activity photo = (AR_Single_photo_Activity) open(AR_Single_photo_Activity.class, "2", R.id.single_photo_control);
		ImageView image = (ImageView) photo.findViewById(R.id.trip_detail_image);
		App.waitFor(() -> image.getScaleType() == ImageView.ScaleType.FIT_XY);
		// Resets the scale type, so the wait below passes only after the second answer has been
		// applied, and not from the first load's state.
		image.setScaleType(ImageView.ScaleType.CENTER);
		File jpeg = File.createTempFile("photo", ".jpeg");
		// The file holds PNG bytes and only its name ends in .jpeg. REPLACE_EXISTING is needed
		// because createTempFile has already created the file, and Files.copy would otherwise
		// throw.
		Files.copy(new File("stubs/feedserver/pictures/purple.png").toPath(), jpeg.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Empties pic_ar, so the second answer fills it from empty, as a first load does.
		photo.pic_ar.clear();
		photo.onHttpLoaderSuccess(photo.listHttpLoader.get(0), "{\"error_code\":\"0\",\"error_msg\":\"\",\"result\":{\"name\":\"Bangkok\","
				+ "\"title\":\"A picture\",\"content\":\"\",\"url\":\"\",\"type\":\"photo\",\"logo\":\"2\",\"photo\":[{\"pic_file_path\":\""
				+ "file://" + jpeg.getAbsolutePath() + "\"}]}}");
		App.waitFor(() -> image.getScaleType() == ImageView.ScaleType.FIT_XY);

		// An answer with an error code closes the screen with its message.
		photo.onHttpLoaderSuccess(photo.listHttpLoader.get(0), "{\"error_code\":\"500\",\"error_msg\":\"Content is not available\"}");
		// Checked without waiting: an error code finishes the screen inside the callback itself,
		// and the server's error_msg becomes the toast.
		assertTrue(photo.isFinishing());
		assertEquals("Content is not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contentThatDoesNotLoadClosesWithAMessage() {
		// Runs the same failing load through each of the other three content screens.
		for (Class<? extends Activity> type : Arrays.asList(AR_Text_Content.class, AR_Video_Activity.class, AR_Video_YT_Activity.class)) {
			Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("logo_id", "99").putExtra("app_id", "219")).setup().get();
			App.waitFor(screen::isFinishing);
			assertEquals("Content error occured", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void videoItemsWithoutAVideoSaySo() {
		// The text item (logo 1) has no resource: the video screen has nothing to play.
		Activity video = open(AR_Video_Activity.class, "1", R.id.text_sub_header);
		// Logo 1 loads, but the screen has nothing to play, so tapping play shows the error toast.
		video.findViewById(R.id.video_control).performClick();
		assertEquals("Content error occured", ShadowToast.getTextOfLatestToast());

		Activity youTube = open(AR_Video_YT_Activity.class, "1", R.id.text_sub_header);
		assertEquals("Content error occured", ShadowToast.getTextOfLatestToast());
		// The YouTube screen stays up after the toast. Its second text is still the loaded header.
		assertEquals("About Bangkok", App.texts(youTube.getWindow().getDecorView()).get(1));
	}

	@Test
	public void youTubeLinkWithMoreParametersPlaysItsVideo() {
		AR_Video_YT_Activity youTube = (AR_Video_YT_Activity) open(AR_Video_YT_Activity.class, "7", R.id.text_sub_header);
		// A link with more query parameters after v=. The expected text shows that the id stops at
		// the '&', so "t=42s" is dropped.
		youTube.onHttpLoaderSuccess(youTube.listHttpLoader.get(0), "{\"error_code\":\"0\",\"error_msg\":\"\",\"result\":{\"name\":\"Bangkok\","
				+ "\"title\":\"A festival\",\"content\":\"\",\"url\":\"\",\"type\":\"youtube\",\"logo\":\"7\","
				+ "\"resource\":\"https://www.youtube.com/watch?v=Fest2Ar&t=42s\"}}");
		assertTrue(App.texts(youTube.getWindow().getDecorView()).contains("YouTube video Fest2Ar"));
	}

	/** Opens a content screen as the logo scanner does, once the view that shows the content is up. */
	public static Activity open(Class<? extends Activity> type, String logo, int shown) {
		Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("logo_id", logo).putExtra("app_id", "219")).setup().get();
		// The shown view appears only once the content is loaded, so callers get a screen with its
		// answer applied.
		App.waitFor(() -> screen.findViewById(shown).isShown());
		return screen;
	}
}
