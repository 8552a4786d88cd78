/*
 * Reads the launch extras into string fields, starts the ImageTargets camera screen for a result
 * with those values, and then routes the result. A result code of 198 sends the user on to either
 * AR_Text_Content or MatchImageActivity and sets the shared static flag
 * ThailandContentActivity.finish_camera. onCreate must run before onActivityResult because the
 * camera is started from onCreate.
 */
package com.ralrelio.tat210.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bravilio.AR_Text_Content;

import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.thailandmenu.ThailandContentActivity;
import com.ralrelio.tat210dayproject.R;

import imageMatching.MatchImageActivity;

/**
 * Forwards its extras to the ImageTargets camera screen, and closes itself once that screen
 * returns, after handing on its result.
 */
public class AR_3D_Activity extends Activity{

	String type,subtype,subtype_cat,type_ar,logo_id,name_ar,app_id,width,height,package_name,rs_no,image_3d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_3d_ar);

		// With no extras, every field stays null and the camera intent carries nulls. When extras
		// exist, "type" must be present, and "type_ar" too outside the "thailand" case.
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			type = extras.getString("type");
			type_ar = extras.getString("type_ar");
			logo_id = extras.getString("logo_id");
			name_ar = extras.getString("name_ar");
			package_name = extras.getString("pk_name");
			rs_no = extras.getString("rs_no");
			
			// The "thailand" path fills only app_id and image_3d, so subtype, width and height are
			// forwarded as null.
			if(type.equalsIgnoreCase("thailand")){
				app_id = extras.getString("app_id");
				image_3d = extras.getString("image_3d");
			}else{
				app_id = extras.getString("app_id");
				subtype = extras.getString("subtype");
				width = extras.getString("width");
				height = extras.getString("height");
				if(type_ar.equalsIgnoreCase("3d")){
					subtype_cat = "3d";
				}
			}
		}

		Intent ARshot = new Intent(this, ImageTargets.class); //interface of camera (QCAR)
		// "type" is always sent as "about", whatever type this screen received.
		ARshot.putExtra("type", "about");
		ARshot.putExtra("type_ar", type_ar); //acknowledgement type ar
		ARshot.putExtra("logo_id", logo_id);
		ARshot.putExtra("subtype", subtype);
		ARshot.putExtra("name_ar", name_ar); //get name of ar
		ARshot.putExtra("app_id", app_id);  //store id of application
		ARshot.putExtra("image_3d", image_3d);
		ARshot.putExtra("width", width);
		ARshot.putExtra("height", height);
		// This 198 matches the request code used below and the result code that onActivityResult
		// acts on.
		ARshot.putExtra("rs_no", "198");
		// pk_name holds this app's package string resource, while the received value goes out as
		// pk_name_full.
		ARshot.putExtra("pk_name", getResources().getString(R.string.package_name));
		ARshot.putExtra("pk_name_full", package_name);
		startActivityForResult(ARshot, 198); //for get back intent
		overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity); //for fade transaction
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is ignored here. Any result other than 198, such as a plain back
		// press, skips forwarding but still finishes.
		if(resultCode==198){
			if(data.getExtras().getString("type").equalsIgnoreCase("ar")){
				Intent toPhoto = new Intent(AR_3D_Activity.this,AR_Text_Content.class);
				toPhoto.putExtra("logo_id", data.getExtras().getString("logo_id"));
				// The app id comes from the result only when the configured id is "extras_app";
				// otherwise the configured id is used.
				if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")){
					toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				}else{
					toPhoto.putExtra("app_id", ApplicationConfig.APPLICATION_ID);
				}
				toPhoto.putExtra("photo_type", data.getExtras().getString("photo_type"));
				startActivity(toPhoto);
			}else{
				Intent toCrop = new Intent(AR_3D_Activity.this,MatchImageActivity.class);
				toCrop.putExtra("image", data.getByteArrayExtra("image"));
				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));
				startActivity(toCrop);
			}
			ThailandContentActivity.finish_camera = true;
		}
		// Runs on every result, so this screen never stays on the back stack once the camera
		// returns.
		finish();
	}

}
