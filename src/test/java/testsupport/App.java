package testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import configuration.Settings;
import feedserver.FeedServer;

/** Runs the app as a user would: the feed stand-in, a device location, and the screens it opens. */
public final class App {

	/** Near the app's city (Bangkok). */
	public static final double LATITUDE = 13.7466;
	public static final double LONGITUDE = 100.5393;

	private static FeedServer server;

	private App() {
	}

	/** Host set-up, the feed stand-in as the network, and a device location. */
	public static void online() {
		newProcess();
		if (server == null) {
			try {
				server = FeedServer.start(new File("stubs/feedserver"), new File(System.getProperty("java.io.tmpdir"), "feedserver/feedserver.p12"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.useAsProxy();
		}
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** No network: the device reports no active connection. */
	public static void offline() {
		newProcess();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Each test runs as a new start of the app: the host set-up, and the app's globals as a new process has them. */
	private static void newProcess() {
		Host.prepare();
		Settings.Province_all.clear();
		Settings.Province_name.clear();
		Settings.animate = false;
	}

	/** The app after its first start: the splash has set its globals and the loader seeded the destinations. */
	public static void firstRunDone() {
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		final Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return loader.isFinishing();
			}
		});
	}

	/** Lets the screen run its frames for a second, drawing each, as a device does: a scroll then settles. */
	public static void settle(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(new Canvas(frame));
		}
	}

	/** Starts the activity that from last asked for, as Android would, or null when it asked for none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		return start(next);
	}

	/** Takes the next screen from the list of the screens started so far, or null when none is left. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Forgets the screens started so far, so that a later look sees only what comes after. */
	public static void forgetStarted() {
		while (next() != null) {
		}
	}

	/** Waits until a screen is started (feed callbacks come from pool threads), then takes it. */
	public static Intent waitForStart() {
		waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next();
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper until the condition holds (feed callbacks come from pool threads). */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lays out the screens and runs what is posted to the main looper. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	public interface Condition {
		boolean holds();
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
