/*
 * A screen in a tab stack that labels itself with its tab name and depth from the intent extras.
 * At depth 1 its button pushes another ExampleScreen at depth 2 for REQUEST_NEXT. A deeper
 * screen's button sets RESULT_DONE and pops itself.
 */
package com.obdavel.stack_tab.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavel.stack_tab.StackActivity;

/**
 * A screen of the tab-stack example. The tab's root screen pushes a second one with "Next"; the
 * second one answers with "Done", which pops it, and the root shows the result it got.
 */
public class ExampleScreen extends StackActivity {

	static final String NAME = "name";
	static final String DEPTH = "depth";
	static final int REQUEST_NEXT = 1;
	static final int RESULT_DONE = 2;

	TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String name = getIntent().getStringExtra(NAME);
		// A missing DEPTH extra defaults to 1, so a tab's root screen started without it acts as
		// the first screen.
		final int depth = getIntent().getIntExtra(DEPTH, 1);
		text = new TextView(this);
		text.setText("Tab " + name + ", screen " + depth);
		Button button = new Button(this);
		// The pushed screen always gets depth 2 and so shows Done.
		button.setText(depth == 1 ? "Next" : "Done");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (depth == 1) {
					stackStartNewActivityForResult(REQUEST_NEXT, ExampleScreen.class,
							new Intent().putExtra(NAME, name).putExtra(DEPTH, depth + 1));
				} else {
					// RESULT_DONE is the code the root's onActivityResult checks before appending
					// ", done".
					stackSetResult(RESULT_DONE);
					stackFinish();
				}
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEXT) {
			// The suffix is appended, not replaced, so repeated returns pile up, e.g. "Tab A,
			// screen 1, done, back".
			text.setText(text.getText() + (resultCode == RESULT_DONE ? ", done" : ", back"));
		}
	}
}
