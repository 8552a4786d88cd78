/*
 * Drives the stack-tab example through its tabs. Each tab is an ActivityGroup that holds a stack
 * of screens. A push adds a screen, finishing one pops it and hands its result to the screen
 * below, and getCurrentStack reports the depth. The static TabActivityGroup state (the current
 * stack and the request and result data for its top) is set and read between steps, so calls must
 * go in the order shown. App.idle runs the posted work after each click. MapScreen is a root
 * screen that shows each result's request and result codes as text.
 */
package com.obdavel.stack_tab.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavel.stack_tab.StackActivityMap;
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
		// Every test starts from a fresh example activity built after Host.prepare.
		example = Robolectric.buildActivity(StackTabExample.class).setup().get();
	}

	@Test
	public void pushAndPopWithinATabBringsTheResultBack() {
		example.getTabHost().setCurrentTab(1);
		// Two levels: the tab host's local manager gives the tab's group, and the group's own
		// manager gives the screen on top of its stack.
		ActivityGroup group = (ActivityGroup) example.getLocalActivityManager().getCurrentActivity();
		ExampleScreen root = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tab B, screen 1", root.text.getText().toString());

		button(root).performClick();
		App.idle();
		ExampleScreen second = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tab B, screen 2", second.text.getText().toString());
		// Pushing from the root makes the stack two deep.
		assertEquals(2, TabActivityGroup.getCurrentStack().size());

		button(second).performClick();
		App.idle();
		// Finishing the second screen pops it, and the root's text gains ", done" from the result.
		assertEquals(1, TabActivityGroup.getCurrentStack().size());
		assertEquals("Tab B, screen 1, done", root.text.getText().toString());

		// Back at the root of a tab asks to quit, so the dialog's title is the app name.
		group.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(quit);
		assertEquals(example.getString(com.obdavel.tab_stack_sdk.R.string.app_name),
				shadowOf(quit).getTitle().toString());
	}

	@Test
	public void aScreenPushedWithARequestCodeAnswersItAndTheRootCanBeReplaced() {
		TabActivityGroup group = (TabActivityGroup) example.getLocalActivityManager().getCurrentActivity();
		ExampleScreen root = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		group.push(ExampleScreen.REQUEST_NEXT, ExampleScreen.class.getName(), new Intent(group, ExampleScreen.class)
				.putExtra(ExampleScreen.NAME, "A").putExtra(ExampleScreen.DEPTH, 2), 0);
		// Clicking the pushed screen's button finishes it with a result, which returns to the root
		// because the push carried REQUEST_NEXT.
		button((ExampleScreen) group.getLocalActivityManager().getCurrentActivity()).performClick();
		App.idle();
		assertEquals("Tab A, screen 1, done", root.text.getText().toString());

		// The root replaced by a screen given no intent, then by one given an intent without extras.
		group.replaceCurrentStackActivity(-1, ExampleScreen.class, null, 0);
		// Replacing does not grow the stack. With no NAME extra, the screen shows "Tab null".
		group.replaceCurrentStackActivity(-1, ExampleScreen.class, new Intent(), 0);
		assertEquals(1, TabActivityGroup.getCurrentStack().size());
		ExampleScreen shown = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tab null, screen 1", shown.text.getText().toString());
	}

	@Test
	public void aMapRootGetsTheResultOfTheScreenItPushedAndOfAnOutsideOne() {
		ActivityGroup group = mapTab();
		MapScreen root = (MapScreen) group.getLocalActivityManager().getCurrentActivity();

		// Pushes an ExampleScreen for a result. The text asserted below shows request code 1 and
		// result code 2 coming back.
		root.push.performClick();
		App.idle();
		ExampleScreen second = (ExampleScreen) group.getLocalActivityManager().getCurrentActivity();
		button(second).performClick();
		App.idle();
		assertEquals(1, TabActivityGroup.getCurrentStack().size());
		assertEquals("result 1, 2", root.text.getText().toString());

		// A screen started outside the tab answers through stackFinishByResult.
		root.outside.performClick();
		// The intent that the outside button started. It runs as a normal activity, outside the
		// tab's stack.
		Intent started = App.next();
		ExampleScreen outside = Robolectric.buildActivity(ExampleScreen.class, started).setup().get();
		TabActivityGroup.SetTopStackResultData(ExampleScreen.RESULT_DONE + 1);
		outside.stackFinishByResult(new Intent());
		// Request code 3 is the one that the outside button passed.
		assertEquals("result 3, 3", root.text.getText().toString());
	}

	@Test
	public void finishingAllFromAMapScreenOnTopHandsItsResultToTheRoot() {
		TabActivityGroup group = mapTab();
		MapScreen root = (MapScreen) group.getLocalActivityManager().getCurrentActivity();
		root.push.performClick();
		App.idle();
		// Pushes a second MapScreen with no request code. The next line sets request code 7 on the
		// top entry.
		group.push(MapScreen.class.getName(), new Intent(group, MapScreen.class), 0);
		TabActivityGroup.SetTopStackRequestData(7);
		MapScreen top = (MapScreen) group.getLocalActivityManager().getCurrentActivity();
		// Root, the pushed ExampleScreen and the new MapScreen.
		assertEquals(3, TabActivityGroup.getCurrentStack().size());

		TabActivityGroup.SetTopStackResultData(8);
		// Finishing all pops back to the root, which gets the top entry's request code 7 and
		// result code 8.
		top.stackFinishAll();
		App.idle();
		assertEquals(1, TabActivityGroup.getCurrentStack().size());
		assertEquals("result 7, 8", root.text.getText().toString());
	}

	/** A tab whose root screen is a MapScreen. */
	private TabActivityGroup mapTab() {
		ActivityInfo info = new ActivityInfo();
		info.packageName = example.getPackageName();
		info.name = MapScreen.class.getName();
		// Registers MapScreen with the shadow package manager, so a tab can start it.
		shadowOf(example.getPackageManager()).addOrUpdateActivity(info);
		Bundle extras = new Bundle();
		extras.putString(ExampleScreen.NAME, "M");
		// Clears the static tab configuration that the example set up, before this single-tab
		// setup replaces it.
		TabActivityGroup.ReinitConfiguration();
		TabActivityGroup.setAllTabClassAndExtras(Arrays.<Class<?>>asList(MapScreen.class), Arrays.asList(extras));
		// STACK_CURRENT_TAB 0 selects the only tab, whose root is MapScreen with NAME "M".
		return Robolectric.buildActivity(TabActivityGroup.class,
				new Intent().putExtra("STACK_CURRENT_TAB", 0)).setup().get();
	}

	/** A tab's root screen that is a map screen: it pushes an ExampleScreen, or starts one outside the tab, and shows the result it gets. */
	public static class MapScreen extends StackActivityMap {
		TextView text;
		Button push, outside;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			text = new TextView(this);
			push = new Button(this);
			push.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stackStartNewActivityForResult(ExampleScreen.REQUEST_NEXT, ExampleScreen.class,
							new Intent().putExtra(ExampleScreen.NAME, "M").putExtra(ExampleScreen.DEPTH, 2));
				}
			});
			outside = new Button(this);
			outside.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stackStartNormalNewActivityForResult(3, ExampleScreen.class,
							new Intent(MapScreen.this, ExampleScreen.class).putExtra(ExampleScreen.DEPTH, 2));
				}
			});
			LinearLayout layout = new LinearLayout(this);
			layout.addView(text);
			layout.addView(push);
			layout.addView(outside);
			setContentView(layout);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Writes the codes as text, so tests read each result off the root's TextView.
			text.setText("result " + requestCode + ", " + resultCode);
		}
	}

	private static Button button(ExampleScreen screen) {
		// Takes the second child of the layout that holds the screen's text. The tests click it as
		// the screen's button.
		return (Button) ((android.view.ViewGroup) screen.text.getParent()).getChildAt(1);
	}
}
