/*
 * Builds the guide menu screen on every resume and routes taps on its four category tiles to
 * GuidemenuExcute. Each resume starts a background task that loads province ids and names from
 * DBClass into static Settings lists when they are empty, then lays out the top menu, binds views
 * and styles text. When the location check fails, an AlertLocationDialog fragment is added before
 * the views are bound. In the extras app, the app title decides which tiles are hidden. The cover
 * image is a darkened copy of Settings.Cover_app.
 */
package com.ralrelio.tat210.guidemenu;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210dayproject.AlertLocationDialog;
import com.ralrelio.tat210dayproject.BaseMenuTATActivity;
import com.ralrelio.tat210dayproject.HilightActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import database.DBClass;

@SuppressLint("NewApi")
public class GuideMenuActivity extends BaseMenuTATActivity implements
		OnClickListener {
	ImageView toeat_image, togo_image, tosleep_image, toplay_image;
	RelativeLayout togo_control, toeat_control, tosleep_control,
			toplay_control, menu_half;
	/**
	 * Static handle to this activity, assigned only in onSaveInstanceState.
	 */
	public static GuideMenuActivity context;

	DBClass mydb;
	TextView guide_text, context_bkk_guide, BKK_GUIDE, guide_main_txt;
	Bitmap newImg;
	ImageView cover_guide, right_menu_image;
	RelativeLayout Guide_mid_text;
	LinearLayout menu_to_menu;
	ImageView showtopMenu;
	FragmentTransaction ft;
	Fragment newFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Another screen can start this activity with EXIT set to true to close it; calling finish
		// in onCreate ends the activity before it is shown.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both views are bound again by oncreateUI on the next resume.
		showtopMenu = null;
		cover_guide = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The database task runs at the same time as the view setup below, so the province lists
		// may still be empty while the screen is being built.
		new LoadDatabaseAsynTask().execute();

		// Both branches build the same screen; the failing branch also shows the location alert,
		// after the layout is created and before the views are bound.
		if (checkLocationEnable()) {
			onTopMenuCreate(R.layout.com_ralrelio_guidemenu_activity);

			oncreateUI();
			onCreateItemUI();
			onHilightMenu(item1_img, item1_txt,
					R.drawable.main_guide_active);
			oncreateContent();

		}else{ 
			
			onTopMenuCreate(R.layout.com_ralrelio_guidemenu_activity);
			onErrorShowLocation(newFragment, ft);
			
			oncreateUI();
			onCreateItemUI();
			onHilightMenu(item1_img, item1_txt,
					R.drawable.main_guide_active);
			oncreateContent();
		}

	}

	@Override
	protected void oncreateUI() {
		showtopMenu = (ImageView) findViewById(R.id.show);
		right_menu_image = (ImageView) findViewById(R.id.right_menu_image);
		guide_text = (TextView) findViewById(R.id.guide_text);
		menu_to_menu = (LinearLayout) findViewById(R.id.menu_bottom);
		context_bkk_guide = (TextView) findViewById(R.id.context_bkk_guide);
		BKK_GUIDE = (TextView) findViewById(R.id.guide_main_txt);
		Guide_mid_text = (RelativeLayout) findViewById(R.id.Guide_mid_text);
		cover_guide = (ImageView) findViewById(R.id.cover_guide);
		menu_half = (RelativeLayout) findViewById(R.id.half_top_menu);

		// The top menu takes three quarters of the screen height; for example, 1920 px gives 1440
		// px.
		menu_half.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * (0.75));
		togo_image = (ImageView) findViewById(R.id.togo_image);
		toeat_image = (ImageView) findViewById(R.id.toeat_image);
		tosleep_image = (ImageView) findViewById(R.id.tosleep_image);
		toplay_image = (ImageView) findViewById(R.id.toplay_image);

		togo_control = (RelativeLayout) findViewById(R.id.togo_control);
		tosleep_control = (RelativeLayout) findViewById(R.id.tosleep_control);
		toeat_control = (RelativeLayout) findViewById(R.id.toeat_control);
		toplay_control = (RelativeLayout) findViewById(R.id.toplay_control);
		togo_control.setOnClickListener(clickSubmneu);
		tosleep_control.setOnClickListener(clickSubmneu);
		toeat_control.setOnClickListener(clickSubmneu);
		toplay_control.setOnClickListener(clickSubmneu);

		// Only the extras app hides tiles, chosen by the loader's app title; a title that matches
		// none of these keeps all four tiles visible.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			if (LoaderActivity.app_title
					.equalsIgnoreCase("art_in_thailand")) { 
				tosleep_control.setVisibility(View.GONE);
				toeat_control.setVisibility(View.GONE);
			} else if (LoaderActivity.app_title
					.equalsIgnoreCase("thailand_amazing_nature")) {
				toeat_control.setVisibility(View.GONE);
				tosleep_control.setVisibility(View.GONE);
				toplay_control.setVisibility(View.GONE);
			} else if(LoaderActivity.app_title
					.equalsIgnoreCase("spa_in_thailand")){
				toeat_control.setVisibility(View.GONE);
			} else if(LoaderActivity.app_title
					.equalsIgnoreCase("thailand_adventure")){
				toeat_control.setVisibility(View.GONE);
				togo_control.setVisibility(View.GONE);	
				tosleep_control.setVisibility(View.GONE);
			} else if(LoaderActivity.app_title
					.equalsIgnoreCase("romance_in_thailand")){
				togo_control.setVisibility(View.GONE);
				tosleep_control.setVisibility(View.GONE);
			}
					
			}
	}

	@Override
	protected void oncreateContent() {

		right_menu_image.setVisibility(View.VISIBLE);
		
		guide_text.setTypeface(Typefaces.get(this, getResources().getString(
				R.string.font_sb)));
		// Long titles get a smaller font: a seven-character title is shown at 28sp, a
		// six-character one at 40sp.
		if (getResources().getString(R.string.app_title).length() > 6) {
			BKK_GUIDE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		} else {
			BKK_GUIDE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		}

		BKK_GUIDE.setTypeface(Typefaces.get(this, getResources().getString(
				R.string.font_VarelaRound)));
		context_bkk_guide.setTypeface(Typefaces.get(this, getResources()
				.getString(R.string.font_VarelaRound)));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// ProcessingBitmap decodes the cover at full size and returns a darkened copy.
			cover_guide.setImageBitmap(ProcessingBitmap(Settings.Cover_app));

		} else {
			cover_guide.setImageBitmap(ProcessingBitmap(Settings.Cover_app));
		}

		// The middle text block is 70% of the screen width; for example, 1080 px gives 756 px.
		Guide_mid_text.getLayoutParams().width = (int) (Settings.SCREEN_WIDTH * (0.7));
		item1_img.setImageDrawable(getResources().getDrawable(
				R.drawable.main_guide_active));
		item1_txt.setTextColor(getResources().getColor(R.color.theme_color));

		showtopMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				onShowMenu();
			}
		});

		right_menu_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent toHilight = new Intent(GuideMenuActivity.this,
						HilightActivity.class);
				startActivity(toHilight);
				// Finishing here keeps the back button from returning to this menu after the
				// highlights screen.
				finish();
			}
		});

	}

	/**
	 * Maps each tile to a menu id, with go as 1, sleep as 2, eat as 3 and play as 4. The same id
	 * goes into the static MENU_ID and into the tag extra.
	 */
	public OnClickListener clickSubmneu = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == togo_control) {
				ApplicationConfig.MENU_ID = "1";
				Intent toGo = new Intent(GuideMenuActivity.this,
						GuidemenuExcute.class);
				toGo.putExtra("tag", "1");
				startActivity(toGo);
			} else if (v == tosleep_control) {
				ApplicationConfig.MENU_ID = "2";
				Intent toGo = new Intent(GuideMenuActivity.this,
						GuidemenuExcute.class);
				toGo.putExtra("tag", "2");
				startActivity(toGo);
			} else if (v == toeat_control) {
				ApplicationConfig.MENU_ID = "3";
				Intent toGo = new Intent(GuideMenuActivity.this,
						GuidemenuExcute.class);
				toGo.putExtra("tag", "3");
				startActivity(toGo);
			} else if (v == toplay_control) {
				ApplicationConfig.MENU_ID = "4";
				Intent toGo = new Intent(GuideMenuActivity.this,
						GuidemenuExcute.class);
				toGo.putExtra("tag", "4");
				startActivity(toGo);
			}
			// This transition is applied after any click that reaches this listener.
			overridePendingTransition(R.anim.fade_in_start_activity,
					R.anim.fade_out_start_activity);
		}
	};

	class LoadDatabaseAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
			// The database is opened on the UI thread before doInBackground reads from it.
			mydb = new DBClass(GuideMenuActivity.this);
			mydb.getWritableDatabase();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// The lists are filled only when empty, so later resumes do not add duplicates. The id
			// and the name are added in the same pass, so index i in both lists refers to the same
			// row.
			if (Settings.Province_all.size() == 0) {
				for (int i = 0; i < mydb.SelectAllDataInstaller().size(); i++) {
					Settings.Province_all.add(mydb.SelectAllDataInstaller()
							.get(i).gID());
					Settings.Province_name.add(mydb.SelectAllDataInstaller()
							.get(i).gName());
				}
		} 
		return null;
	}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		 context = this;
	}

	public void onErrorShowLocation(Fragment newFragment, FragmentTransaction ft) {
		Bundle extras = new Bundle();
		// The dialog receives warning_1 through its arguments bundle.
		extras.putString("warning", "warning_1");

		// The fragment container starts out hidden in the layout, so it is made visible before the
		// alert is added into it.
		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new AlertLocationDialog();
		newFragment.setArguments(extras);

		// The alert of an earlier resume is taken off first, so only one is ever stacked.
		getFragmentManager().popBackStack();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);

		// Commit the transaction
		transaction.commit();
	}

	/**
	 * Used on API 16 and later; passing Resources lets the drawable take the screen density.
	 */
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view, Bitmap newEdit) {

		view.setBackground(new BitmapDrawable(getResources(), newEdit));

	}

	/**
	 * Deprecated path for older devices; this BitmapDrawable constructor does not use the screen
	 * density.
	 */
	private void setBackgroundV16Minus(View view, Bitmap newEdit) {

		view.setBackgroundDrawable(new BitmapDrawable(newEdit));
	}

	/**
	 * The decode and blur run inside runOnUiThread. When called from the UI thread, they finish
	 * before newImg is returned. When called from another thread, the return value is whatever
	 * newImg held before the runnable runs.
	 */
	public Bitmap setBitmap(final int drawable) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bitmap image;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The decoder rounds the sample size down to a power of two, so 5 acts as 4 and
				// gives a quarter of the width and height.
				options.inSampleSize = 5;

				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeResource(getResources(),drawable, options);
				newImg = Blur.fastblur(GuideMenuActivity.this, image, 0);
			}
		});

		return newImg;
	}

	// Darkens the image by drawing it semi-transparent over a black fill.
	private Bitmap ProcessingBitmap(int drawImage) {
		Bitmap bm1 = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of zero or less is treated as 1, so the cover is decoded at full
		// resolution.
		options.inSampleSize = 0;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bm1 = BitmapFactory.decodeResource(getResources(),
				drawImage, options);

		Bitmap bm2 = null;
		int w = bm1.getWidth();
		int h = bm1.getHeight();
		Bitmap.Config config = bm1.getConfig();
		// getConfig can be null for some decoded formats, so ARGB_8888 is used as the fallback for
		// the copy.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		bm2 = Bitmap.createBitmap(w, h, config);
		Canvas newCanvas = new Canvas(bm2);
		newCanvas.drawBitmap(bm1, 0, 0, null);
		// The opaque black fill covers the whole canvas, so the result comes only from the next
		// draw.
		newCanvas.drawColor(Color.BLACK);

		Paint paint = new Paint();
		// At alpha 180 of 255, each channel is scaled to about 70%; for example, white 255 becomes
		// about 180.
		paint.setAlpha(180);
		newCanvas.drawBitmap(bm1, 0, 0, paint);

		return bm2;
	}
}
