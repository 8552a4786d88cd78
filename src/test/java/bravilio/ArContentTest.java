package bravilio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowVideoView;

import configuration.Settings;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ArContentTest {

	@Before
	public void setUp() {
		ar.ArTest.appStarted();
	}

	@Test
	public void photoShowsThePictureAcrossTheScreen() {
		Activity photo = open(AR_Single_photo_Activity.class, "2", R.id.single_photo_control);
		ImageView image = (ImageView) photo.findViewById(R.id.trip_detail_image);
		App.waitFor(() -> image.getScaleType() == ImageView.ScaleType.FIT_XY);
		assertEquals(Settings.SCREEN_WIDTH * 240 / 320, image.getLayoutParams().height);
		assertEquals(Arrays.asList("CLOSE", "About Bangkok", "BANGKOK", "A picture", "One picture that opens from the logo."),
				App.texts(photo.getWindow().getDecorView()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gifShowsThroughIon() {
		View image = open(AR_Single_photo_Activity.class, "5", R.id.single_photo_control).findViewById(R.id.trip_detail_image);
		Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		App.waitFor(() -> {
			// Drawn twice: the picture fades in from its first drawing.
			image.draw(new Canvas(drawn));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			image.draw(new Canvas(drawn));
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

	/** Opens a content screen as the logo scanner does, once the view that shows the content is up. */
	public static Activity open(Class<? extends Activity> type, String logo, int shown) {
		Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("logo_id", logo).putExtra("app_id", "219")).setup().get();
		App.waitFor(() -> screen.findViewById(shown).isShown());
		return screen;
	}
}
