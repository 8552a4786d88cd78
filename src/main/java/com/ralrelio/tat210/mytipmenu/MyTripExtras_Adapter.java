/*
 * Feeds a pinned-header sectioned list with one header for each string in header_list, each
 * followed by fifteen placeholder rows labelled with their section and position. Inflating a row
 * creates a SimpleGestureFilter bound to this adapter, and a touch on a row's swipe area hands the
 * event to that filter, which calls back onSwipe. onSwipe shows the recorded delete area on a left
 * swipe, hides it on a right swipe, and reports each swipe in a short Toast. The Context given to
 * the constructor has to be an Activity, because the filter is built from it by cast.
 */
package com.ralrelio.tat210.mytipmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelio.tat210dayproject.R;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MyTripExtras_Adapter extends SectionedBaseAdapter implements
		SimpleGestureFilter.SimpleGestureListener {
	ArrayList<String> header_list = new ArrayList<String>();
	Context mcontext;
	SimpleGestureFilter detector;
	RelativeLayout control_swipe, rela_delete;

	public MyTripExtras_Adapter(Context c, ArrayList<String> header_list) {
		this.header_list = header_list;
		this.mcontext = c;
	}

	/**
	 * Rows carry no backing data: each row's text comes from its section and position alone, so no
	 * item or id is returned.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return header_list.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Every section has fifteen rows whatever header_list holds, so three headers give 3 * 15
		// = 45 item rows.
		return 15;
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// control_swipe, rela_delete and detector are assigned only when a row is inflated, so
		// they refer to the most recently inflated row; a touch on a row's own control_swipe
		// points rela_delete at that row's delete area before the swipe is reported.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.com_ralrelio_mytrip_extra_adapter, null);
			control_swipe = (RelativeLayout) layout
					.findViewById(R.id.control_swipe);
			rela_delete = (RelativeLayout) layout
					.findViewById(R.id.rela_delete);
			detector = new SimpleGestureFilter((Activity) mcontext, this);
		} else {
			layout = (LinearLayout) convertView;
		}

		((TextView) layout.findViewById(R.id.textItem)).setText("Section "
				+ section + " Item " + position);
		// A fresh listener is set on every bind, replacing the one on a recycled view. Returning
		// true consumes the whole touch sequence, so the filter also receives the move and up
		// events it needs to detect a swipe.
		layout.findViewById(R.id.control_swipe).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rela_delete = (RelativeLayout) ((View) v.getParent()).findViewById(R.id.rela_delete);
				detector.onTouchEvent(event);
				return true;
			}
		});
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;

		// A recycled header keeps its layout and only its text is rebound. The section index stays
		// in range of header_list because getSectionCount reports that list's size.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.com_ralrelio_mytrip_extra_adapter_header, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		((TextView) layout.findViewById(R.id.textItem)).setText(header_list
				.get(section));
		return layout;
	}

	@Override
	public void onSwipe(int direction) {

		String str = "";

		// Only horizontal swipes change the delete area's visibility; vertical swipes only choose
		// the Toast text.
		switch (direction) {

		case SimpleGestureFilter.SWIPE_RIGHT:
			str = "Swipe Right";		
			rela_delete.setVisibility(View.GONE);
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			str = "Swipe Left";	
			rela_delete.setVisibility(View.VISIBLE);
			Log.d("Swipe", "Left");
			break;
		case SimpleGestureFilter.SWIPE_DOWN:
			str = "Swipe Down";
			break;
		case SimpleGestureFilter.SWIPE_UP:
			str = "Swipe Up";
			break;
		}


		// A direction matching no case leaves str empty, so a Toast with no text is still shown.
		Toast.makeText(mcontext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Double taps reported by the filter are ignored.
	 */
	@Override
	public void onDoubleTap() {

	}
}
