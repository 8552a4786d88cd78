/*
 * Checks sharing a place on Facebook from its detail. The share icon and then the Facebook option
 * start LoginUsingCustomFragmentActivity. It shows the place's name, description and link, stays
 * logged out with Share disabled until Log in is tapped, and then posts and reports it. The post
 * is read back as JSON from the Graph feed to check its link, name and picture. A second test
 * recreates the activity as a screen turn does and counts the Share buttons, so that a panel added
 * twice is caught.
 */
package facebookshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrelio.tat210.detail.DetailActivityTest;
import com.ralrelio.tat210dayproject.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.App;

/** Sharing a place on Facebook from its detail: Wat Arun (place 1001 of places.json), the first highlight. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	@Test
	public void signsInAndPostsThePlace() throws Exception {
		App.online();
		// Reuses the detail test's route from the first highlight to Wat Arun's detail.
		Activity detail = DetailActivityTest.openFromHighlight();
		detail.findViewById(R.id.icon_share).performClick();
		// Idling lets the share menu appear so that fb_share can be found.
		App.idle();
		detail.findViewById(R.id.fb_share).performClick();
		// The share activity is started by hand from the detail's queued intent.
		final Activity facebook = App.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(facebook instanceof LoginUsingCustomFragmentActivity);
		View screen = facebook.getWindow().getDecorView();
		List<String> texts = App.texts(screen);
		// The shared text joins name, description and link on three lines, and the texts list
		// doubles as the failure message.
		assertTrue(texts.toString(), texts.contains("Wat Arun\nThe temple of dawn on the west bank of the river, its tower set with porcelain.\n"
				+ "http://www.api-server.example/place/1001"));
		assertTrue(texts.contains("Not logged in"));
		assertTrue(!button(screen, "Share on Facebook").isEnabled());

		button(screen, "Log in with Facebook").performClick();
		App.idle();
		assertTrue(App.texts(screen).contains("Logged in to Facebook"));
		button(screen, "Share on Facebook").performClick();
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return App.texts(facebook.getWindow().getDecorView()).contains("Posted on Facebook");
			}
		});

		// The post being checked is expected at index 0 of the feed's data array.
		JSONObject post = new JSONObject(read("http://graph.facebook.com/me/feed")).getJSONArray("data").getJSONObject(0);
		assertEquals("http://www.api-server.example/place/1001", post.getString("link"));
		assertEquals("Wat Arun", post.getString("name"));
		assertEquals("http://www.api-server.example/pictures/orange.png", post.getString("picture"));
	}

	@Test
	public void turningTheScreenKeepsOneSignInPanel() {
		App.online();
		Intent share = new Intent(RuntimeEnvironment.getApplication(), LoginUsingCustomFragmentActivity.class);
		share.putExtra("title", "Wat Arun");
		ActivityController<LoginUsingCustomFragmentActivity> controller = Robolectric.buildActivity(
				LoginUsingCustomFragmentActivity.class, share).setup();
		// recreate destroys and rebuilds the activity as a configuration change does, so any
		// fragment saved in its state comes back.
		controller.recreate();
		App.idle();
		List<String> texts = App.texts(controller.get().getWindow().getDecorView());
		// Exactly one Share button means the restored panel was not joined by a second, newly
		// added one.
		assertEquals(texts.toString(), 1, Collections.frequency(texts, "Share on Facebook"));
	}

	private static Button button(View view, String text) {
		// Searches depth first in child order; the first button with that exact text is returned
		// at once, and null comes back when there is none.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, then decodes the whole byte
	 * array as UTF-8, so a character split across two chunks still decodes correctly.
	 */
	private static String read(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
