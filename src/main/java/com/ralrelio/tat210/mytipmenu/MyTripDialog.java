/*
 * Confirmation screen that asks whether to add a place to, or delete it from, the user's trip, and
 * on confirm writes the change through DBClass. Its arguments supply the place fields, a type of
 * "add" (anything else means delete), and a from value that chooses how the host is refreshed. The
 * host activity must implement onBackBookmark, which onAttach checks. Both buttons pop the
 * fragment back stack to close it.
 */
package com.ralrelio.tat210.mytipmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import database.DBClass;

public class MyTripDialog extends Fragment {
	View v;
	FragmentManager fm;
	RelativeLayout cancle_control, add_control;
	TextView add_txt, text_bookmark;
	String destname,attr_id, name, menu_id, image_path, type,position,from;
	onBackBookmark _onbookmark;
	/**
	 * Called with true after a confirmed change when the dialog was not opened from the list.
	 */
	public interface onBackBookmark {
		public void addBackstackBookmark(boolean refresh);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.com_ralrelio_trip_bookmark, container, false);
		Bundle bundle = this.getArguments();
		// Without arguments, type and from stay null and the equalsIgnoreCase calls below throw,
		// so callers must pass both.
		if (bundle != null) {
			attr_id = bundle.getString("attr_id");
			name = bundle.getString("name");
			menu_id = bundle.getString("menu_id");
			image_path = bundle.getString("image_path");
			destname=bundle.getString("dest_name");
			type = bundle.getString("type");
			from = bundle.getString("from");
			Log.d("attr_id", attr_id);
		}
		add_control = (RelativeLayout) v.findViewById(R.id.add_control);
		cancle_control = (RelativeLayout) v.findViewById(R.id.cancle_control);
		add_txt = (TextView) v.findViewById(R.id.add_txt);
		text_bookmark = (TextView) v.findViewById(R.id.text_bookmark);
		// Any type other than "add", compared case-insensitively, is treated as delete.
		if (type.equalsIgnoreCase("add")) {
			add_txt.setText("ADD");
			text_bookmark.setText("Do you want to add this to your trip?");
		} else {
			add_txt.setText("DELETE");
			text_bookmark.setText("Do you want to delete this from your trip?");
		}
		fm = getFragmentManager();
		add_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBClass myDb=new DBClass(getActivity());
				// When opened from the list, the host is refreshed by calling its
				// onAttachedToWindow after the pop. From anywhere else, the host's
				// addBackstackBookmark(true) runs before the pop.
				if (from.equalsIgnoreCase("list")) {
					if (type.equalsIgnoreCase("add")) {
						myDb.getWritableDatabase();
						myDb.InsertData(attr_id, name, menu_id, image_path,destname);
						fm.popBackStack();
					} else {
						// Deletion is keyed by attr_id alone, while insertion also stores the
						// name, menu, image path and destination.
						myDb.DeleteData(attr_id);
						fm.popBackStack();
					}
					getActivity().onAttachedToWindow();
				} else {
					if (type.equalsIgnoreCase("add")) {
						myDb.getWritableDatabase();
						myDb.InsertData(attr_id, name, menu_id, image_path,destname);
						_onbookmark.addBackstackBookmark(true);
						fm.popBackStack();
					} else {
						myDb.DeleteData(attr_id);
						_onbookmark.addBackstackBookmark(true);
						fm.popBackStack();
					}

				}

			}
		});
		cancle_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fm.popBackStack();
			}
		});
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for hosts that don't implement onBackBookmark, and the rethrown
			// exception carries the host's name.
			_onbookmark = (onBackBookmark) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}
	}
}
