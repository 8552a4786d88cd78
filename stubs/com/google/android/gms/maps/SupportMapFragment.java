/*
 * Stand-in for Google Maps Android API v2 SupportMapFragment: a support-library fragment whose
 * view is the stand-in's plain map. getMap() gives its GoogleMap once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
		}
		return new PlainMapView(getActivity(), map);
	}

	public GoogleMap getMap() {
		return map;
	}
}
