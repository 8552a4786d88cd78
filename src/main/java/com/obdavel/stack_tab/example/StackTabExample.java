package com.obdavel.stack_tab.example;

import java.util.ArrayList;
import java.util.List;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.obdavel.stack_tab.TabActivityGroup;

/**
 * Example of the tab-stack SDK: two tabs, each a TabActivityGroup whose root screen is an
 * ExampleScreen. A screen's "Next" pushes a second screen inside the same tab; its "Done" pops it
 * and the first screen gets its result.
 */
public class StackTabExample extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		List<Bundle> extras = new ArrayList<Bundle>();
		for (String name : new String[] { "A", "B" }) {
			Bundle bundle = new Bundle();
			bundle.putString(ExampleScreen.NAME, name);
			classes.add(ExampleScreen.class);
			extras.add(bundle);
		}
		TabActivityGroup.ReinitConfiguration();
		TabActivityGroup.setAllTabClassAndExtras(classes, extras);

		TabHost tabHost = getTabHost();
		for (int i = 0; i < classes.size(); i++) {
			Intent tab = new Intent(this, TabActivityGroup.class).putExtra("STACK_CURRENT_TAB", i);
			String name = extras.get(i).getString(ExampleScreen.NAME);
			tabHost.addTab(tabHost.newTabSpec(name).setIndicator("Tab " + name).setContent(tab));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TabActivityGroup.setCurrentTab(getTabHost().getCurrentTab());
			}
		});
	}
}
