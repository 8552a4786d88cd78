/*
 * Shows a location prompt as a Fragment whose text and buttons depend on the "warning" argument.
 * onCreateView reads that argument, inflates the layout, picks one of two message variants and
 * wires the buttons. OK may open the system location settings, and both OK and deny close the
 * prompt by popping the fragment manager's back stack. The background view takes clicks without
 * acting on them, so taps outside the card do nothing.
 */
package com.ralrelio.tat210dayproject;

import Utilities.Typefaces;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertLocationDialog extends Fragment {
	TextView deny_location,text_head_dia,text_desc_dia,ok_location;
	View view;
	RelativeLayout deny_rela_location,alert_control,ok_rela_location,network_control;
	FragmentManager fm;
	LinearLayout linear_dia_control;
	/**
	 * Filled from the "warning" argument; it stays empty when no arguments were supplied, and the
	 * empty value selects the else branches below.
	 */
	String warn = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_ralrelio_dialog_error_location, container, false);
		Bundle extras = getArguments();
        if (extras != null) {
            
            	warn = extras.getString("warning");
        
        
          }
		alert_control = (RelativeLayout) view.findViewById(R.id.alert_control);
		network_control = (RelativeLayout) view.findViewById(R.id.network_control);
		ok_rela_location = (RelativeLayout) view.findViewById(R.id.ok_rela_location);
		linear_dia_control = (LinearLayout) view.findViewById(R.id.linear_dia_control);
		deny_rela_location = (RelativeLayout) view.findViewById(R.id.deny_rela_location);
		text_desc_dia = (TextView) view.findViewById(R.id.text_desc_dia);
		text_head_dia = (TextView) view.findViewById(R.id.text_head_dia);
		// Only "warning_1" (case ignored) shows the short request without a header and keeps the
		// deny button. Any other value, including the empty default, shows the header and the
		// settings hint, and hides deny.
		if(warn.equalsIgnoreCase("warning_1")){
			text_desc_dia.setText("This app would like to \n use your Location Services.");
			text_head_dia.setVisibility(View.GONE);
		}
		else{
			
			text_head_dia.setVisibility(View.VISIBLE);
			text_desc_dia.setText("This feature need Location Services to determine your location. \n  Please check your phone's Setting.");
			deny_rela_location.setVisibility(View.GONE);
		}
		text_head_dia.setTypeface(Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.font_sb)));
		text_desc_dia.setTypeface(Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.font_sb)));
		// The listener reads fm only when clicked, and fm is assigned a few lines later, before
		// any click can be delivered.
		deny_rela_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fm.popBackStack();
			}
		});
		
		fm = getFragmentManager();
		ok_rela_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both known warnings open the location source settings screen, apply the fade
				// transition, then remove this fragment; any other value only removes it.
				if(warn.equalsIgnoreCase("warning_1")){
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
					getActivity().overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
					fm.popBackStack();
				}
				else if(warn.equalsIgnoreCase("warning_2")){
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
					getActivity().overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
					fm.popBackStack();
				}
				else{
					fm.popBackStack();
				}
			}
		});
		
		// swallow clicks on the dialog background
		alert_control.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return view;
	}

}
