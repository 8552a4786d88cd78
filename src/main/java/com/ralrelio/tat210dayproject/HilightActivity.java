/*
 * Shows a swipeable pager of highlight items fetched from a feed, over a darkened, blurred splash
 * background. Each resume checks the network. Without it, an alert fragment is added to the
 * listFragment container. With it, the activity opens LoaderActivity unless the install preference
 * is "yes", fills the shared province lists from the database in the background, looks up the
 * views and requests the feed. A successful feed response merges items into _itemsObjectDict,
 * appends new keys to _orderingID and picture paths to image_url, then builds or refreshes a
 * HilightAdapter that holds these same list objects.
 */
package com.ralrelio.tat210dayproject;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;
import com.viewpagerindicator.CirclePageIndicator2;
import com.viewpagerindicator.PageIndicator;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class HilightActivity extends BaseTATActivity implements
		HttpLoader.HttpLoaderInterface {
	/**
	 * Picture paths in the same order as _orderingID; the adapter keeps a reference to this list,
	 * so entries appended here are visible to it.
	 */
	List<String> image_url = new ArrayList<String>();
	/**
	 * Every request started in this class is added to this stack, and nothing in this class
	 * removes them.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	/**
	 * Feed items keyed by id; _orderingID, not this map, decides page order.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	/**
	 * Holds the batch returned by the latest feed parse and is replaced on each response.
	 */
	HashMap<String, ListViewObject> selects = new HashMap<String, ListViewObject>();
	List<String> _orderingID = new ArrayList<String>();
	
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_detail = new LinkedHashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects_detail = new HashMap<String, ListViewObject>();
	List<String> _orderingID_detail = new ArrayList<String>();

	/**
	 * Written by the runnable in setBitmap and read back as that method's return value.
	 */
	Bitmap newImg;
	/**
	 * Created on the first successful feed; later feeds only notify it.
	 */
	HilightAdapter mAdapter;
	DBClass mydb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_hilight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// After the default back handling, the guide menu is started with a fade transition.
		Intent toGuidemenu = new Intent(this, GuideMenuActivity.class);
		toGuidemenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(toGuidemenu);
		overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All server work runs only when the network check passes; otherwise the alert fragment is
		// shown instead.
		if (NetworkConfiguration.CheckNetworkStatus(HilightActivity.this)) {
			// For extras_app, the title used to build the feed URL in startExtrasloadfeed comes
			// from the app_type_feed string.
			if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
				Settings.app_title = getResources().getString(R.string.app_type_feed);
				LoaderActivity.app_title = Settings.app_title;
			}
			SharedPreferences settings = this.getSharedPreferences("install",
					Context.MODE_WORLD_READABLE);
			// A missing preference reads as "nothing", so a first run also opens LoaderActivity.
			if (!settings.getString("install", "nothing").equalsIgnoreCase(
					"yes")) {
				Intent toLoader = new Intent(this, LoaderActivity.class);
				startActivity(toLoader);
			}

			// Started on every resume, but the task only loads provinces while
			// Settings.Province_all is empty.
			new LoadDatabaseAsynTask().execute();

			// Runs on every resume, so the views are looked up and a new feed request is started
			// each time.
			oncreateContent();
		} else {
			onErrorShow(newFragment, ft);
		}
	}

	/**
	 * Opens the database on the UI thread in onPreExecute, then fills the shared province id and
	 * name lists in doInBackground.
	 */
	class LoadDatabaseAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mydb = new DBClass(HilightActivity.this);
			mydb.getWritableDatabase();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// This guard stops repeated resumes from appending the provinces again; ids and names
			// are added in pairs, so index i matches in both lists.
			if (Settings.Province_all.size() == 0) {
				for (int i = 0; i < mydb.SelectAllDataInstaller().size(); i++) {
					Settings.Province_all.add(mydb.SelectAllDataInstaller()
							.get(i).gID());
					Settings.Province_name.add(mydb.SelectAllDataInstaller()
							.get(i).gName());
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	public void onCreateListView() {
		// Posted to the UI thread because it touches the pager and indicator views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call attaches the adapter and indicator; later calls only notify,
				// since the adapter already refers to the same lists.
				if (mAdapter == null) {
					mAdapter = new HilightAdapter(HilightActivity.this,
							getSupportFragmentManager(), image_url,
							_itemsObjectDict, _orderingID);
					mPager.setAdapter(mAdapter);
					
					mIndicator = (CirclePageIndicator2) findViewById(R.id.indicator);
					mIndicator.setViewPager(mPager);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Uses the Resources-aware BitmapDrawable constructor and setBackground, which are only called
	 * on API 16 and up.
	 */
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view, Bitmap newImg) {
		final BitmapDrawable background = new BitmapDrawable(getResources(),
				newImg);
		view.setBackground(background);
	}

	/**
	 * Path for older APIs, using the older BitmapDrawable constructor and setBackgroundDrawable.
	 */
	private void setBackgroundV16Minus(View view, Bitmap newImg) {
		final BitmapDrawable background = new BitmapDrawable(newImg);
		view.setBackgroundDrawable(background);
	}

	/**
	 * The LOAD_FEED tag is what lets onHttpLoaderSuccess merge this response.
	 */
	public void startloadfeed() {
		String url = UrlCreator.getHilightFeed(ApplicationConfig.APPLICATION_ID);
		
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}
	

	/**
	 * Tagged LOAD_FEED_DETAIL, which onHttpLoaderSuccess does not check, so its response is not
	 * merged by that method.
	 */
	public void startloadfeedDetail(String place_id) {
		
		String url = UrlCreator.getDetailFeed(place_id, ApplicationConfig.MENU_ID);
		
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_DETAIL", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	/**
	 * Same as startloadfeed, but keyed by LoaderActivity.app_title; appending "" turns a null
	 * title into the text "null".
	 */
	public void startExtrasloadfeed() {
		String url = UrlCreator.getHilightFeed(LoaderActivity.app_title+"");
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	/**
	 * Only responses with error_code "0" and the LOAD_FEED tag set are merged; any exception ends
	 * processing silently.
	 */
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("getNearbySuggestion", jsonObject + "");
			String error_code = jsonObject.getString("error_code");
			// getString throws if error_msg is absent, so such a response goes straight to the
			// catch.
			jsonObject.getString("error_msg");
			if (error_code.equals("0")) {
				if (httpObject.tag.getBoolean("LOAD_FEED")) {
					// The parser receives the current dictionary, and the map it returns is merged
					// in below.
					selects = JsonUtilities.readHilightFeed(jsonObject,
							_itemsObjectDict);

					for (Map.Entry<String, ListViewObject> entry : selects
							.entrySet()) {
						_itemsObjectDict.put(entry.getKey(), entry.getValue());
						// A key that is already present keeps its position, so a repeated item
						// replaces its object without adding a page.
						if (!_orderingID.contains(entry.getKey()))
							_orderingID.add(entry.getKey());

					}
					
					// Indexes _orderingID by position, so it must list a key for every entry in
					// _itemsObjectDict. Only entries not yet listed get a URL, so a repeated response
					// adds none.
					for (int i = image_url.size(); i < _itemsObjectDict.size(); i++) {
						image_url.add(_itemsObjectDict.get(_orderingID.get(i))
								.get_pic_path_hilight());
					}
					
					onCreateListView();

				}
			} 
		} catch (Exception e) {

		}
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {

	}

	/**
	 * Both parameters are reassigned before use, so the values passed in are ignored and the
	 * caller's fields stay unchanged.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {
		Bundle bundle = new Bundle();
		bundle.putString("warn", "warn_hilight");
		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new AlertNetworkDialog();
		newFragment.setArguments(bundle);
		ft = getFragmentManager().beginTransaction();
		ft.add(R.id.listFragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	RelativeLayout close_control;
	FragmentTransaction ft;
	Fragment newFragment;
	JSONObject result;

	protected PageIndicator mIndicator;
	protected ViewPager mPager;
	LinearLayout control_rela;
	TextView close;

	@Override
	protected void oncreateUI() {

	}

	@Override
	protected void oncreateContent() {
		// Views are looked up here, not in onCreate, so this must run before onCreateListView uses
		// mPager.
		control_rela = (LinearLayout) findViewById(R.id.control_rela);
		mPager = (ViewPager) findViewById(R.id.pager);
		close_control = (RelativeLayout) findViewById(R.id.close_control);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundV16Plus(control_rela,
					ProcessingBitmap(R.drawable.splash_hi));
		} else {
			setBackgroundV16Minus(control_rela,
					ProcessingBitmap(R.drawable.splash_hi));
		}
		close = (TextView) findViewById(R.id.close);
		close.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));

		close_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Chooses the feed URL; both requests are handled by the LOAD_FEED branch in
		// onHttpLoaderSuccess.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			startExtrasloadfeed();
		}else{
			startloadfeed();
		}
		
	}

	/**
	 * Decodes the drawable at half size (inSampleSize 2, so 1080×1920 becomes 540×960), blurs it
	 * with radius 12 and stores the result in newImg. runOnUiThread runs the work at once when
	 * called on the UI thread, and the method returns whatever newImg holds after that call.
	 */
	public Bitmap setBitmap(final int drawable) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap image = BitmapFactory.decodeResource(getResources(),
						drawable, options);

				newImg = Blur.fastblur(HilightActivity.this, image, 12);

			}
		});

		return newImg;
	}

	// Draws the blurred image over a black fill at reduced alpha to darken it.
	private Bitmap ProcessingBitmap(int drawImage) {
		Bitmap src = setBitmap(drawImage);
		final int w = src.getWidth();
		final int h = src.getHeight();

		Bitmap.Config config = src.getConfig();
		// getConfig can return null for some bitmap formats, so ARGB_8888 is used in that case.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
		Canvas newCanvas = new Canvas(newBitmap);
		// The opaque black fill fully covers this first draw, so the visible result is src drawn
		// over black at alpha 150 of 255, about 59% opacity.
		newCanvas.drawBitmap(src, 0, 0, null);
		newCanvas.drawColor(Color.BLACK);
		Paint alphaPaint = new Paint();
		alphaPaint.setAlpha(150);
		newCanvas.drawBitmap(src, 0, 0, alphaPaint);

		return newBitmap;
	}

}
