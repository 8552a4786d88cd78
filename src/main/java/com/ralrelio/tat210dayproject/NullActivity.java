/*
 * Shows the activity_null layout; the loop never runs, because the list is always empty when
 * onCreate reads it.
 */
package com.ralrelio.tat210dayproject;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class NullActivity extends Activity {
	 ArrayList<String> test = new ArrayList<String>();
	int number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_null);
		for(int i=0;i<test.size();i++){
			Log.d("tag",i+"");
		}
		
		test.size();
	}

}
