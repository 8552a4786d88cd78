/*
 * Shows the splash screen, stores app-wide values in static `Settings` and `ApplicationConfig`
 * fields, and styles the title texts from string resources. It then starts the panning view. After
 * `SPLASH_TIME` it sets `Settings.animate` and opens `HilightActivity`. `onResume` reads that same
 * flag: while it is false it restarts panning, and once it is true it finishes this activity.
 */
package com.ralrelio.tat210dayproject;

import Utilities.Typefaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelio.tat210.application.ApplicationConfig;

import configuration.Settings;

import panningview.PanningView;

public class SplashScreenActivity extends Activity {
	public static boolean animate =  false;
	/**
	 * Delay before the highlights screen opens, in milliseconds, because `postDelayed` reads its
	 * delay in milliseconds.
	 */
	static final int SPLASH_TIME = 3000;
	TextView app_splash_name;
	TextView city_guide;
	ImageView splash_tat;
	PanningView panningView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_splashscreen);
		
		// `Settings.animate` is static, so it can still be true from an earlier launch in the same
		// process. Resetting it here keeps `onResume` panning instead of finishing during the
		// delay.
		Settings.animate = false;
		Settings.Cover_app = R.drawable.guide_cover;
		Settings.Splash_Screen = R.drawable.splash;
		ApplicationConfig.APPLICATION_ID = getResources().getString(R.string.app_id);
		// The screen size goes into static `Settings` fields so later code can read it without
		// querying a `Display`.
		Display display = ((WindowManager) this.getSystemService(Activity.WINDOW_SERVICE))
	            .getDefaultDisplay();
	    Settings.SCREEN_WIDTH = display.getWidth();
	    Settings.SCREEN_HEIGHT = display.getHeight();
	    
	    app_splash_name = (TextView) findViewById(R.id.app_splash_name);
		splash_tat = (ImageView) findViewById(R.id.splash_tat);
		city_guide = (TextView) findViewById(R.id.city_guide);
		
		
		// Each call moves the view to the top of its parent's drawing order.
		app_splash_name.bringToFront();
		city_guide.bringToFront();
		splash_tat.bringToFront();
		
		app_splash_name.setTypeface(Typefaces.get(SplashScreenActivity.this,getResources().getString(R.string.font_VarelaRound)));
		// Longer titles get a smaller font so they fit on the splash screen
		if (getResources().getString(R.string.app_title).length() > 7) {
			// For example, a 10-character title gets 40sp, while a title of exactly 7 characters
			// still gets 50sp.
			app_splash_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		} else {
			app_splash_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
		}
		
		
		city_guide.setTypeface(Typefaces.get(SplashScreenActivity.this,getResources().getString(R.string.font_VarelaRound)));
		// Only the `extras_app` id swaps the two labels, and this overrides the size chosen above.
		// When `position_sub` is `"0"`, `app_title` goes large in `city_guide` and
		// `app_title_splash` goes small in `app_splash_name`. Any other value gives the reverse
		// layout.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			if (getResources().getString(R.string.position_sub)
					.equalsIgnoreCase("0")) {
				city_guide.setText(getResources().getString(R.string.app_title)
						.toString());
				city_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				app_splash_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				app_splash_name.setText(getResources()
						.getString(R.string.app_title_splash).toString());
			} else {
				city_guide.setText(getResources()
						.getString(R.string.app_title_splash).toString());
				city_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				app_splash_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				app_splash_name.setText(getResources()
						.getString(R.string.app_title).toString());
			}

	    }
		
		panningView = (PanningView) findViewById(R.id.panningView);
		panningView.startPanning();
		// After the cover has shown, the highlights open over the splash; coming back here then
		// finishes it (onResume).
		panningView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Settings.animate = true;
				startActivity(new Intent(SplashScreenActivity.this, HilightActivity.class));
			}
		}, SPLASH_TIME);
	    
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is still false during the delay, so resuming before the highlights screen opens
		// just keeps the background panning.
		if (Settings.animate) {
			finish();
		} else {
			panningView.startPanning();
		}
		
	}

	

}
