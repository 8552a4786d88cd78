package com.ralrelio.tat210dayproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galravan.IntroActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.online();
	}

	@Test
	public void launcherOpensSplashThenHighlights() {
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Activity splash = App.follow(intro);
		assertTrue(splash instanceof SplashScreenActivity);
		assertTrue(App.texts(splash.getWindow().getDecorView()).contains("BANGKOK"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_TIME));
		final Activity highlights = App.follow(splash);
		assertTrue(highlights instanceof HilightActivity);
		final ViewPager pager = (ViewPager) highlights.findViewById(R.id.pager);
		App.waitFor(new App.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		});
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());

		highlights.findViewById(R.id.close_control).performClick();
		assertEquals(GuideMenuActivity.class.getName(),
				shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
	}
}
