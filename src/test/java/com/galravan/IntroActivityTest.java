/*
 * Checks that the launcher activity hands over to the splash screen and finishes itself, so it
 * does not stay on the back stack. Host.prepare sets up the process first.
 */
package com.galravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrelio.tat210dayproject.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void launcherStartsTheSplashAndLeaves() {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		// getNextStartedActivity returns the intent that IntroActivity started during setup.
		Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}
}
