package ar;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrelio.tat210dayproject.R;

/**
 * Help pages: page i shows the drawable flag[i] fitted into the page. A null array gives no
 * pages. The adapter also puts one dot per page into the screen's llDots row, tagged with the
 * page's Integer index, which the screen selects as the pages change; the first is selected.
 */
public class HelperAdapter2 extends PagerAdapter {

	private final Activity context;
	private final int[] flag;

	public HelperAdapter2(Activity context, int[] flag) {
		this.context = context;
		this.flag = flag;
		addDots((LinearLayout) context.findViewById(R.id.llDots));
	}

	private void addDots(LinearLayout dots) {
		if (dots == null || getCount() == 0) {
			return;
		}
		int size = (int) (10 * context.getResources().getDisplayMetrics().density);
		dots.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.dot_selector);
			dot.setTag(Integer.valueOf(i));
			dot.setSelected(i == 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(dot, params);
		}
		dots.setVisibility(View.VISIBLE);
	}

	@Override
	public int getCount() {
		return flag == null ? 0 : flag.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(flag[position]);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
