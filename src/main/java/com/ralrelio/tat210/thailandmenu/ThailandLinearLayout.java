package com.ralrelio.tat210.thailandmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrelio.tat210.photoalbum.PhotoLinearLayout;

/**
 * A destination card of the Thailand menu: like the album's pages, drawn scaled about its own centre by
 * setScaleBoth.
 */
public class ThailandLinearLayout extends PhotoLinearLayout {

	public ThailandLinearLayout(Context context) {
		super(context);
	}

	public ThailandLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
