package com.ralrelio.tat210.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

/**
 * One tab label of the Live pager: "#" (text) and the hashtag (tags) side by side, with an
 * underline (line_live) under both. The root LiveLinearLayout draws the label at the scale the
 * pager gives, and colours and underlines it as the current tab or as a side tab.
 */
public class LiveFragmentResource extends Fragment {

	/**
	 * pos is the hashtag index into LiveMenuActivity.titleText; scale is the starting scale.
	 */
	public static Fragment newInstance(LiveMenuActivity context, int pos, float scale) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		return Fragment.instantiate(context, LiveFragmentResource.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		int pos = getArguments().getInt("pos");
		float scale = getArguments().getFloat("scale");

		LiveLinearLayout root = new LiveLinearLayout(getActivity());
		root.setId(R.id.root);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout column = new LinearLayout(getActivity());
		column.setOrientation(LinearLayout.VERTICAL);

		LinearLayout label = new LinearLayout(getActivity());
		label.setOrientation(LinearLayout.HORIZONTAL);
		TextView text = new TextView(getActivity());
		text.setId(R.id.text);
		text.setText("#");
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		TextView tags = new TextView(getActivity());
		tags.setId(R.id.tags);
		tags.setText(LiveMenuActivity.titleText.get(pos));
		tags.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		label.addView(text);
		label.addView(tags);
		// Wrapped, so that the column (and the underline across it) is as wide as the label.
		column.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(getActivity());
		line.setId(R.id.line_live);
		line.setBackgroundColor(getResources().getColor(R.color.theme_color));
		int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		column.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));

		RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(column, columnParams);

		// LiveLinearLayout scales in onDraw, which a layout without a background skips unless
		// it is told that it draws.
		root.setWillNotDraw(false);
		root.setScaleBoth(scale);
		// The page built at full size is the current tab; the others start as side tabs.
		if (scale == LiveMenuActivity.BIG_SCALE) {
			root.onTextChange();
		} else {
			root.onTextSide();
		}
		return root;
	}
}
