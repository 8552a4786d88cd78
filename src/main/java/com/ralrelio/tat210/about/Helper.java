/*
 * Sets a ListView's height from its rows by measuring every adapter row at screen width minus 20
 * pixels, summing the heights and adding one divider per gap. When that total is below
 * Settings.SCREEN_HEIGHT, the list also stops acting as a scroll container and, unless
 * APPLICATION_ID is "extras_app", grows by half of the leftover height. The two methods run the
 * same steps and give the same height.
 */
package com.ralrelio.tat210.about;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrelio.tat210.application.ApplicationConfig;

import configuration.Settings;

public class Helper {
	public static void getListViewSize(ListView myListView, Context context) {

		ListAdapter myListAdapter = myListView.getAdapter();

		int totalHeight = 0;
		// With a null adapter nothing is measured and the layout height is left unchanged.
		if (myListAdapter != null) {

			Log.d("numberofrow", "" + myListAdapter.getCount());
			for (int size = 0; size < myListAdapter.getCount(); size++) {
				View listItem = myListAdapter.getView(size, null, myListView);
				// ViewGroup rows get layout params before measure.
				if (listItem instanceof ViewGroup) {
				
					listItem.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}

				// Screen Width
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				display.getHeight();
				// ------------
				// Screen Width - Right Padding - Left Padding => must have the
				// same as in xml layout file
				int MeasureSpec = View.MeasureSpec.makeMeasureSpec(
						width - 10 - 10, View.MeasureSpec.AT_MOST);

				// The height spec is the row's current measured height; for a row not yet measured
				// that is 0, which as a measure spec means UNSPECIFIED, so the row takes its own
				// natural height.
				listItem.measure(MeasureSpec, listItem.getMeasuredHeight());

				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			
	
			// Example with 3 rows of 100 pixels, divider 2 and screen height 1000: the total is
			// 300 + 4 = 304, which is below 1000, so the leftover is 696.
			if ((totalHeight + ((myListView.getDividerHeight() * (myListAdapter
					.getCount() - 1)))) < Settings.SCREEN_HEIGHT) {
				
				int totalHeight_Screen = Settings.SCREEN_HEIGHT
						- (totalHeight + ((myListView.getDividerHeight() * (myListAdapter
								.getCount() - 1))));
				// Continuing the example, totalHeight becomes 304, then 652 after half of the
				// leftover; params.height adds the dividers again, giving 656, or 308 for
				// "extras_app".
				totalHeight += myListView.getDividerHeight()
						* (myListAdapter.getCount() - 1);
				
				// not for extras
				if(!ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app"))
				totalHeight += totalHeight_Screen / 2;
				params.height = totalHeight
						+ (myListView.getDividerHeight() * (myListAdapter
								.getCount() - 1));
				
				myListView.setScrollContainer(false);
			} else {
				
				// With zero rows the divider term is minus one divider height.
				params.height = totalHeight
						+ (myListView.getDividerHeight() * (myListAdapter
								.getCount() - 1));
			}

			myListView.setLayoutParams(params);

			myListView.requestLayout();

			Log.i("height of listItem:", String.valueOf(totalHeight
					+ (myListView.getDividerHeight() * (myListAdapter
							.getCount() - 1)))
					+ "\n SCreen Height: "
					+ Settings.SCREEN_HEIGHT);
		}
	}

	
	//for extras
	public static void getListViewSizeExtras(ListView myListView, Context context,RelativeLayout rela_content) {

		// Reads the same adapter and steps as getListViewSize; rela_content is not read here.
		ListAdapter myListAdapter = myListView.getAdapter();
		
		int totalHeight = 0;
		if (myListAdapter != null) {

			Log.d("numberofrow", "" + myListAdapter.getCount());
			for (int size = 0; size < myListAdapter.getCount(); size++) {
				View listItem = myListAdapter.getView(size, null, myListView);
				if (listItem instanceof ViewGroup) {
				
					listItem.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				display.getHeight();
	
				int MeasureSpec = View.MeasureSpec.makeMeasureSpec(
						width - 10 - 10, View.MeasureSpec.AT_MOST);

				listItem.measure(MeasureSpec, listItem.getMeasuredHeight());

				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			
	
			if ((totalHeight + ((myListView.getDividerHeight() * (myListAdapter
					.getCount() - 1)))) < Settings.SCREEN_HEIGHT) {
				
				int totalHeight_Screen = Settings.SCREEN_HEIGHT
						- (totalHeight + ((myListView.getDividerHeight() * (myListAdapter
								.getCount() - 1))));
				totalHeight += myListView.getDividerHeight()
						* (myListAdapter.getCount() - 1);
				
				// not for extras
				if(!ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app"))
				totalHeight += totalHeight_Screen / 2;
				params.height = totalHeight
						+ (myListView.getDividerHeight() * (myListAdapter
								.getCount() - 1));
				
				myListView.setScrollContainer(false);
			} else {
					
					// Here the dividers are added once, so tall lists get exactly the summed row
					// and divider heights.
					params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
			
			}

			myListView.setLayoutParams(params);

			myListView.requestLayout();

			Log.i("height of listItem:", String.valueOf(totalHeight
					+ (myListView.getDividerHeight() * (myListAdapter
							.getCount() - 1)))
					+ "\n SCreen Height: "
					+ Settings.SCREEN_HEIGHT);
		}
	}
}
