/*
 * Opens About from the art theme's hub drawer, switches to its second tab and checks the
 * other-apps list. The list shows the four other themes' names with DOWNLOAD labels, each row's
 * logo resource, and a VIEW intent for the download of whichever row is tapped. Logos are compared
 * by the resource id each drawable was created from, read through its Robolectric shadow.
 */
package extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.ralrelio.tat210dayproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** About's second tab in the theme's build (art_in_thailand). */
@RunWith(RobolectricTestRunner.class)
public class ExtrasOtherAppsTest {

	@Test
	public void listsTheOtherFourThemesAndOpensTheTappedOnesDownload() {
		App.online();
		Activity hub = ExtrasGuideTest.hub();
		// item2 in the drawer queues the About screen, which is then started by hand.
		hub.findViewById(R.id.item2).performClick();
		Activity about = App.start(App.next());
		TabHost tabs = (TabHost) about.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		// Waits for the list's feed request to finish before the rows are read.
		ExtrasGuideTest.quiet();
		ListView apps = (ListView) tabs.getCurrentView().findViewById(R.id.other_list);
		assertEquals("[DOWNLOAD, ROMANCE in Thailand, DOWNLOAD, Thailand Amazing NATURE, DOWNLOAD, Thailand ADVENTURE, "
				+ "DOWNLOAD, SPA in Thailand]", App.texts(apps).toString());
		List<Integer> logos = new ArrayList<Integer>();
		for (int i = 0; i < apps.getChildCount(); i++) {
			ImageView logo = (ImageView) apps.getChildAt(i).findViewById(R.id.logo_other);
			logos.add(shadowOf(logo.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList(R.drawable.romance_logo, R.drawable.nature_logo, R.drawable.adventure_logo, R.drawable.spa_logo), logos);

		// Row 1 is the nature theme; both its position and its id are passed as 1.
		apps.performItemClick(apps.getChildAt(1), 1, 1);
		Intent download = App.next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The stand-in's get_5app gives each theme its download address.
		assertEquals("http://www.api-server.example/download/thailand_amazing_nature", download.getDataString());
	}
}
