package com.obdavel.stack_tab.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.widget.Button;

import com.obdavel.stack_tab.TabActivityGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.App;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class StackTabExampleTest {

	StackTabExample example;

	@Before
	public void setUp() {
		Host.prepare();
		example = Robolectric.buildActivity(StackTabExample.class).setup().get();
	}

	@Test
	public void pushAndPopWithinATabBringsTheResultBack() {
		example.getTabHost().setCurrentTab(1);
		ActivityGroup group = (ActivityGroup) example.getLocalActivityManager().getCurrentActivity();
		ExampleScreen root = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tab B, screen 1", root.text.getText().toString());

		button(root).performClick();
		App.idle();
		ExampleScreen second = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tab B, screen 2", second.text.getText().toString());
		assertEquals(2, TabActivityGroup.getCurrentStack().size());

		button(second).performClick();
		App.idle();
		assertEquals(1, TabActivityGroup.getCurrentStack().size());
		assertEquals("Tab B, screen 1, done", root.text.getText().toString());

		group.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(quit);
		assertEquals(example.getString(com.obdavel.tab_stack_sdk.R.string.app_name),
				org.robolectric.Shadows.shadowOf(quit).getTitle().toString());
	}

	private static Button button(ExampleScreen screen) {
		return (Button) ((android.view.ViewGroup) screen.text.getParent()).getChildAt(1);
	}
}
