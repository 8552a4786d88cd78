/*
 * Shows a photo album fetched from the server. onCreate reads the logo_id and app_id extras, shows
 * a spinner dialog and starts an HTTP request through the shared HttpLoader. onHttpLoaderSuccess
 * parses the JSON on the UI thread into the text fields and the photo URL list list_show, sizes
 * the static paging constants from the photo count, and starts GetDataTask2, which loads one
 * bitmap per URL into destination_list. When that task finishes it binds the views, lays out and
 * fills the looping ViewPager, hooks up the page indicator and the text, then dismisses the
 * dialog. The field pages, kept in step with the pager by _changepage, picks which bitmap is
 * darkened and drawn behind everything, and the sliding panel switches the pager between a tall
 * and a short layout.
 */
package com.ralrelio.tat210.photoalbum;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ralrelio.tat210.handler.ExceptionHandler;
import com.ralrelio.tat210.thailandmenu.ThailandLinearLayout;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;
import database.sInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the adapter's page-change and scroll-state callbacks and
 * for HTTP results, so all three act on the shared fields below.
 */
public class PhotoAlbumActivity extends BaseTATActivity implements
		View.OnClickListener, PhotoPagerAdapter.onChangepage, PhotoPagerAdapter.onHoverpage,
		HttpLoader.HttpLoaderInterface {
	private static final String TAG = "DemoActivity";
	private ThailandLinearLayout cur = null;
	private ThailandLinearLayout next = null;
	private SlidingUpPanelLayout mLayout;
	public static int CURRENT_TAB = 0;
	public static int page_background = 0;
	public ViewPager pager;
	PhotoPagerAdapter madapter;
	/**
	 * Static so the static setAnimation can reach it; it is set in oncreateUI, and every
	 * background change draws onto it.
	 */
	static RelativeLayout drawer;
	public RelativeLayout rela_pager;
	RelativeLayout pager_nav;
	RelativeLayout view_page;
	PageIndicator mIndicator;
	DBClass mydb;
	String name_ar, title_ar, content_ar, type_ar, logo_ar, link_resource_ar,
			url_bravilio, name_dest;
	/**
	 * Index of the photo shown, in 0..PAGES-1; _changepage sets it from the pager position, and
	 * the background code reads destination_list at this index.
	 */
	public int pages = 0;
	/**
	 * Number of real photos, reset from the feed to max(photo count, 1); pager positions are taken
	 * modulo this value.
	 */
	public static int PAGES = 8;
	public static int LOOPS = 1000;
	/**
	 * Starting pager position: with 8 and 1000 it is 4000, and while LOOPS is 1000 it equals PAGES
	 * * 500, so position % PAGES is 0 and the first photo shows.
	 */
	public static int FIRST_PAGE = PAGES * LOOPS / 2;
	public static float BIG_SCALE = 1.0f;
	public static float SMALL_SCALE = 0.7f;
	public static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	List<sInfo> list_search;
	/**
	 * One decoded bitmap per entry of list_show, in the same order, filled by GetDataTask2 and
	 * handed to every adapter built here.
	 */
	List<Bitmap> destination_list = new ArrayList<Bitmap>();
	List<Integer> image_list = new ArrayList<Integer>();

	public static int Previes = PAGES * LOOPS / 2;
	public static int Next = PAGES * LOOPS / 2;
	Bitmap newImg;
	TextView item1, item2, item3, item4, item5;
	TextView head_about_detail;
	TextView top_txt_about;
	TextView btm_txt_about;
	TextView about_detail;
	ImageView close_about;
	ProgressDialog progressDialog;
	
	/**
	 * Records the panel state: "small" once the panel is expanded, "large" once it collapses, and
	 * empty before either.
	 */
	public static String type_expand = "";
	/**
	 * Photo URLs in feed order, appended by onHttpLoaderSuccess and passed to GetDataTask2.
	 */
	List<String> list_show = new ArrayList<String>();
	String app_id;
	/**
	 * Holds each request object started by startloadfeed.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	String logo_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed process-wide before anything else, so an uncaught exception on any thread
		// without its own handler goes to ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.com_ralrelio_photo_main_album);
		Bundle extras = getIntent().getExtras();
		// Without extras both ids stay null and are still passed on to the URL builder.
		if (extras != null) {
			logo_id = extras.getString("logo_id");
			app_id  = extras.getString("app_id");
			
		}
		
		// Cancelable spinner that stays up from here until GetDataTask2 finishes.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		
		// startloadfeed reads the app_id field, so the extras must be read first.
		startloadfeed(logo_id);

	}

	/**
	 * Blocks on the network and on decoding, so it must be called off the UI thread; it returns
	 * null on any IOException, and BitmapFactory also returns null when the bytes are not an
	 * image.
	 */
	public Bitmap getBitmapFromURL(String src) {

		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	

	/**
	 * Needs oncreateUI to have bound drawer and mLayout. It puts the darkened current photo behind
	 * the drawer, gives the pager 70% of the screen height under the top bar (1344 px of 1920),
	 * and stacks the panel below it.
	 */
	public void setPagerContent() {

		// setBackground exists only from API 16, so older devices use setBackgroundDrawable; pages
		// is still 0 here unless a page change came first.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Log.d("listAlbum",
					""
							+ String.valueOf(destination_list.get(pages)));
			setBackgroundV16Plus(
					drawer,
					ProcessingBitmap(destination_list.get(pages), "blur"));
		} else {
			setBackgroundV16Minus(
					drawer,
					ProcessingBitmap(
							imageloader.loadImageSync(list_show.get(0),options),"blur"));
		}
		pager = (ViewPager) findViewById(R.id.pager);
		rela_pager = (RelativeLayout) findViewById(R.id.rela_pager);
		// A negative margin overlaps neighbouring pages: on a 1080 px wide screen they are pulled
		// 360 px closer to the current page.
		pager.setPageMargin(-Settings.SCREEN_WIDTH / 3);

		RelativeLayout.LayoutParams rela_pager_control = new RelativeLayout.LayoutParams(
				rela_pager.getLayoutParams());
		rela_pager_control.height = (int) (Settings.SCREEN_HEIGHT * 0.7);
		rela_pager_control.addRule(RelativeLayout.BELOW, findViewById(
				R.id.top_about).getId());
		rela_pager.setLayoutParams(rela_pager_control);

		RelativeLayout.LayoutParams rela_control = new RelativeLayout.LayoutParams(
				mLayout.getLayoutParams());
		// The panel fills the height below the pager: SlidingUpPanelLayout needs an exact height,
		// and RelativeLayout gives that in its first measure pass to MATCH_PARENT alone.
		rela_control.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rela_control.addRule(RelativeLayout.BELOW,
				rela_pager.getId());
		mLayout.setLayoutParams(rela_control);

	}

	/**
	 * Posted to the UI thread because the adapter and pager must be touched there. The first call
	 * creates the adapter over destination_list and wires the activity in as its page and scroll
	 * listener; later calls only tell the existing adapter that its data changed.
	 */
	public void onCreateListViewPager() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (madapter == null) {
					madapter = new PhotoPagerAdapter(
							PhotoAlbumActivity.this,
							getSupportFragmentManager(), destination_list);
					madapter._change = PhotoAlbumActivity.this;
					madapter._hover = PhotoAlbumActivity.this;
					pager.setAdapter(madapter);

					// The indicator setup in GetDataTask2 later takes over this listener slot and
					// passes the events on to the adapter.
					pager.setOnPageChangeListener(madapter);
					// FIRST_PAGE % PAGES is 0, so the pager opens on the first photo.
					pager.setCurrentItem(FIRST_PAGE);
					// Keeps three pages on each side of the current one built, so the overlapped
					// neighbours are ready.
					pager.setOffscreenPageLimit(3);
				} else {
					madapter.notifyDataSetChanged();
				}

			}
		});
	}
	

	@Override
	protected void oncreateUI() {
		drawer = (RelativeLayout) findViewById(R.id.drawer_photo_album);
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		top_txt_about = (TextView) findViewById(R.id.top_txt_about);
		btm_txt_about = (TextView) findViewById(R.id.btm_txt_about);
		head_about_detail = (TextView) findViewById(R.id.head_about_detail);
		about_detail = (TextView) findViewById(R.id.about_detail);
		close_about = (ImageView) findViewById(R.id.close_about);
	}

	@Override
	protected void oncreateContent() {
		top_txt_about.setText("About " + name_ar);
		top_txt_about.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));
		btm_txt_about.setText(name_ar);
		head_about_detail.setText(title_ar);
		about_detail.setText(content_ar + "\n\n" + url_bravilio);

		// Closing the about box ends the whole activity.
		close_about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Expanding shrinks the pager to 30% of the screen height with wider overlap, and
		// collapsing restores 70% and the normal overlap; each change sets a new adapter and
		// restores the old position.
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i("onPanelSlide", "onPanelSlide, offset " + slideOffset);

			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.i(TAG, "onPanelExpanded");
				runOnUiThread(new Runnable() {
					public void run() {
						type_expand = "small";
						RelativeLayout.LayoutParams rela_pager_control = new RelativeLayout.LayoutParams(
								rela_pager.getLayoutParams());
						// For example, 576 px of a 1920 px screen.
						rela_pager_control.height = (int) (Settings.SCREEN_HEIGHT * 0.3);
						rela_pager_control.addRule(RelativeLayout.BELOW,
								findViewById(R.id.top_about).getId());
						rela_pager.setLayoutParams(rela_pager_control);

						RelativeLayout.LayoutParams rela_control = new RelativeLayout.LayoutParams(
								mLayout.getLayoutParams());
						rela_control.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						rela_control.addRule(RelativeLayout.BELOW,
								rela_pager.getId());
						mLayout.setLayoutParams(rela_control);
						// Saved first because setting a new adapter sends the pager back to
						// position 0; the last call below puts it back.
						int pager_select = pager.getCurrentItem();

						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							setBackgroundV16Plus(
									drawer,
									ProcessingBitmap(destination_list.get(pages),
											"blur"));
						} else {
							setBackgroundV16Minus(
									drawer,
									ProcessingBitmap(
											destination_list.get(pages),
											"blur"));
						}
						Log.d("CurrentTab",
								String.valueOf(pager.getCurrentItem() % PAGES));
						// A fresh adapter makes the pager rebuild its pages for the new size, and
						// it must be wired to the activity again just as in onCreateListViewPager.
						madapter = new PhotoPagerAdapter(
								PhotoAlbumActivity.this,
								getSupportFragmentManager(), destination_list);
						madapter._change = PhotoAlbumActivity.this;
						madapter._hover = PhotoAlbumActivity.this;
						// On a 1080 px screen this is -720 px, so pages overlap more in the short
						// layout.
						pager.setPageMargin((int) (-Settings.SCREEN_WIDTH / 1.5));
						pager.setAdapter(madapter);
						pager.setCurrentItem(pager_select);
					}
				});

			}

			@Override
			public void onPanelCollapsed(View panel) {

				runOnUiThread(new Runnable() {
					public void run() {
						Log.i(TAG, "onPanelCollapsed");
						type_expand = "large";
						RelativeLayout.LayoutParams rela_pager_control = new RelativeLayout.LayoutParams(
								rela_pager.getLayoutParams());
						rela_pager_control.height = (int) (Settings.SCREEN_HEIGHT * 0.7);
						rela_pager_control.addRule(RelativeLayout.BELOW,
								findViewById(R.id.top_about).getId());
						rela_pager.setLayoutParams(rela_pager_control);

						RelativeLayout.LayoutParams rela_control = new RelativeLayout.LayoutParams(
								mLayout.getLayoutParams());
						rela_control.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						rela_control.addRule(RelativeLayout.BELOW,
								rela_pager.getId());

						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							setBackgroundV16Plus(
									drawer,
									ProcessingBitmap(destination_list.get(pages),
											"blur"));
						} else {
							setBackgroundV16Minus(
									drawer,
									ProcessingBitmap(
											destination_list.get(pages),
											"blur"));
						}
						mLayout.setLayoutParams(rela_control);
						Log.d("CurrentTab",
								String.valueOf(pager.getCurrentItem() % PAGES));

						// Same save-and-restore as on expand, since the new adapter would
						// otherwise start at position 0.
						int pager_select = pager.getCurrentItem();
						madapter = new PhotoPagerAdapter(
								PhotoAlbumActivity.this,
								getSupportFragmentManager(), destination_list);
						madapter._change = PhotoAlbumActivity.this;
						madapter._hover = PhotoAlbumActivity.this;
						// Back to the collapsed overlap, -360 px on a 1080 px screen.
						pager.setPageMargin(-Settings.SCREEN_WIDTH / 3);
						pager.setAdapter(madapter);
						pager.setCurrentItem(pager_select);
					}
				});

			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}

		});

	}

	/**
	 * Loads the photos for list_show off the UI thread, then builds the screen on it in
	 * onPostExecute.
	 */
	class GetDataTask2 extends AsyncTask<List<String>, Boolean, Boolean> {
		Bitmap result;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result_l) {
			// doInBackground always returns true, so the screen is built whenever the task
			// completes.
			if (result_l) {
				oncreateUI();
				setPagerContent();
				onCreateListViewPager();
				mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
				// The indicator gets the real photo count, since pager positions run far beyond
				// it.
				mIndicator.setCountPage(PAGES);
				// In this library setViewPager makes the indicator the pager's page-change
				// listener, replacing the adapter set earlier, and the next line has the indicator
				// forward those events to the adapter.
				mIndicator.setViewPager(pager);
				mIndicator.setOnPageChangeListener(madapter);
				oncreateContent();
				PhotoAlbumActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});

			}

		}

		@Override
		protected Boolean doInBackground(List<String>... params) {
			for (int i = 0; i < params[0].size(); i++) {
				// Images are added in URL order, so destination_list index i matches list_show
				// index i. A photo that does not load shows the no-image picture in its place.
				Bitmap photo = imageloader.loadImageSync(params[0].get(i), options);
				destination_list.add(photo != null ? photo : BitmapFactory.decodeResource(getResources(), R.drawable.default_no_img));
			}
			// An album without photos shows the no-image picture as its one page.
			if (destination_list.isEmpty()) {
				destination_list.add(BitmapFactory.decodeResource(getResources(), R.drawable.default_no_img));
			}

			return true;
		}
	}

	@Override
	public void _changepage(int pos) {
		Log.d("_changepage", String.valueOf(pos));
		pages = pos % PAGES;
	}

	/**
	 * drawer is null until oncreateUI has run, so this must not be called before then.
	 */
	public static void setAnimation(Context _context) {
		Animation animation = AnimationUtils.loadAnimation(_context,
				R.anim.fade_in);
		drawer.startAnimation(animation);
	}
	public Bitmap setBitmap(Bitmap drawable){
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 2;
		return drawable;
	}
	public Bitmap setBitmapBlur(final Bitmap drawable){
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inSampleSize = 2;
				bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
			}
		});
		
		return drawable;
	}
	/**
	 * A type of "blur", in any letter case, goes through setBitmapBlur and any other type through
	 * setBitmap; both hand back the bitmap they were given, and the result is a new darkened copy
	 * of the same size.
	 */
	private Bitmap ProcessingBitmap(Bitmap drawImage,String type) {
		Bitmap bm1;
		if(type.equalsIgnoreCase("blur")){
			bm1 = setBitmapBlur(drawImage);
		}else{
			bm1 = setBitmap(drawImage);
		}
		int w = bm1.getWidth();
		int h = bm1.getHeight();
		Bitmap.Config config = bm1.getConfig();
		// getConfig returns null for formats it cannot name, and createBitmap needs a concrete
		// config.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(bm1, 0, 0, null);

		// Darken: black fill, then the image again at partial alpha
		newCanvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		// Alpha 150 of 255 over black scales each channel by about 0.59: white 255 becomes 150,
		// and 100 becomes 59.
		paint.setAlpha(150);
		newCanvas.drawBitmap(bm1, 0, 0, paint);

		return newBitmap;
	}

	private void setBackgroundV16Minus(View view, Bitmap bitmap) {
		// Used below API 16; a BitmapDrawable built without resources takes the default density.
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	/**
	 * The lint check is silenced because every caller tests SDK_INT against JELLY_BEAN first.
	 */
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view, Bitmap bitmap) {

		view.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void _hoverpage(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundV16Plus(
						drawer,
						ProcessingBitmap(destination_list.get(pages),
								"blur"));
			} else {
				setBackgroundV16Minus(
						drawer,
						ProcessingBitmap(destination_list.get(pages),
								"blur"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * All requests go through the one loader held in Settings.
	 */
	public HttpLoader getHTTPLoader(){
		return Settings.HTTPLoader;
	}
	public void startloadfeed(String logo) {
		// Reads the app_id field, so it must be set before this call.
		String url = UrlCreator.getARContent(app_id, logo);
		Bundle tag = new Bundle();
		// The flag marks the response as the album feed; onHttpLoaderSuccess acts only on tags
		// that carry it.
		tag.putBoolean("LOAD_FEED_Detail", true);
		
		// Sent at HIGH priority; the returned object is kept in listHttpLoader.
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(
				url, tag, HttpLoader.PRIORITY.HIGH, this, false, null,
				false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {
		
	}
	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject, final String data) {
		
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("jsonObject", ""+jsonObject);
					// getString throws when a key is absent, so a missing error_code or error_msg
					// sends the whole response to the catch below; any code other than "0" is
					// ignored.
					String errorCode = jsonObject.getString("error_code");
					jsonObject.getString("error_msg");
					if(errorCode.equals("0"))
					{
						Log.d("tagHTTP", ""+httpObject.tag);
						// getBoolean returns false for a missing key, so responses with other tags
						// fall through.
						if(httpObject.tag.getBoolean("LOAD_FEED_Detail"))
						{
							JSONObject result = jsonObject.getJSONObject("result");
							name_ar = result.getString("name");
							title_ar = result.getString("title");
							content_ar = result.getString("content");
							url_bravilio = result.getString("url");
							type_ar = result.getString("type");
							logo_ar = result.getString("logo");
							
							// The photo array is optional; without it list_show stays empty and
							// the album gets the single no-image page.
							if(result.has("photo"))
							{
								JSONArray sort_arr = result.getJSONArray("photo");							
								for(int i=0;i<sort_arr.length();i++)
								{
									// Only pic_file_path is taken from each entry, appended in
									// array order.
									JSONObject result_arr = sort_arr.getJSONObject(i);
									list_show.add(result_arr.getString("pic_file_path"));
								}
								
							}
							Log.d("listAlbum", ""+list_show.size());
							new GetDataTask2().execute(list_show);
							
							Log.d("list_show", ""+list_show.size());
							// PAGES must be set before GetDataTask2 finishes. That holds because
							// this runnable is on the UI thread and onPostExecute also runs there,
							// so it cannot run until this block returns. PAGES must not be 0, since
							// _changepage and the adapter divide by it: an album without photos has
							// one page, the no-image picture.
							PAGES = Math.max(list_show.size(), 1);
							// With 5 photos this is 2500, which again maps to photo 0.
							FIRST_PAGE = PAGES * LOOPS / 2;

							BIG_SCALE = 1.0f;
							SMALL_SCALE = 0.7f;
							DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

							Previes = PAGES * LOOPS / 2;
							Next = PAGES * LOOPS / 2;
						}
					}
				}catch (Exception e) {
					// Any JSON or parsing error lands here and is only logged.
					Log.e("AR_SINGLE_PHOTO_EXCEPTION", e.getMessage());
				}
			}
		});

	}	
}
