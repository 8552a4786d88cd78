/*
 * Acts only as a launcher: when created it starts SplashScreenActivity and then finishes itself,
 * so it does not stay behind that screen.
 */
package com.galravan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrelio.tat210dayproject.SplashScreenActivity;

public class IntroActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this, SplashScreenActivity.class);
		startActivity(i);
		finish();
	}
}
