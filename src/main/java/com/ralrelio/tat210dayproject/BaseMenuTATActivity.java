/*
 * Base for screens that share a pull-down top menu of five navigation items. A subclass calls
 * onTopMenuCreate with its content layout to wrap it in a top MenuDrawer, then onCreateItemUI to
 * bind the five items. Their clicks arrive in onClick, which replaces the current activity with
 * the chosen section. onHilightMenu marks the current section, onShowMenu and onCloseMenu drive
 * the drawer, and back presses ask for confirmation before finishing.
 */
package com.ralrelio.tat210dayproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.about.AboutTabActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.ralrelio.tat210.live.LiveMenuActivity;
import com.ralrelio.tat210.mytipmenu.MyTripTabFragment;
import com.ralrelio.tat210.thailandmenu.ThailandMenuActivity;

import configuration.Settings;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import net.simonvt.menudrawer.TopDrawer;

public abstract class BaseMenuTATActivity extends BaseTATActivity implements View.OnClickListener {
	public LinearLayout mdMenu;
	public RelativeLayout item1,item2,item3,item4,item5;
	public ImageView item1_img,item2_img,item3_img,item4_img,item5_img;
	public TextView item1_txt,item2_txt,item3_txt,item4_txt,item5_txt;
	public MenuDrawer mDrawer;
	LinearLayout linear_item_menu_1,linear_item_menu_2;
	ArrayList<String> destination_list = new ArrayList<String>();
	/**
	 * Sizes come from Settings.SCREEN_HEIGHT: with a height of 1920 the menu is (int)(1920*0.70) =
	 * 1344 px tall, and each item row gets a 96 px top margin.
	 */
	public void onTopMenuCreate(int LayoutID){
		
		// Stored in TopDrawer's static field and reused at the end as the menu container's height,
		// so both values agree.
		TopDrawer.HeightTopMenu = (int) (Settings.SCREEN_HEIGHT * 0.70);
		mDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT,
				Position.TOP);
			mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
			mDrawer.setContentView(LayoutID);
			
			mDrawer.setMenuView(R.layout.com_ralrelio_topmenuguide);
			
			// These lookups run after setMenuView so that the menu layout's views can be found in
			// the window.
			LinearLayout top_menu = (LinearLayout) findViewById(R.id.top_menu);
			linear_item_menu_1 = (LinearLayout) findViewById(R.id.linear_item_menu_1);
			linear_item_menu_2 = (LinearLayout) findViewById(R.id.linear_item_menu_2);
			// Copies the width and height of the current params, then sets only a top margin on
			// the copy.
			LinearLayout.LayoutParams control_menu_1 = new LinearLayout.LayoutParams(
					linear_item_menu_1.getLayoutParams());
			control_menu_1.topMargin = (int) (Settings.SCREEN_HEIGHT * 0.05);
			linear_item_menu_1.setLayoutParams(control_menu_1);
			
			LinearLayout.LayoutParams control_menu_2 = new LinearLayout.LayoutParams(
					linear_item_menu_2.getLayoutParams());
			control_menu_2.topMargin = (int) (Settings.SCREEN_HEIGHT * 0.05);
			linear_item_menu_2.setLayoutParams(control_menu_2);
			top_menu.getLayoutParams().height = TopDrawer.HeightTopMenu;
	}
	@Override
	protected abstract void oncreateContent();

	@Override
	protected abstract void oncreateUI();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			Log.d("onActivityResult", "About Base");
		
	}
	/**
	 * Replaces the default back behaviour: super.onBackPressed is not called, so nothing finishes
	 * until the user confirms.
	 */
	@Override
	public void onBackPressed() {
		
	
		AlertDialog alertDialog = new AlertDialog.Builder(BaseMenuTATActivity.this).create();

				// Setting Dialog Title
				alertDialog.setTitle("Warning");

				// Setting Dialog Message
				alertDialog.setMessage("Do you want to exit application ?");

				// Setting OK Button
				alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						
					}
				});
				// NO has an empty handler, so the dialog just closes and the activity stays.
				alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				// Showing Alert Message
				alertDialog.show();
		
		
	}
	public void onShowMenu() {

		mDrawer.toggleMenu();
		}
	/**
	 * Must run after the layout holding item1 to item5 is set. It registers this activity as their
	 * click listener so that onClick below receives their clicks.
	 */
	public void onCreateItemUI(){
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item3 = (RelativeLayout) findViewById(R.id.item3);
		item4 = (RelativeLayout) findViewById(R.id.item4);
		item5 = (RelativeLayout) findViewById(R.id.item5);
		
		item1_txt = (TextView) findViewById(R.id.item1_txt);
		item2_txt = (TextView) findViewById(R.id.item2_txt);
		item3_txt = (TextView) findViewById(R.id.item3_txt);
		item4_txt = (TextView) findViewById(R.id.item4_txt);
		item5_txt = (TextView) findViewById(R.id.item5_txt);
		
		item1_img = (ImageView) findViewById(R.id.item1_img);
		item2_img = (ImageView) findViewById(R.id.item2_img);
		item3_img = (ImageView) findViewById(R.id.item3_img);
		item4_img = (ImageView) findViewById(R.id.item4_img);
		item5_img = (ImageView) findViewById(R.id.item5_img);
		
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		
	}
	/**
	 * Marks one item as current by swapping its icon for the given drawable and tinting its label
	 * with the theme colour; nothing resets the other items.
	 */
	public void onHilightMenu(ImageView item_img,TextView item_txt,int drawable){
		
		item_img.setImageDrawable(getResources().getDrawable(drawable));
		item_txt.setTextColor(getResources().getColor(R.color.theme_color));
		
	}
	public void onCloseMenu(){
		
		mDrawer.closeMenu(true);
	}
	/**
	 * Matches items by identity against the fields set in onCreateItemUI. Each branch starts its
	 * section and finishes this activity so sections do not stack up, then applies the fade
	 * animation. Views other than the five fall through with no effect.
	 */
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (v == item1) {
			Intent toGuide = new Intent(getApplicationContext(), GuideMenuActivity.class);
			startActivity(toGuide);
			finish();
			overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
		} else if (v == item2) {
			Intent toAbout = new Intent(getApplicationContext(), AboutTabActivity.class);
			startActivity(toAbout);
			finish();
			overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
		} else if (v == item3) {
			Intent toThailand = new Intent(getApplicationContext(), ThailandMenuActivity.class);
			startActivity(toThailand);
			finish();
			overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
		} else if (v == item4) {
			
			Intent toLive = new Intent(getApplicationContext(), LiveMenuActivity.class);
			startActivity(toLive);
			finish();
			overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
		} else if (v == item5) {
			Intent toMyTrip = new Intent(getApplicationContext(), MyTripTabFragment.class);
			startActivity(toMyTrip);
			finish();
			overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
		}
	}
	/**
	 * Reports whether GPS or network location is switched on. Both lm and gps_enabled start empty,
	 * so the lookup block runs on every call. A provider query that throws counts as off, so the
	 * result is false only when neither provider answers true.
	 */
	@Override
	public boolean checkLocationEnable() {
		LocationManager lm = null;
		boolean gps_enabled = false,network_enabled = false;
		
		if(!gps_enabled){
			if(lm == null)
			    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try{
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		    }catch(Exception ex) {}
		    
		    try{
		    	network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		    }catch(Exception ex) {}
		}
		if(!gps_enabled && !network_enabled) {
			
			Log.d("gps_location", "Please Enable GPS Location");
			return false;
		}else {
			return true;
		}
	}
	
}
