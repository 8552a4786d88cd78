package com.ralrelio.tat210.about;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrelio.tat210.photoalbum.PhotoLinearLayout;

/**
 * A day page of a trip suggestion: like the album's pages, drawn scaled about its own centre by
 * setScaleBoth.
 */
public class TripSuggestLinearLayout extends PhotoLinearLayout {

	public TripSuggestLinearLayout(Context context) {
		super(context);
	}

	public TripSuggestLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
