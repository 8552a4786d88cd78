/*
 * Runs the app from IntroActivity, keeping a list of activity controllers that mirrors the back
 * stack. Each step advances the main looper by four seconds and gives background work time to
 * finish. The step then builds the next started activity, or pops a finished one and resumes the
 * one below, or stops when nothing changed. The last screen's decor view is then printed as texts
 * and drawn to a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galravan.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/**
 * The start command (README): opens the app from its launcher with the feed stand-in and a device
 * location, follows each activity it starts as Android would, then prints the screen shown and
 * saves it as target/start/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		App.online();
		List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
		stack.add(Robolectric.buildActivity(IntroActivity.class).setup());
		// At most 20 steps, so screens that keep starting one another cannot loop forever.
		for (int step = 0; step < 20; step++) {
			// Moves the looper clock ahead so that delayed posts, such as a timed hand-off to the
			// next screen, get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			settle();
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			Intent next = App.next();
			// An intent without a component is meant for another app and is only printed.
			if (next != null && next.getComponent() != null) {
				System.out.println("start: " + next.getComponent().getClassName());
				// The top screen is paused and stopped, as Android does when another screen covers
				// it.
				top.pause().stop();
				stack.add(controllerFor(next).setup());
			} else if (next != null) {
				System.out.println("start (outside the app): " + next);
			} else if (top.get().isFinishing() && stack.size() > 1) {
				top.destroy();
				stack.remove(stack.size() - 1);
				// The screen below is restarted and resumed, as when the user returns to it.
				stack.get(stack.size() - 1).restart().resume();
			} else if (top.get().isFinishing() || stack.size() > 1 && stack.get(stack.size() - 2).get().isFinishing()) {
				// A screen that finished under the top one leaves the stack.
				stack.remove(top.get().isFinishing() ? stack.size() - 1 : stack.size() - 2).destroy();
			} else {
				// Nothing started or finished in this step, so the shown screen is stable.
				break;
			}
		}
		settle();
		Activity shown = stack.get(stack.size() - 1).get();
		View screen = shown.getWindow().getDecorView();
		System.out.println("shown: " + shown.getClass().getName());
		System.out.println("texts: " + App.texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory.
		File png = new File("target/start/screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so the file handle is released even if compress throws.
			out.close();
		}
		System.out.println("saved: " + png.getPath());
	}

	/** Gives the feed and the pictures time to arrive. */
	private static void settle() {
		// Forty rounds of idling plus 50 ms sleeps give pool threads about two seconds of real
		// time. Their posts run on the main looper each round.
		for (int i = 0; i < 40; i++) {
			App.idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static ActivityController<? extends Activity> controllerFor(Intent intent) {
		try {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
