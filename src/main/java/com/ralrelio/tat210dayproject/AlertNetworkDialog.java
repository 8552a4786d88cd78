/*
 * Shows a network error panel as a Fragment with a single OK button whose action depends on the
 * "warn" argument. When the argument is "warn_hilight" or "main" (case ignored), OK starts
 * GuideMenuActivity with a fade and finishes the hosting activity. Otherwise it just pops this
 * fragment off the back stack.
 */
package com.ralrelio.tat210dayproject;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrelio.tat210.guidemenu.GuideMenuActivity;

public class AlertNetworkDialog extends Fragment {
	RelativeLayout alert_control,ok_rela_network,network_control;
	FragmentManager fm;
	/**
	 * Defaults to "no", so without arguments OK falls through to the back-stack pop.
	 */
	String warn = "no";
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle extras = getArguments();
        if (extras != null) {
            
            	warn = extras.getString("warn");
        
        
          }
		view = inflater.inflate(R.layout.com_ralrelio_dialog_error_network, container, false);
		alert_control = (RelativeLayout) view.findViewById(R.id.alert_control);
		network_control = (RelativeLayout) view.findViewById(R.id.network_control);
		ok_rela_network = (RelativeLayout) view.findViewById(R.id.ok_rela_network);
		// Captured here so the click handler can pop the back stack later.
		fm = getFragmentManager();
		ok_rela_network.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(warn.equalsIgnoreCase("warn_hilight")){
					Intent toMenu = new Intent(getActivity(),GuideMenuActivity.class);
					startActivity(toMenu);
					getActivity().overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
					getActivity().finish();
				}
				else if(warn.equalsIgnoreCase("main")){
					Intent toMenu = new Intent(getActivity(),GuideMenuActivity.class);
					startActivity(toMenu);
					getActivity().overridePendingTransition( R.anim.fade_in_start_activity,R.anim.fade_out_start_activity);
					getActivity().finish();
				}
				else{
					fm.popBackStack();
				}
				
			}
		});
		
		return view;
	}
	

}
