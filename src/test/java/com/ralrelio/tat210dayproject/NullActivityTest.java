/*
 * Builds NullActivity through Robolectric's full create, start and resume setup and checks that it
 * is still open and not finishing afterwards.
 */
package com.ralrelio.tat210dayproject;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NullActivityTest {

	@Test
	public void opensItsEmptyScreen() {
		NullActivity activity = Robolectric.buildActivity(NullActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}
}
