/*
 * Builds a screen with a styled header title and a two-tab TabHost whose tabs run activities
 * through a LocalActivityManager: the first tab shows AboutListActivity, and the second shows
 * Other_AppsActivity or TripSuggestion depending on ApplicationConfig.APPLICATION_ID. The
 * activity's create, resume and pause are forwarded to that manager so the tab activities follow
 * its lifecycle. A network alert or a help screen can be shown as a fragment in the listfragment
 * container; both go on the back stack, and Back pops them before leaving the activity. Camera
 * results are routed by result code and a "type" extra to an AR content screen or an
 * image-matching screen.
 */
package com.ralrelio.tat210.about;

import Utilities.Typefaces;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import bravilio.AR_Text_Content;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.helpinformation.HelpFragmentActivity;
import com.ralrelio.tat210.thailandmenu.ThailandContentActivity;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.BaseMenuTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.NetworkConfiguration;

import imageMatching.MatchImageActivity;

import java.util.ArrayList;

public class AboutTabActivity extends BaseMenuTATActivity {
	
	TabHost tabHost;
	/**
	 * Owns the activities shown inside the tabs, so every lifecycle call this activity gets must
	 * be passed on to it.
	 */
	LocalActivityManager myLocalActivity;
	AboutAdapter mAdapter;

	ImageView showtopMenu, help;
	TextView about_text;

	/********** ar ****************/
	String name_dest;
	String title_ar;
	String content_ar;
	String link_resource_ar;
	String logo_ar;
	String type_ar;
	String url_bravilio;
	String name_ar;
	ArrayList<String> pic_ar = new ArrayList<String>();

	FragmentManager fm;
	FragmentTransaction ft;
	/**
	 * Passed to onErrorShow and onFragmentShowHelp, which assign their own parameters, so these
	 * fields themselves are not changed by those calls.
	 */
	Fragment newFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Sets the content layout, so it must run before any findViewById below.
		onTopMenuCreate(R.layout.com_ralrelio_about_main_tab);
		fm = getFragmentManager();
		onCreateItemUI();
		onHilightMenu(item2_img, item2_txt, R.drawable.main_city_active);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		myLocalActivity = new LocalActivityManager(this, true);
		// A TabHost whose tabs have Intent content needs setup with a LocalActivityManager before
		// addTab, so this precedes onSetTab.
		tabHost.setup(myLocalActivity);

		myLocalActivity.dispatchCreate(savedInstanceState);

		// oncreateUI assigns showtopMenu, help and about_text, which SetLeftMenu and
		// oncreateContent then use, so this order must hold.
		oncreateUI();

		onSetTab();

		SetLeftMenu(showtopMenu, R.drawable.ic_menu);

		oncreateContent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocalActivity.dispatchResume();

		// Each resume without a network adds a new alert fragment on the back stack.
		if (!NetworkConfiguration.CheckNetworkStatus(this)) {
			onErrorShow(newFragment, ft);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocalActivity.dispatchPause(isFinishing());
	}

	/**
	 * Makes the container visible, then adds the alert with "warn" = "main" and puts the
	 * transaction on the back stack so Back removes it.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {

		findViewById(R.id.listfragment).setVisibility(View.VISIBLE);
		Bundle inc = new Bundle();
		inc.putString("warn", "main");
		newFragment = new AlertNetworkDialog();
		ft = getFragmentManager().beginTransaction();
		newFragment.setArguments(inc);
		ft.add(R.id.listfragment, newFragment);
		ft.addToBackStack(null);

		ft.commit();

	}

	@Override
	protected void oncreateUI() {
		showtopMenu = (ImageView) findViewById(R.id.left_menu);
		help = (ImageView) findViewById(R.id.icon_help);
		about_text = (TextView) findViewById(R.id.text_header);
		help.setVisibility(View.GONE);
	}

	@Override
	protected void oncreateContent() {

		// Titles longer than 7 characters get a smaller header: a 10-character title gets 18sp, a
		// 5-character title gets 20sp.
		if (getResources().getString(R.string.app_title).length() > 7) {
			about_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else {
			about_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		about_text.setText(getResources().getString(R.string.app_title));
		about_text.setTypeface(Typefaces.get(AboutTabActivity.this,
				getResources().getString(R.string.font_sb)));

		// Resets every tab to the unselected background and color list, then marks the current
		// tab; text sizes set in ontabChange are left as they are.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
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

				TextView tv = (TextView) tabHost
						.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.findViewById(android.R.id.title);
				tv.setTextColor(getResources().getColor(R.color.theme_color));
				tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tab_bar_background));
			}
		});

		showtopMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowMenu();
			}
		});

		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFragmentShowHelp(newFragment, ft);
			}

		});

	}

	@Override
	public void onBackPressed() {
		Log.d("onBackPress", "" + fm.getBackStackEntryCount());
		// Fragments added by onErrorShow or onFragmentShowHelp are popped one at a time before the
		// activity itself handles Back.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	public void onFragmentShowHelp(Fragment newFragment, FragmentTransaction ft) {
		findViewById(R.id.listfragment).setVisibility(View.VISIBLE);

		Bundle extras = new Bundle();
		extras.putString("type", "logo");

		newFragment = new HelpFragmentActivity();
		ft = getFragmentManager().beginTransaction();

		newFragment.setArguments(extras);
		// Unlike onErrorShow, this uses replace, which removes whatever fragments the container
		// holds before adding the help fragment.
		ft.replace(R.id.listfragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();

	}

	public void onSetTab() {
		/** Setting the first Tab */

		Intent aboutIntent;
		TabHost.TabSpec artab = tabHost.newTabSpec("AR");

		artab.setIndicator(
				"ABOUT " + getResources().getString(R.string.app_title),
				getResources().getDrawable(R.drawable.tab_unselected_new));
		aboutIntent = new Intent(this, AboutListActivity.class);
		// The first tab is tagged "AR" and labeled "ABOUT " plus the app title.
		aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		artab.setContent(aboutIntent);
		tabHost.addTab(artab);

		Intent tripIntent;
		TabHost.TabSpec triptab = tabHost.newTabSpec("TRIP");

		// The second tab keeps the tag "TRIP" in both cases; only its label and activity change.
		if (ApplicationConfig.APPLICATION_ID
				.equalsIgnoreCase("extras_app")) {
			triptab.setIndicator("OTHER APPS",
					getResources().getDrawable(
							R.drawable.tab_unselected_new));

			tripIntent = new Intent(this, Other_AppsActivity.class);
			triptab.setContent(tripIntent);
			tabHost.addTab(triptab);
		} else {
			triptab.setIndicator("TRIP SUGGESTION",
					getResources().getDrawable(
							R.drawable.tab_unselected_new));

			tripIntent = new Intent(this, TripSuggestion.class);
			triptab.setContent(tripIntent);
			tabHost.addTab(triptab);
		}
		// The tab-change listener is attached later, in oncreateContent, so the first styling of
		// the tabs comes from this direct call.
		ontabChange();

		tabHost.setCurrentTab(0);
	}

	// Result From Camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		Log.d("onActivityResult", "About Tab");

		// Codes 197 and 198 route the same way; any other result code is ignored.
		if (resultCode == 197) {

			// A "type" of "ar", in any case, opens the AR content screen with the logo, app and
			// photo type; any other type opens image matching with the image bytes and "id_ar".
			if (data.getExtras().getString("type").equalsIgnoreCase("ar")) {

				Intent toPhoto = new Intent(AboutTabActivity.this,
						AR_Text_Content.class);

				toPhoto.putExtra("logo_id",
						data.getExtras().getString("logo_id"));
				toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				toPhoto.putExtra("photo_type",
						data.getExtras().getString("photo_type"));

				startActivity(toPhoto);
			} else {

				Intent toCrop = new Intent(AboutTabActivity.this,
						MatchImageActivity.class);

				toCrop.putExtra("image",
						data.getByteArrayExtra("image"));

				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));

				startActivity(toCrop);
			}
		}
		else if (resultCode == 198){
			
			if (data.getExtras().getString("type").equalsIgnoreCase("ar")) {
				
				Intent toPhoto = new Intent(AboutTabActivity.this,
						AR_Text_Content.class);

				toPhoto.putExtra("logo_id",
						data.getExtras().getString("logo_id"));
				toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				toPhoto.putExtra("photo_type",
						data.getExtras().getString("photo_type"));

				startActivity(toPhoto);
			} else {

				Intent toCrop = new Intent(AboutTabActivity.this,
						MatchImageActivity.class);

				toCrop.putExtra("image",
						data.getByteArrayExtra("image"));

				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));

				startActivity(toCrop);

			}
			
			// Only the 198 path sets this shared static flag after starting the next screen.
			ThailandContentActivity.finish_camera = true;
			
		}

	}

	/**
	 * Resets all tabs to the unselected look, then marks the current one; a title longer than 7
	 * characters sets tab text to 10sp, otherwise 14sp.
	 */
	public void ontabChange() {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget()
					.getChildAt(i)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.tab_unselected_new));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			tv.setTextColor(getResources().getColorStateList(
					R.color.sub_guidmenu_text));
			
			if (getResources().getString(R.string.app_title).length() > 7) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}

		}

		TextView tv = (TextView) tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.theme_color));
		
		tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.tab_bar_background));
		
		if (getResources().getString(R.string.app_title).length() > 7) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

	}

}
