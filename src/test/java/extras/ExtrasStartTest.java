/*
 * Checks the extras build's start with the network off. The intro leads to the splash, which shows
 * the theme title larger than its subtitle, and the loader seeds the ten destinations on its first
 * run without fetching anything, then finishes at once.
 */
package extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galravan.IntroActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;
import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import database.DBClass;
import testsupport.App;

/** The extras variant's start; runs in its build (mvn -Pextras). */
@RunWith(RobolectricTestRunner.class)
public class ExtrasStartTest {

	@Before
	public void setUp() {
		// Every test here runs offline, so the seed has to come without the feed.
		App.offline();
	}

	@Test
	public void splashShowsTheThemeTitlesInTheOrderPositionSubGives() {
		Activity splash = App.follow(Robolectric.buildActivity(IntroActivity.class).setup().get());
		assertTrue(splash instanceof SplashScreenActivity);
		TextView title = (TextView) splash.findViewById(R.id.app_splash_name);
		TextView sub = (TextView) splash.findViewById(R.id.city_guide);
		assertEquals("ART", title.getText().toString());
		assertEquals("IN THAILAND", sub.getText().toString());
		assertTrue(title.getTextSize() > sub.getTextSize());
	}

	@Test
	public void firstRunSeedsTheTenDestinationsWithoutTheNetwork() {
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// With no feed to wait for, the loader is already finishing when setup returns, so no wait
		// is needed.
		LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		assertTrue(loader.isFinishing());
		DBClass db = new DBClass(loader);
		// An empty key returns all ten rows, and the tenth, at index 9, is PHUKET.
		assertEquals(10, db.SelectAllDataInfo("").size());
		assertEquals("PHUKET", db.SelectAllDataInfo("").get(9).gName());
	}
}
