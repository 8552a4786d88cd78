package com.ralrelio.tat210.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the place pictures: page i is a DetailFragment showing url_image.get(i). The list is
 * kept, not copied, so the count follows it after notifyDataSetChanged.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

	private final List<String> url_image;

	public DetailPagerAdapter(FragmentManager fm, List<String> url_image) {
		super(fm);
		this.url_image = url_image;
	}

	@Override
	public Fragment getItem(int position) {
		return DetailFragment.newInstance(url_image, position);
	}

	@Override
	public int getCount() {
		return url_image.size();
	}
}
