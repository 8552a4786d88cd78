/*
 * Common base activity for the app's screens, holding helpers that subclasses call rather than a
 * fixed flow. It declares oncreateUI and oncreateContent for subclasses to implement and offers
 * small setters that show or hide top-bar icons and set the header text and font. It also builds
 * Universal Image Loader display options and wraps the GPSTracker and LocationManager checks.
 * JsonResponseInstallLoader parses the destination feed into the shared Settings lists; on the
 * first successful run it also seeds the local database with ten destinations and records that in
 * preferences.
 */
package com.ralrelio.tat210dayproject;

import Utilities.Typefaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import configuration.Settings;

import database.DBClass;

import googlemaps.GPSTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseTATActivity extends FragmentActivity {
	GPSTracker gpsTracker;
	
	LatLng myloc;
	protected DisplayImageOptions options;
	/**
	 * ImageLoader.getInstance returns the library's process-wide loader, so all subclasses share
	 * one loader.
	 */
	protected ImageLoader imageloader = ImageLoader.getInstance();
	protected abstract void oncreateUI();

	protected abstract void oncreateContent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	}

	public void onToptextClickNavigate(TextView text_header,boolean openExtra,RelativeLayout control_extra) {
	}

	public void onTopNavigateUI() {
		
	}

	public void SetLeftMenu(ImageView icon_left,int draw_left) {
		icon_left
				.setImageDrawable(getResources().getDrawable(draw_left));
	}

	/**
	 * Sets the header text and applies the font named by R.string.font_sb through the Typefaces
	 * helper.
	 */
	public void SetTopTextHeader(String textheader,TextView text_header) {
		
		text_header.setText(textheader);
		text_header.setTypeface(Typefaces.get(BaseTATActivity.this,
				getResources().getString(R.string.font_sb)));
	}

	public void showTopMenu(TextView text_header,ImageView icon_right_1,ImageView icon_right_2) {
		text_header.setVisibility(View.VISIBLE);
		icon_right_1.setVisibility(View.VISIBLE);
		icon_right_2.setVisibility(View.VISIBLE);
	}
	public void HideTopMenu() {
		
	}
	public void HideSideMenu(ImageView icon_right_1,ImageView icon_right_2,ImageView icon_share) {
		icon_right_1.setVisibility(View.GONE);
		icon_right_2.setVisibility(View.GONE);
		icon_share.setVisibility(View.GONE);
	}

	public void setRightMenu_1(ImageView icon_right_1) {
		icon_right_1.setVisibility(View.VISIBLE);

	}

	public void setShareButton(ImageView icon_share) {
		icon_share.setVisibility(View.VISIBLE);
	}

	public void setRightMenu_2(ImageView icon_right_2) {
		icon_right_2.setVisibility(View.VISIBLE);
	}

	public void setHelpMenu(ImageView help) {
		help.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds options that cache on disk and in memory, show default_no_img for an empty URI, scale
	 * to the exact view size and decode as ARGB_4444, which takes 2 bytes per pixel against 4 for
	 * ARGB_8888. The result is also kept in the options field.
	 */
	protected DisplayImageOptions DisplayImageSet() {
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_no_img)
				.delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();
		return options;
	}
	/**
	 * Returns the tracker's latitude and longitude when it can get a location. Otherwise it shows
	 * the tracker's settings alert and returns null, so callers must handle null.
	 */
	public LatLng getMyLocation(GPSTracker gpsTracker){
		Location loc1;
		if(gpsTracker.canGetLocation()){
 			
 			loc1 = new Location("");
 			loc1.setLatitude(gpsTracker.latitude);
 			loc1.setLongitude(gpsTracker.longitude);
 			

 			return new LatLng(gpsTracker.latitude, gpsTracker.longitude);
 		}else{
 			gpsTracker.showSettingsAlert();
 		}
		return null;
	}
	/**
	 * True when either the GPS or the network provider is enabled; any exception from a provider
	 * query is treated as disabled.
	 */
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
	public void startLoadInstallerFeed(){
		
		
	}
	/**
	 * Expects a JSON object with error_code and error_msg and, when error_code is "0", a result
	 * array of objects holding destination_id and destination_name. Any parse failure or missing
	 * key is caught and ignored, so the method returns without signalling an error.
	 */
	public void JsonResponseInstallLoader(String data){
		try{
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", "" + jsonObject);
			String errorCode = jsonObject.getString("error_code");
			String errorMsg = jsonObject.getString("error_msg");
			
					if (errorCode.equals("0")) {
			
						// Both lists are cleared before the loop, so a failure partway through
						// leaves them holding only the entries read so far. Each iteration adds
						// the id, then the name.
						Settings.Province_all.clear();
						Settings.Province_name.clear();
						SharedPreferences myPrefs = getSharedPreferences("install", Context.MODE_WORLD_READABLE);
						// A missing preference reads as "nothing", so on a first run the seeding
						// block below executes.
						String prefName = myPrefs.getString("install","nothing");
						
						JSONArray result = jsonObject.getJSONArray("result");

						for (int i = 0; i < result.length(); i++) {

							JSONObject result_arr = result.getJSONObject(i);
							Settings.Province_all.add(result_arr.getString("destination_id"));
							Settings.Province_name.add(result_arr.getString("destination_name"));
						}
						
						// seed the destination table only on first install
						if(!prefName.equalsIgnoreCase("yes")){
							// Opens the database for writing before the inserts run.
							DBClass mydb = new DBClass(this);
							mydb.getWritableDatabase();
							
							SharedPreferences.Editor prefsEditor = myPrefs.edit();
			                prefsEditor.putString("install", "yes");
			                prefsEditor.commit();
			                Settings.Install_APP = true;
			                Log.d("Install_APP", Settings.Install_APP+"");
			                
			                // Each call passes a destination id, a display name and four drawable
			                // resources for that destination.
			                mydb.InsertData_INFO("219","BANGKOK",R.drawable.th_card_bkk,R.drawable.th_bg_bkk,R.drawable.bullet_bkk,R.drawable.app_bkk);
			                mydb.InsertData_INFO("101","CHIANG MAI",R.drawable.th_card_cmi,R.drawable.th_bg_cmi,R.drawable.bullet_cmi,R.drawable.app_cmi);
			                mydb.InsertData_INFO("102","CHIANG RAI",R.drawable.th_card_cri,R.drawable.th_bg_cri,R.drawable.bullet_cri,R.drawable.app_cri);
			                mydb.InsertData_INFO("229","AYUTHAYA",R.drawable.th_card_aya,R.drawable.th_bg_aya,R.drawable.bullet_aya,R.drawable.app_aya);
			                mydb.InsertData_INFO("240","HUA HIN",R.drawable.th_card_hua,R.drawable.th_bg_hua,R.drawable.bullet_hua,R.drawable.app_hua);
			                mydb.InsertData_INFO("344","KRABI",R.drawable.th_card_kbi,R.drawable.th_bg_kbi,R.drawable.bullet_kbi,R.drawable.app_kbi);
			                mydb.InsertData_INFO("350","PHUKET",R.drawable.th_card_pkt,R.drawable.th_bg_pkt,R.drawable.bullet_pkt,R.drawable.app_pkt);
			                mydb.InsertData_INFO("469","PATTAYA",R.drawable.th_card_pty,R.drawable.th_bg_pty,R.drawable.bullet_pty,R.drawable.app_pty);
			                mydb.InsertData_INFO("587", "UBON RATCHATHANI", R.drawable.th_card_ubn,R.drawable.th_bg_ubn,R.drawable.bullet_ubn,R.drawable.app_ubn);
			                mydb.InsertData_INFO("588", "UDON THANI", R.drawable.th_card_udn,R.drawable.th_bg_udn,R.drawable.bullet_udn,R.drawable.app_udn);
			                
						}
			                
					}
         }
		 catch (Exception e) {
			
		 }
	}
	/**
	 * Hides the soft keyboard for whichever view has focus; with no focused view there is no
	 * window token to pass, so nothing is done.
	 */
	protected void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if a view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
