/*
 * Hosts the LIVE screen: a looping ViewPager of hashtag tabs above a content area that shows the
 * photo grid for the selected hashtag. onCreate requests the hashtag list from one of two URLs,
 * chosen by ApplicationConfig.APPLICATION_ID. The success callback fills the static titleText,
 * PAGES and FIRST_PAGE, then builds the header and pager on the UI thread. Selecting a tab reaches
 * _changepage through LivePagerAdapter, which reads the same static fields for its page count and
 * scaling, and the content fragment is replaced with a LiveMenuFragment for that hashtag.
 */
package com.ralrelio.tat210.live;

import Utilities.Typefaces;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.BaseMenuTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMenuActivity extends BaseMenuTATActivity implements LivePagerAdapter.onChangepage, HttpLoader.HttpLoaderInterface{

	/**
	 * Scale of the centred tab; side tabs draw at SMALL_SCALE, 0.7, and DIFF_SCALE is the span the
	 * scroll animation moves through.
	 */
	public static final float BIG_SCALE = 1.0f;
	public static final float DIFF_SCALE = 0.3f;
	public static final float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;
	/**
	 * Number of times the tab list repeats so the pager can be swiped far in either direction: 3
	 * hashtags give 3000 pages.
	 */
	public static final int LOOPS = 1000;
	public static int CURRENT_TAB = 0;
	/**
	 * Hashtags in server order; a pager position maps to titleText.get(position % PAGES).
	 */
	public static List<String> titleText = new ArrayList<String>();
	public static int PAGES = 3;
	/**
	 * The middle of the looping range, recomputed when PAGES changes: PAGES * LOOPS / 2 is a
	 * multiple of PAGES, so the first tab shown is the first hashtag.
	 */
	public static int FIRST_PAGE = (PAGES * LOOPS) / 2;
	public static int Previes = (PAGES * LOOPS) / 2;
	public static int Next = (PAGES * LOOPS) / 2;

	public ViewPager mPager;
	LivePagerAdapter mAdapter2;
	Fragment newFragment;
	FragmentTransaction ft;
	ProgressDialog progressDialog;
	FragmentManager fm ;

	TextView text_header;
	ImageView showtopMenu;
	RelativeLayout view_page,pager_nav;
	
	GridView gridView;
	private String client_id = "";



	private List<String> Items_delete = new ArrayList<String>();
	private List<String> Items_Image = new ArrayList<String>();
	private String tags = "23perspective";

	/**
	 * Handles of the requests started here, as returned by the loader.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onTopMenuCreate(R.layout.com_ralrelio_live_grid);
		
		onCreateItemUI();
		onHilightMenu(item4_img,item4_txt,R.drawable.main_live_active);
		fm = getFragmentManager();
		 if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app"))
		 {
			 startloadfeedExtras();
		 }else
		 {
			 startloadfeed();
		 }
		 

	}

	@Override
	protected void oncreateUI() {
		showtopMenu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);

	}

	@Override
	protected void oncreateContent() {

		text_header.setText("LIVE!");
		text_header.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_sb)));

		
		showtopMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowMenu();

			}
		});

	}

	/**
	 * Shows AlertNetworkDialog with warn=main in listFragment and puts it on the back stack, so
	 * back removes it.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {
		Bundle inc = new Bundle();
		inc.putString("warn", "main");
		newFragment = new AlertNetworkDialog();
		newFragment.setArguments(inc);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.listFragment, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	

	/**
	 * Each call replaces the grid in content_fragment with a new LiveMenuFragment for tags, which
	 * starts its own requests in onCreateView; every tab change adds one back stack entry.
	 */
	public void onLiveShow(Fragment newFragment, FragmentTransaction ft,String tags) {
		Bundle bundle = new Bundle();
		bundle.putString("tags", tags);
		newFragment = new LiveMenuFragment();
		newFragment.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content_fragment, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume: offline shows the warning dialog, while online with the install
		// preference not yet "yes" (it defaults to "nothing") opens LoaderActivity.
		if (!NetworkConfiguration.CheckNetworkStatus(LiveMenuActivity.this)) {
			Log.d("GudeMenu", "onResume  false");
			onErrorShow(newFragment, ft);
		} else {
			Log.d("GudeMenu", "onResume   true");
			final SharedPreferences settings = getSharedPreferences("install",	MODE_WORLD_READABLE);
			String install = settings.getString("install", "nothing");
			if(!install.equalsIgnoreCase("yes"))
			{
				Intent toLoader = new Intent(LiveMenuActivity.this,LoaderActivity.class);
				startActivity(toLoader);
			}
		}
	}
	
	@Override
	public void _changepage(int pos) {
		Log.d("_change", pos+"");
		// With 3 hashtags, position 1501 picks titleText.get(1).
		onLiveShow(newFragment,ft,titleText.get(pos%PAGES));
	}

	
	public HttpLoader getHTTPLoader()
	{
		return Settings.HTTPLoader;
	}
	
	public void startloadfeed()
	{
		String url = UrlCreator.getHashTags(ApplicationConfig.APPLICATION_ID);
		Bundle tag = new Bundle();
		// This flag marks the request; the success handler does not read it, because both feed
		// methods here set the same one.
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect( url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url",url);
	}
	
	public void startloadfeedExtras()
	{
		String url = UrlCreator.getHashTagsExtras(LoaderActivity.app_title);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect( url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url",url);
	}
	
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", jsonObject+"");
			
			// getString throws if either field is missing, which falls into the catch and leaves
			// the tabs unbuilt; a code other than "0" is ignored.
			String errorCode = jsonObject.getString("error_code");
			String errorMsg = jsonObject.getString("error_msg");
			
			if(errorCode.equals("0"))
			{
				titleText  = new ArrayList<String>();
				JSONObject result = jsonObject.getJSONObject("result");
				JSONArray hashtag = result.getJSONArray("hashtag");
				
				for (int i = 0; i < hashtag.length(); i++) {
					JSONObject hashtag_arr = hashtag.getJSONObject(i);
					titleText.add(hashtag_arr.getString("hashtag"));
					
				}
				// PAGES and FIRST_PAGE are rebuilt from the same array, which keeps them in step
				// with titleText: 4 hashtags give FIRST_PAGE 2000, which is index 0 of the list.
				PAGES = hashtag.length();
				FIRST_PAGE = (PAGES * LOOPS) / 2;
				// View work is posted to the UI thread; oncreateUI must run before
				// oncreateContent, which sets text and a click listener on the views it finds.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						oncreateUI();
						SetLeftMenu(showtopMenu,R.drawable.ic_menu);
						oncreateContent();
						onCreateListview();
					}
				});
			}
		} catch (Exception e) {
			Log.d("ExceptionLive", e.getMessage());
		}
		
	}
	
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception)
	{
		

		
	}
	
	public void onCreateListview() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The pager is built once; later calls only refresh the adapter.
				if (mAdapter2 == null) {
					mPager = (ViewPager) findViewById(R.id.viewpager);
					mAdapter2 = new LivePagerAdapter(LiveMenuActivity.this,getSupportFragmentManager());
					mAdapter2._change = LiveMenuActivity.this;
					mPager.setAdapter(mAdapter2);
					mPager.setOnPageChangeListener(mAdapter2);
					// Starting mid-range leaves about LOOPS/2 laps of tabs on each side.
					mPager.setCurrentItem(FIRST_PAGE);
					// Keeps PAGES pages attached on each side, so the neighbours have views to
					// scale while scrolling.
					mPager.setOffscreenPageLimit(PAGES); 
					
					// A negative margin overlaps the pages so the side tabs show beside the
					// centred one; with one tab the whole Settings.SCREEN_WIDTH is taken off,
					// otherwise half, so a width of 1080 gives -540.
					if(PAGES < 2)
					{
						mPager.setPageMargin(-Settings.SCREEN_WIDTH);
					}else
					{
						mPager.setPageMargin(-Settings.SCREEN_WIDTH/2);
					}
					
					

				} else {
					mAdapter2.notifyDataSetChanged();
				}

			}
		});
	}
}
