/*
 * Shows one guide category (to go, to sleep, to eat or to play) as a tab activity with three tabs:
 * a list, an AR view and a map. When the network check passes, onCreate picks a layout, binds the
 * views (oncreateUI), wires the handlers (oncreateContent), builds the tabs (AddTabContent) and
 * picks the starting tab from the static tab_Instance. When it fails, only the views and handlers
 * are set up, and a network alert fragment takes the place of the tabs. Choosing another category
 * stores its number in the static ApplicationConfig.MENU_ID and restarts this activity, which then
 * reads that value to highlight the active category. Overlays such as destination select and help
 * are placed in R.id.listFragment on the back stack, so onBackPressed removes them before leaving
 * the activity.
 */
package com.ralrelio.tat210.guidemenu;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import ar.MAP_AR_Activity;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.helpinformation.HelpFragmentActivity;
import com.ralrelio.tat210.listview.ListViewActivity;
import com.ralrelio.tat210.listview.ListViewFilterActivity;
import com.ralrelio.tat210.mytipmenu.MyTripDialog;
import com.ralrelio.tat210.searchlistview.SearchFilterActivity;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.NetworkConfiguration;
import configuration.Settings;

@SuppressLint("NewApi")
public class GuidemenuExcute extends TabActivity implements
		MyTripDialog.onBackBookmark {
	private int selector;
	public String cat_id;
	public String menu_id, filter_text, tag, province_id;
	public boolean filterListView = false;
	public TabHost tabHost;
	public TabWidget tabs;
	/**
	 * Static, so it is shared by every instance and survives restarts of this activity. onCreate
	 * reads it to choose the starting tab: "map" opens Maps and "ar" opens AR, case-insensitively.
	 * Any other value opens List.
	 */
	public static String tab_Instance = "";
	private TextView text_header;
	private ImageView search_filter, destination_select;
	RelativeLayout rela_sub_sleep, rela_sub_eat, rela_sub_go, rela_sub_play,
			text_control, network_control;
	ImageView icon_back, control_text_header, toeat_image, togo_image,
			tosleep_image, toplay_image;
	TextView text_tab_list, toeat_text, togo_text, tosleep_text, toplay_text;
	Fragment newFragment;
	RelativeLayout control_top, control_extra, left_menu_control;
	/**
	 * Tracks whether the control_extra drop-down is showing; the header click handlers flip it and
	 * swap the arrow icon to match.
	 */
	boolean openExtra = false;
	boolean extras_type = false;
	FragmentTransaction ft;
	android.app.FragmentManager fm;
	FragmentManager supportFragmentManager;
	LocalActivityManager mLocalActivityManager;
	LinearLayout menu_to_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NetworkConfiguration.CheckNetworkStatus(this)) {
			if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
				setContentView(R.layout.com_ralrelio_togo_extra_app);
			} else {
				setContentView(R.layout.com_ralrelio_togo_listactivity);
			}
			supportFragmentManager = new FragmentActivity().getSupportFragmentManager();
			// A missing "install" key reads as "nothing", so any value other than "yes" starts
			// LoaderActivity on top of this one. This activity still goes on to build its own UI.
			SharedPreferences prefs = getSharedPreferences("install",
					Context.MODE_WORLD_READABLE);
			String installer = prefs.getString("install", "nothing");

			if (!installer.equalsIgnoreCase("yes")) {
				Intent toLoader = new Intent(this, LoaderActivity.class);
				startActivity(toLoader);
			}
			MAP_AR_Activity.toBack = "Open";

			Log.d("GudeMenu", "onResume   true");
			fm = getFragmentManager();
			// Starts from the global menu id; oncreateUI replaces it with the intent's "tag" extra
			// whenever the intent carries extras.
			tag = ApplicationConfig.MENU_ID;
			oncreateUI();
			oncreateContent();

			// AddTabContent ends by selecting tab 0, so the choice below overrides it. Tab indexes
			// follow the order the tabs are added: 0 is List, 1 is AR, 2 is Maps.
			AddTabContent();
			if (tab_Instance.equalsIgnoreCase("map")) {
				tabHost.setCurrentTab(2);
			} else if (tab_Instance.equalsIgnoreCase("ar")) {
				tabHost.setCurrentTab(1);
				// Resets the flag after choosing AR, so the next start opens on List unless
				// something sets the flag again. "map" is left as it is.
				tab_Instance = "list";
			} else {
				tabHost.setCurrentTab(0);
			}

		} else {
			// Without a network no tabs are added; onErrorShow puts the alert fragment into the
			// list container instead.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Log.d("GudeMenu", "onResume  false");
			setContentView(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")
					? R.layout.com_ralrelio_togo_extra_app : R.layout.com_ralrelio_togo_listactivity);
			fm = getFragmentManager();
			oncreateUI();
			oncreateContent();
			onErrorShow(newFragment, ft);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle Android Back Button
		if (DestinationSelect.hanndleChildBackButtonPress(this, keyCode, event)) {
		} else if (HelpFragmentActivity.hanndleChildBackButtonPress(this,
				keyCode, event)) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 509 from a started activity closes this activity as well.
		if (resultCode == 509) {
			finish();
		}
	}

	protected void oncreateUI() {

		// Extras are read only when present. A missing boolean reads as false, so the plain list
		// is used, and a missing string reads as null, which also replaces the default tag.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			filterListView = extras.getBoolean("filter"); // List/Filter ?
			cat_id = extras.getString("cat_id");
			filter_text = extras.getString("text_filter");
			tag = extras.getString("tag");

			if (!ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
				province_id = extras.getString("province_id");
			}
		}

		tabHost = getTabHost();
		tabs = (TabWidget) findViewById(android.R.id.tabs);
		text_header = (TextView) findViewById(R.id.text_header);
		search_filter = (ImageView) findViewById(R.id.icon_right_1);
		destination_select = (ImageView) findViewById(R.id.icon_right_2);
		icon_back = (ImageView) findViewById(R.id.left_menu);
		control_text_header = (ImageView) findViewById(R.id.control_text_header);
		left_menu_control = (RelativeLayout) findViewById(R.id.left_menu_control);
		text_control = (RelativeLayout) findViewById(R.id.text_control);
		control_text_header.setVisibility(View.VISIBLE);

		menu_to_menu = (LinearLayout) findViewById(R.id.menu_to_menu);
		control_extra = (RelativeLayout) findViewById(R.id.control_extra);
		rela_sub_go = (RelativeLayout) findViewById(R.id.rela_sub_go);
		rela_sub_sleep = (RelativeLayout) findViewById(R.id.rela_sub_sleep);
		rela_sub_eat = (RelativeLayout) findViewById(R.id.rela_sub_eat);
		rela_sub_play = (RelativeLayout) findViewById(R.id.rela_sub_play);

		togo_image = (ImageView) findViewById(R.id.togo_image);
		tosleep_image = (ImageView) findViewById(R.id.tosleep_image);
		toeat_image = (ImageView) findViewById(R.id.toeat_image);
		toplay_image = (ImageView) findViewById(R.id.toplay_image);

		togo_text = (TextView) findViewById(R.id.togo_text);
		tosleep_text = (TextView) findViewById(R.id.tosleep_text);
		toeat_text = (TextView) findViewById(R.id.toeat_text);
		toplay_text = (TextView) findViewById(R.id.toplay_text);

		// In the extras app each known app_title hides the categories it does not offer; for
		// example "thailand_amazing_nature" hides sleep, eat and play, leaving only go. An unknown
		// title hides none.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			if (LoaderActivity.app_title.equalsIgnoreCase("art_in_thailand")) {
				rela_sub_sleep.setVisibility(View.GONE);
				rela_sub_eat.setVisibility(View.GONE);
			} else if (LoaderActivity.app_title
					.equalsIgnoreCase("thailand_amazing_nature")) {
				rela_sub_eat.setVisibility(View.GONE);
				rela_sub_sleep.setVisibility(View.GONE);
				rela_sub_play.setVisibility(View.GONE);
			} else if (LoaderActivity.app_title
					.equalsIgnoreCase("spa_in_thailand")) {
				rela_sub_eat.setVisibility(View.GONE);
			} else if (LoaderActivity.app_title
					.equalsIgnoreCase("thailand_adventure")) {
				rela_sub_eat.setVisibility(View.GONE);
				rela_sub_go.setVisibility(View.GONE);
				rela_sub_sleep.setVisibility(View.GONE);
			} else if (LoaderActivity.app_title
					.equalsIgnoreCase("romance_in_thailand")) {
				rela_sub_go.setVisibility(View.GONE);
				rela_sub_sleep.setVisibility(View.GONE);
			}
		} else {
			// The category bar gets 13% of the screen height, truncated; a height of 1920 gives
			// 249 pixels.
			menu_to_menu.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * .130);
		}

		rela_sub_go.setOnClickListener(onclick);
		rela_sub_sleep.setOnClickListener(onclick);
		rela_sub_eat.setOnClickListener(onclick);
		rela_sub_play.setOnClickListener(onclick);
	}

	/**
	 * Each category button sets MENU_ID to its number (go 1, sleep 2, eat 3, play 4) and
	 * relaunches this activity with that number as "tag". It then finishes the current instance,
	 * so only one copy stays on the stack. The new instance highlights the category from MENU_ID
	 * in oncreateContent.
	 */
	public OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("CheckView", rela_sub_sleep + " ; " + v);
			if (v.equals(rela_sub_go)) {
				ApplicationConfig.MENU_ID = "1";
				Intent toGo = new Intent(getApplicationContext(),
						GuidemenuExcute.class);
				toGo.putExtra("tag", ApplicationConfig.MENU_ID);
				startActivity(toGo);
				overridePendingTransition(R.anim.fade_in_start_activity,
						R.anim.fade_out_start_activity);
				finish();

			} else if (v.equals(rela_sub_sleep)) {
				ApplicationConfig.MENU_ID = "2";
				Intent toGo = new Intent(getApplicationContext(),
						GuidemenuExcute.class);
				toGo.putExtra("tag", ApplicationConfig.MENU_ID);
				startActivity(toGo);
				overridePendingTransition(R.anim.fade_in_start_activity,
						R.anim.fade_out_start_activity);
				finish();
			} else if (v.equals(rela_sub_eat)) {
				ApplicationConfig.MENU_ID = "3";
				Intent toGo = new Intent(getApplicationContext(),
						GuidemenuExcute.class);
				toGo.putExtra("tag", ApplicationConfig.MENU_ID);
				startActivity(toGo);
				overridePendingTransition(R.anim.fade_in_start_activity,
						R.anim.fade_out_start_activity);
				finish();
			} else if (v.equals(rela_sub_play)) {
				ApplicationConfig.MENU_ID = "4";
				Intent toGo = new Intent(getApplicationContext(),
						GuidemenuExcute.class);
				toGo.putExtra("tag", ApplicationConfig.MENU_ID);
				startActivity(toGo);
				overridePendingTransition(R.anim.fade_in_start_activity,
						R.anim.fade_out_start_activity);
				finish();
			}

		}
	};

	protected void oncreateContent() {

		// Tapping the open drop-down itself closes it and restores the down arrow, keeping
		// openExtra in step with the visibility.
		control_extra.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				control_extra.setVisibility(View.GONE);
				openExtra = false;
				control_text_header.setImageDrawable(getResources().getDrawable(
						R.drawable.drop_arrow));
			}
		});

		text_header.setTypeface(Typefaces.get(this, getResources().getString(
				R.string.font_sb)));
		// Sets the header title and gives only the button that matches MENU_ID the theme
		// background, active icon and white text. An id outside "1" to "4" leaves all four buttons
		// unhighlighted.
		if (ApplicationConfig.MENU_ID.equalsIgnoreCase("1")) {
			text_header.setText("TO GO");

			rela_sub_go.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			togo_image.setImageDrawable(getResources().getDrawable(
					R.drawable.sub_go_active));
			togo_text.setTextColor(getResources().getColor(R.color.bg_wht));

		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("2")) {
			text_header.setText("TO SLEEP");

			rela_sub_sleep.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			tosleep_image.setImageDrawable(getResources().getDrawable(
					R.drawable.sub_sleep_active));
			tosleep_text.setTextColor(getResources().getColor(R.color.bg_wht));

		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("3")) {
			text_header.setText("TO EAT");
			rela_sub_eat.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			toeat_image.setImageDrawable(getResources().getDrawable(
					R.drawable.sub_eat_active));
			toeat_text.setTextColor(getResources().getColor(R.color.bg_wht));
		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("4")) {
			text_header.setText("TO PLAY");
			rela_sub_play.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			toplay_image.setImageDrawable(getResources().getDrawable(
					R.drawable.sub_act_active));
			toplay_text.setTextColor(getResources().getColor(R.color.bg_wht));
		}

		// Outside the extras app the four buttons share the screen width evenly; a width of 1080
		// gives 270 pixels each.
		if (!ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			rela_sub_go.getLayoutParams().width = Settings.SCREEN_WIDTH / 4;
			rela_sub_sleep.getLayoutParams().width = Settings.SCREEN_WIDTH / 4;
			rela_sub_eat.getLayoutParams().width = Settings.SCREEN_WIDTH / 4;
			rela_sub_play.getLayoutParams().width = Settings.SCREEN_WIDTH / 4;
		}

		text_header.setVisibility(View.VISIBLE);
		search_filter.setVisibility(View.VISIBLE);
		destination_select.setVisibility(View.VISIBLE);

		// In the extras app the destination button stays only for the three titles listed; every
		// other title hides it.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			if (LoaderActivity.app_title.equalsIgnoreCase("art_in_thailand")
					|| LoaderActivity.app_title
							.equalsIgnoreCase("thailand_amazing_nature")
					|| LoaderActivity.app_title
							.equalsIgnoreCase("thailand_adventure")) {
			} else {
				destination_select.setVisibility(View.GONE);
			}
		}

		destination_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set by the tab-change listener below, which uses "map" for the Maps
				// tab. So on Maps this button opens the map help, and on other tabs it opens the
				// destination filter matching the app type.
				if (destination_select.getTag() == "map") {
					onFragmentShowHelp(newFragment, ft);
				} else {
					if (ApplicationConfig.APPLICATION_ID
							.equalsIgnoreCase("extras_app")) {
						onFragmentShow_Extra(newFragment, ft);
					} else {
						onFragmentShow(newFragment, ft);
					}
				}
			}
		});

		search_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toSearch = new Intent(GuidemenuExcute.this,
						SearchFilterActivity.class);
				startActivity(toSearch);
			}
		});

		// The text control and the header title toggle the drop-down in the same way. When
		// opening, bringToFront keeps the panel above the tab content.
		text_control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (openExtra) {
					control_extra.setVisibility(View.GONE);
					openExtra = false;
					control_text_header.setImageDrawable(getResources()
							.getDrawable(R.drawable.drop_arrow));
				} else {
					control_extra.setVisibility(View.VISIBLE);
					control_extra.bringToFront();
					control_text_header.setImageDrawable(getResources()
							.getDrawable(R.drawable.up_arrow));
					openExtra = true;
				}
			}
		});

		// Returns to GuideMenuActivity and finishes this activity, so Back from the menu does not
		// come back here.
		left_menu_control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent a = new Intent(GuidemenuExcute.this,
						GuideMenuActivity.class);
				startActivity(a);
				finish();
			}
		});

		text_header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(openExtra) {
					control_extra.setVisibility(View.GONE);
					openExtra =  false;
					control_text_header.setImageDrawable(getResources().getDrawable(R.drawable.drop_arrow));
				}
				else
				{
					control_extra.setVisibility(View.VISIBLE);
					control_extra.bringToFront();
					control_text_header.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
					openExtra = true;
				}
			}
		});

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.d("onTabChanged", tabId);
				// Tab ids are "List", "AR" and "Maps", so the case-insensitive match picks the
				// Maps tab. The button then switches to the help icon and "map" tag, and any other
				// tab restores the filter icon.
				if (tabId.equalsIgnoreCase("maps")) {
					destination_select.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_help));
					destination_select.setTag("map");
				} else {
					destination_select.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_filter));
					destination_select.setTag("other");
				}

				// First resets every tab to the unselected background and text colours, then
				// highlights only the current tab. This keeps exactly one tab styled as selected
				// after each change.
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

					tabHost.getTabWidget()
							.getChildAt(i)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.tab_unselected_new));
					TextView tv = (TextView) tabHost.getTabWidget()
							.getChildAt(i).findViewById(android.R.id.title);
					tv.setTextColor(getResources().getColorStateList(
							R.color.sub_guidmenu_text));
				}
				TextView tv = (TextView) tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.findViewById(android.R.id.title);

				tv.setTextColor(getResources().getColor(R.color.bg_2));

				tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tab_bar_background));

			}
		});

	}

	/**
	 * Adds rather than replaces, so the alert sits over whatever the container already holds.
	 * Being on the back stack, it is dismissed by the first Back press.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {
		newFragment = new AlertNetworkDialog();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();
	}

	/**
	 * Replaces the list container with the destination filter and records it on the back stack, so
	 * Back pops it and shows the previous content again.
	 */
	public void onFragmentShow(Fragment newFragment, FragmentTransaction ft) {
		newFragment = new DestinationSelect();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();

	}

	/**
	 * Same as onFragmentShow, but uses the extras-app variant of the destination filter.
	 */
	public void onFragmentShow_Extra(Fragment newFragment,
			FragmentTransaction ft) {
		newFragment = new DestinationSelect_Extra();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();

	}

	/**
	 * Gives the help fragment the argument type "map" so it can show map help, then swaps it into
	 * the list container on the back stack.
	 */
	public void onFragmentShowHelp(Fragment newFragment, FragmentTransaction ft) {
		Bundle extras = new Bundle();
		extras.putString("type", "map");
		newFragment = new HelpFragmentActivity();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		newFragment.setArguments(extras);
		transaction.replace(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();

	}

	/**
	 * Builds its own transaction to open the destination filter, the same way onFragmentShow does.
	 */
	public void onBookmarkShow() {
		Fragment newFragment = new DestinationSelect();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.listFragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void addBackstackBookmark(boolean checkview) {

	}

	@Override
	public void onBackPressed() {
		// fm is the platform fragment manager assigned in both onCreate branches. Overlays pushed
		// by the show methods are popped one at a time before Back leaves the activity.
		Log.d("onBackPress", fm.getBackStackEntryCount() + "");
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	public void AddTabContent() {
		// Clearing first means a repeated call rebuilds the three tabs instead of adding copies.
		tabHost.clearAllTabs();

		TabHost.TabSpec listtab = tabHost.newTabSpec("List");
		listtab.setIndicator("List", getResources().getDrawable(
				R.drawable.tab_bar_background));

		// A filtered list passes the category, search text and tag to ListViewFilterActivity, plus
		// province_id outside the extras app. An unfiltered list passes only the tag to
		// ListViewActivity.
		if (filterListView) {
			Intent listviewIntent = new Intent(this,
					ListViewFilterActivity.class);
			listviewIntent.putExtra("cat_id", cat_id);
			listviewIntent.putExtra("text_filter", filter_text);
			listviewIntent.putExtra("tag", tag);

			if (!ApplicationConfig.APPLICATION_ID
					.equalsIgnoreCase("extras_app")) {
				listviewIntent.putExtra("province_id", province_id);
			}

			listtab.setContent(listviewIntent);
		} else {
			Intent listviewIntent = new Intent(this, ListViewActivity.class);
			listviewIntent.putExtra("tag", tag);
			listtab.setContent(listviewIntent);
		}

		TabHost.TabSpec artab = tabHost.newTabSpec("AR");
		artab.setIndicator("AR", getResources().getDrawable(
				R.drawable.tab_unselected_new));
		Intent arIntent = new Intent(this, MAP_AR_Activity.class);
		artab.setContent(arIntent);

		TabHost.TabSpec maptab = tabHost.newTabSpec("Maps");
		maptab.setIndicator("Maps", getResources().getDrawable(
				R.drawable.tab_unselected_new));
		Intent mapIntent = new Intent(this, GuideMenuMapActivity.class);
		maptab.setContent(mapIntent);

		// The order of these calls fixes the tab indexes 0, 1 and 2 that onCreate uses in
		// setCurrentTab.
		tabHost.addTab(listtab);
		tabHost.addTab(artab);
		tabHost.addTab(maptab);
		// Applies the first styling before any tab-change event has fired; later changes are
		// restyled by the listener set in oncreateContent.
		ontabChange();
		tabHost.setCurrentTab(0);
	}

	public void ontabChange() {
		// Sets every tab title to 17sp in the unselected colour, then gives the current tab the
		// highlight colour and selected background.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			tabHost.getTabWidget()
					.getChildAt(i)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.tab_unselected_new));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(getResources().getColorStateList(
					R.color.sub_guidmenu_text));
		}
		TextView tv = (TextView) tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.findViewById(android.R.id.title);

		tv.setTextColor(getResources().getColor(R.color.bg_2));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

		tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.tab_bar_background));
	}
}
