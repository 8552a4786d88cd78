/*
 * Checks that the destination picker, opened from the TO GO category screen's filter button, lists
 * its destinations again after a help fragment covers it and Back pops the help. Setup goes
 * online, clears the static tab state, completes the first run and forgets earlier starts, as
 * GuideMenuTest does.
 */
package com.ralrelio.tat210.guidemenu;

import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.widget.ExpandableListView;

import com.ralrelio.tat210dayproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The guide's destination picker, as the category screen's filter button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DestinationSelectTest {

	@Before
	public void setUp() {
		App.online();
		GuidemenuExcute.tab_Instance = "";
		App.firstRunDone();
		App.forgetStarted();
	}

	@Test
	public void pickerBroughtBackFromTheBackStackListsTheDestinationsAgain() {
		TabActivity guide = GuideMenuTest.openGuide(R.id.togo_control);
		guide.findViewById(R.id.icon_right_2).performClick();
		App.idle();
		final ExpandableListView picker = (ExpandableListView) guide.findViewById(R.id.sample_activity_list);
		// Four children under group 0 means the first destination's categories have loaded, so the
		// picker is fully built before the help covers it.
		App.waitFor(() -> picker.getExpandableListAdapter().getChildrenCount(0) == 4);

		// The help goes over the picker; Back pops it, and the same picker makes its view again.
		((GuidemenuExcute) guide).onFragmentShowHelp(null, null);
		// Fragment transactions run asynchronously, and executing the pending ones makes the help,
		// and later the pop, take effect at once.
		guide.getFragmentManager().executePendingTransactions();
		guide.onBackPressed();
		guide.getFragmentManager().executePendingTransactions();
		final ExpandableListView again = (ExpandableListView) guide.findViewById(R.id.sample_activity_list);
		App.waitFor(() -> again.getExpandableListAdapter() != null && again.getChildCount() > 0);
		assertTrue(App.texts(again).toString(), App.texts(again).toString().startsWith("[BANGKOK, PATTAYA, HUA HIN"));
	}
}
