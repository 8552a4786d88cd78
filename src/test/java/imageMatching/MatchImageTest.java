/*
 * Checks MatchImageActivity, which compares a picture passed as bytes in its "image" extra with
 * the picture of the item named by "id_ar". It reports the result as a toast. One test reaches the
 * screen through the scanner's capture; the other starts it directly through compare with
 * hand-made bitmaps.
 */
package imageMatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralrelio.tat210dayproject.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ar.ArTest;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchImageTest {

	@Before
	public void setUp() {
		ArTest.appStarted();
	}

	@Test
	public void capturedLogoIsComparedWithThePictureOfItsItem() {
		Activity scanner = App.start(ArTest.scanning("thailand", "1", "text").putExtra("id_ar", "219"));
		ArTest.text(scanner, "Capture").performClick();
		// The capture starts the match screen; App.next takes that intent and App.start builds it.
		Activity match = App.start(App.next());
		// The cropped picture is as wide as the scanner's content view, so the full width was
		// captured.
		assertEquals(scanner.findViewById(android.R.id.content).getWidth(), shown(match, R.id.image_crop).getWidth());
		assertEquals(200, shown(match, R.id.image_default).getWidth());
		match.findViewById(R.id.start_compare).performClick();
		// A captured screen resembles the item's picture without matching it exactly.
		assertEquals("Images may be possible duplicates", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void comparisonTellsDuplicatesApart() {
		Bitmap bangkok = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.bkk);
		Bitmap greys = Bitmap.createBitmap(180, 1, Bitmap.Config.ARGB_8888);
		// One row of greys with levels 0 to 179, a picture unlike bkk.
		for (int x = 0; x < 180; x++) {
			greys.setPixel(x, 0, Color.rgb(x, x, x));
		}
		assertEquals("Images are exact duplicates", compare(bangkok, "219"));
		assertEquals("Images are not duplicates", compare(greys, "219"));
		// Light greys are counted too: a plain white or grey picture is no copy of the city's.
		Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		assertNotEquals("Images are exact duplicates", compare(white, "219"));
		Bitmap grey = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(200, 200, 200));
		assertNotEquals("Images are exact duplicates", compare(grey, "219"));
		// Item 588 has no picture to compare with, which the screen reports as no selection.
		assertEquals("You haven't selected images.", compare(bangkok, "588"));
	}

	static Bitmap shown(Activity match, int id) {
		return ((BitmapDrawable) ((ImageView) match.findViewById(id)).getDrawable()).getBitmap();
	}

	static String compare(Bitmap picture, String item) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the activity receives the bitmap's pixels unchanged. The quality
		// argument is ignored for PNG.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Activity match = App.start(new Intent(RuntimeEnvironment.getApplication(), MatchImageActivity.class)
				.putExtra("image", png.toByteArray()).putExtra("id_ar", item));
		match.findViewById(R.id.start_compare).performClick();
		// The result is read from the latest toast after the tap.
		return ShadowToast.getTextOfLatestToast();
	}
}
