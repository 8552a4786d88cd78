/*
 * Shows the detail screen for one place: name, destination, description, address, phone, an image
 * pager and a map pin, all read from the launching Intent's extras. Each onResume copies the
 * extras, then oncreateUI finds views and wires listeners, oncreateContent hooks the scroll
 * handler, and UpdateContent fills the views and the map. Overlays such as the share popup, the My
 * Trip bookmark dialog and the network or location alerts go into the listFragment container on
 * the framework fragment back stack, which onBackPressed pops before leaving. Bookmark state is
 * the _bookmark string, refreshed from the local database by checkbookmark and again when
 * MyTripDialog calls back through addBackstackBookmark.
 */
package com.ralrelio.tat210.detail;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ar.MAP_AR_Activity;

import com.obdavel.httploader.HttpLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.share.SharePopupFragment;
import com.ralrelio.tat210.mytipmenu.MyTripDialog;
import com.ralrelio.tat210dayproject.AlertLocationDialog;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;
import com.viewpagerindicator.CirclePageIndicator2;
import com.viewpagerindicator.PageIndicator;

import configuration.NetworkConfiguration;
import configuration.Settings;

import database.DBClass;

import googlemaps.MapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyTripDialog.onBackBookmark so the bookmark dialog can call back after it adds or
 * deletes an entry.
 */
@SuppressLint("NewApi")
public class DetailActivity extends BaseTATActivity implements
		MyTripDialog.onBackBookmark {

	/**
	 * Place data copied from Intent extras in onResume; _lat and _lon stay strings and are parsed
	 * only when non-empty, and _bookmark holds the text "true" or "false".
	 */
	String _name, _dest_name, _detail, _address, _phone, _lat, _lon, _attr_id,
			menu_id, _bookmark, share_url;
	/**
	 * Image URLs for the pager; bookmarking and sharing send entry 0, so both need at least one
	 * URL.
	 */
	ArrayList<String> _image_url = new ArrayList<String>();
	RelativeLayout root_view, bookmark_layout, rela_sub_go, rela_sub_sleep,
			rela_sub_eat, rela_sub_play, control_extra, text_control,
			direction_control, top_control, trip_dialog_control;
	FragmentManager fm;
	FragmentTransaction ft;
	TextView place_text, dest_text, text_detail, address_detail, phone_detail,
			special_text, get_direction, readmore, phone_text_layout,
			address_text_layout;
	ScrollView scrollview;
	LinearLayout menu_to_menu;
	public static boolean CheckBookmark = false;
	String dest_name, place_name, place_id, detail_readmore, address, phone_text;
	String detail;
	GoogleMap googleMap;
	private ProgressDialog progressDialog;
	ImageView icon_share, left_menu, bookmark, control_text_header;
	Bitmap SnapImage;
	FrameLayout listFragment;
	Fragment newFragment;
	/**
	 * Set from the extras; when true the header reads NEARBY SUGGESTION and the direction bar and
	 * dropdown arrow are hidden.
	 */
	boolean type_nearby = false;
	/**
	 * Replaced by the from_view extra when that extra is present; only the value guide shows the
	 * dropdown arrow in the header.
	 */
	String from_type = "none";
	PageIndicator mIndicator;
	DetailPagerAdapter mAdapter;
	ViewPager mPager;
	double latitude, longitude;
	/**
	 * Whether the control_extra sub-menu panel is open, toggled by taps on text_control.
	 */
	boolean openExtra = false;
	List<String> url_image;
	String special_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the layout; views are looked up in oncreateUI from onResume, so the view
		// fields stay null until the first onResume.
		setContentView(R.layout.com_ralrelio_detail);

	}

	@Override
	protected void oncreateUI() {

		root_view = (RelativeLayout) findViewById(R.id.root_view);
		place_text = (TextView) findViewById(R.id.place_text);
		dest_text = (TextView) findViewById(R.id.dest_text);
		text_detail = (TextView) findViewById(R.id.text_detail);
		top_control = (RelativeLayout) findViewById(R.id.top_control);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		address_detail = (TextView) findViewById(R.id.address_detail);
		phone_detail = (TextView) findViewById(R.id.phone_detail);
		special_text = (TextView) findViewById(R.id.special_text);
		direction_control = (RelativeLayout) findViewById(R.id.direction_control);
		icon_share = (ImageView) findViewById(R.id.icon_share);
		bookmark = (ImageView) findViewById(R.id.bookmark);
		get_direction = (TextView) findViewById(R.id.get_direction);
		listFragment = (FrameLayout) findViewById(R.id.listFragment);
		bookmark_layout = (RelativeLayout) findViewById(R.id.bookmark_layout);
		control_text_header = (ImageView) findViewById(R.id.control_text_header);
		text_control = (RelativeLayout) findViewById(R.id.text_control);
		readmore = (TextView) findViewById(R.id.readmore);
		left_menu = (ImageView) findViewById(R.id.left_menu);
		phone_text_layout = (TextView) findViewById(R.id.phone_text_layout);
		address_text_layout = (TextView) findViewById(R.id.address_text_layout);
		trip_dialog_control = (RelativeLayout) findViewById(R.id.trip_dialog_control);
		menu_to_menu = (LinearLayout) findViewById(R.id.menu_to_menu);
		control_extra = (RelativeLayout) findViewById(R.id.control_extra);
		rela_sub_go = (RelativeLayout) findViewById(R.id.rela_sub_go);
		rela_sub_sleep = (RelativeLayout) findViewById(R.id.rela_sub_sleep);
		rela_sub_eat = (RelativeLayout) findViewById(R.id.rela_sub_eat);
		rela_sub_play = (RelativeLayout) findViewById(R.id.rela_sub_play);

		rela_sub_go.setOnClickListener(onclick);
		rela_sub_sleep.setOnClickListener(onclick);
		rela_sub_eat.setOnClickListener(onclick);
		rela_sub_play.setOnClickListener(onclick);

		// Runs after onResume has read from_view, so the arrow reflects the current extras.
		if (from_type.equalsIgnoreCase("guide")) {
			control_text_header.setVisibility(View.VISIBLE);
		} else {
			control_text_header.setVisibility(View.GONE);

		}

		root_view.setVisibility(View.VISIBLE);
		setShareButton(icon_share);
		get_direction.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));

		// The map comes from the MapFragment declared in the layout; onSetMap later draws on this
		// same instance.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();

		// Header area takes 40% of the screen height, e.g. 1920 px gives (int) 768.0 = 768 px.
		top_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * 0.4);

		TextView text_header = (TextView) findViewById(R.id.text_header);
		// Nearby takes priority; otherwise the global ApplicationConfig.MENU_ID is tested before
		// the menu_id extra for each of 1 to 4, so a global "1" yields TO GO whatever the extra
		// says. With no match the header text is left unchanged.
		if (type_nearby) {
			SetTopTextHeader("NEARBY SUGGESTION", text_header);
			control_text_header.setVisibility(View.GONE);
			direction_control.setVisibility(View.GONE);
		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("1")
				|| "1".equalsIgnoreCase(menu_id)) {
			SetTopTextHeader("TO GO", text_header);
		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("2")
				|| "2".equalsIgnoreCase(menu_id)) {
			SetTopTextHeader("TO SLEEP", text_header);
		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("3")
				|| "3".equalsIgnoreCase(menu_id)) {
			SetTopTextHeader("TO EAT", text_header);
		} else if (ApplicationConfig.MENU_ID.equalsIgnoreCase("4")
				|| "4".equalsIgnoreCase(menu_id)) {
			SetTopTextHeader("TO PLAY", text_header);
		}

		// Direction bar is 8.5% of screen height, e.g. 1920 px gives (int) 163.2 = 163 px.
		direction_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * 0.085);

		direction_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens the map only when both coordinates are non-empty; with either empty the
				// tap does nothing.
				if (!_lat.equalsIgnoreCase("")
						&& !_lon.equalsIgnoreCase("")) {
					// With location services off the location alert is shown instead of starting
					// MapActivity.
					if (checkLocationEnable()) {
						Intent gotoMap = new Intent(DetailActivity.this,
								MapActivity.class);
						gotoMap.putExtra("latitude",
								Double.parseDouble(_lat));
						gotoMap.putExtra("longitude",
								Double.parseDouble(_lon));
						// The place name travels under the key address.
						gotoMap.putExtra("address", _name);
						gotoMap.putExtra("type_nearby", false);
						gotoMap.putExtra("place_id", _attr_id);
						startActivity(gotoMap);
						overridePendingTransition(R.anim.fade_in_start_activity,
								R.anim.fade_out_start_activity);

					} else {
						onErrorShowLocation(newFragment, ft);
					}

				}
			}
		});

		left_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		text_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the sub-menu panel and swaps the arrow icon; bringToFront keeps the
				// opened panel drawn above its siblings.
				if (openExtra) {
					control_extra.setVisibility(View.GONE);
					openExtra = false;
					control_text_header
							.setImageDrawable(getResources().getDrawable(
									R.drawable.drop_arrow));
				} else {
					control_extra.setVisibility(View.VISIBLE);
					control_extra.bringToFront();
					control_text_header.setImageDrawable(getResources()
							.getDrawable(R.drawable.up_arrow));
					openExtra = true;
				}

			}
		});

		icon_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The container is made visible before the popup is added so the fragment has
				// somewhere to show.
				listFragment.setVisibility(View.VISIBLE);
				onFragmentShow(newFragment, ft);

			}
		});

		phone_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_CALL dials at once rather than opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + _phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_start_activity,
						R.anim.fade_out_start_activity);

			}
		});

		bookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any value other than "false" counts as bookmarked and opens the dialog in delete
				// mode; the two branches differ only in the type argument.
				if (_bookmark.equalsIgnoreCase("false")) {

					Bundle data = new Bundle();

					data.putString("attr_id", _attr_id);
					data.putString("name", _name);
					data.putString("menu_id", menu_id);
					// Entry 0 of the image list is required here; an empty list throws
					// IndexOutOfBoundsException.
					data.putString("image_path", _image_url.get(0));
					data.putString("dest_name", _dest_name);
					data.putString("type", "add");
					data.putString("from", "detail");
					findViewById(R.id.listFragment).setVisibility(
							View.VISIBLE);
					Fragment newFragment = new MyTripDialog();
					newFragment.setArguments(data);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.listFragment, newFragment);
					// Added to the back stack so onBackPressed closes the dialog before leaving
					// the screen.
					ft.addToBackStack(null);
					ft.commit();

				} else {

					Bundle data = new Bundle();

					data.putString("attr_id", _attr_id);
					data.putString("name", _name);
					data.putString("menu_id", menu_id);
					data.putString("image_path", _image_url.get(0));
					data.putString("dest_name", _dest_name);
					data.putString("type", "delete");
					data.putString("from", "detail");
					findViewById(R.id.listFragment).setVisibility(
							View.VISIBLE);
					Fragment newFragment = new MyTripDialog();
					newFragment.setArguments(data);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.listFragment, newFragment);
					ft.addToBackStack(null);
					ft.commit();

				}
			}
		});

		// Setting a listener makes the layout clickable, so taps on it are consumed here and do
		// nothing.
		bookmark_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the returned data string; nothing on screen changes.
		if (resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("data");
			Log.v("onActivityResult", "Data passed from Child fragment = " + result);
		}
	}

	@Override
	protected void oncreateContent() {
		// Swaps the large header for the compact title bar depending on scroll position
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Headers are recomputed on gesture events only, using the ScrollView's current
				// offset.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d("MotionEvent", "ACTION_DOWN");
					break;
				// Cancel falls through to the up handling, so an interrupted gesture still updates
				// the header.
				case MotionEvent.ACTION_CANCEL:
					Log.d("MotionEvent", "ACTION_CANCEL");
				case MotionEvent.ACTION_UP:
					Log.d("MotionEvent", "ACTION_UP");
					// Near the top the large header returns, e.g. with a 1920 px screen any offset
					// under 192 px shows container_header_lyt and hides special_top.
					if (scrollview.getScrollY() < Settings.SCREEN_HEIGHT * 0.1) {
						findViewById(R.id.container_header_lyt).setVisibility(
								View.VISIBLE);
						findViewById(R.id.special_top).setVisibility(View.GONE);
					} else if (scrollview.getScrollY() == 0
							|| scrollview.getScrollY() == Settings.SCREEN_HEIGHT * 0.05) {
						findViewById(R.id.container_header_lyt).setVisibility(
								View.VISIBLE);
						findViewById(R.id.special_top).setVisibility(View.GONE);
					}
					break;
				// Scroll events fall through into the move handling after the extra visibility
				// check.
				case MotionEvent.ACTION_SCROLL:
					if (findViewById(R.id.container_header_lyt).getVisibility() == 1) {
						findViewById(R.id.special_top).setVisibility(View.GONE);

					}
					Log.d("MotionEvent", "ACTION_SCROLL");
				case MotionEvent.ACTION_MOVE:
					Log.d("MotionEvent",
							"ACTION_MOVE" + scrollview.getScrollY());
					if (scrollview.getScrollY() < Settings.SCREEN_HEIGHT * 0.1) {
						findViewById(R.id.container_header_lyt).setVisibility(
								View.VISIBLE);
						findViewById(R.id.special_top).setVisibility(View.GONE);
					} else if (scrollview.getScrollY() == 0
							|| scrollview.getScrollY() == Settings.SCREEN_HEIGHT * 0.05) {
						findViewById(R.id.container_header_lyt).setVisibility(
								View.VISIBLE);
						findViewById(R.id.special_top).setVisibility(View.GONE);
					} else {
						findViewById(R.id.container_header_lyt).setVisibility(
								View.GONE);
						findViewById(R.id.special_top)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.special_top).bringToFront();
						findViewById(R.id.special_top).getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * 0.04);

					}

					break;
				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
	}

	/**
	 * Adds a red pin at the given position, enables zoom gestures and moves the camera straight to
	 * zoom level 15 without animation.
	 */
	public void onSetMap(LatLng place_location) {

		googleMap.addMarker(new MarkerOptions().position(place_location)
				.title("TutorialsPoint")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)));
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
		googleMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(place_location, 15));

	}

	/**
	 * Hands out the shared loader held in Settings rather than one owned by this screen.
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	/**
	 * Sets _bookmark from the database: any non-null result from SelectData for this menu and
	 * attribute means bookmarked.
	 */
	public void checkbookmark() {
		String[] book;
		DBClass myDb = new DBClass(this);
		myDb.getWritableDatabase();
		book = myDb.SelectData(menu_id, _attr_id);

		if (book != null) {
			_bookmark = "true";
		} else {
			_bookmark = "false";
		}
		// Unbookmarked uses a 20 px top margin and the plain icon; bookmarked uses a 0 top margin
		// and the active icon; both keep a 20 px right margin and top-right alignment.
		if (_bookmark.equalsIgnoreCase("false")) {
			RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
					bookmark.getLayoutParams());
			bookmark_rela.topMargin = 20;
			bookmark_rela.rightMargin = 20;
			bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bookmark.setLayoutParams(bookmark_rela);
			bookmark.setImageDrawable(getResources().getDrawable(
					R.drawable.bookmark));
		} else {
			RelativeLayout.LayoutParams bookmark_rela = new RelativeLayout.LayoutParams(
					bookmark.getLayoutParams());
			bookmark_rela.topMargin = 0;
			bookmark_rela.rightMargin = 20;
			bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bookmark_rela.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bookmark.setLayoutParams(bookmark_rela);
			bookmark.setImageDrawable(getResources().getDrawable(
					R.drawable.bookmark_active));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setup is ordered: extras, then oncreateUI (which needs them), then oncreateContent, then
		// UpdateContent (which needs both).
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		MAP_AR_Activity.toBack = "Default";
		fm = getFragmentManager();

		// Without network or with location off, views are still built and listeners wired, but
		// UpdateContent is skipped and only an alert is shown.
		if (NetworkConfiguration.CheckNetworkStatus(this)) {
			if (checkLocationEnable()) {
				String status = "";
				SharedPreferences prefs;
				// Unless the install flag reads yes, the loader screen is started on top; setup
				// here still continues.
				prefs = getSharedPreferences("install", Context.MODE_WORLD_READABLE);
				status = prefs.getString("install","nothing");

				if (!status.equalsIgnoreCase("yes")) {
					Intent toLoader = new Intent(this, LoaderActivity.class);
					startActivity(toLoader);
					overridePendingTransition(R.anim.fade_in_start_activity,
							R.anim.fade_out_start_activity);

				}

				// Extras are re-read on every resume; with no extras the fields keep earlier
				// values, and on a first launch stay null, which UpdateContent then dereferences.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					_name = extras.getString("_name");
					_dest_name = extras.getString("_dest_name");
					_detail = extras.getString("_detail");
					_address = extras.getString("_address");
					_phone = extras.getString("_phone");
					_lat = extras.getString("_lat");
					_lon = extras.getString("_lon");
					_image_url = extras.getStringArrayList("_image_list");
					_attr_id = extras.getString("_attr_id");
					menu_id = extras.getString("menu_id");
					_bookmark = extras.getString("_bookmark");
					share_url = extras.getString("share");
					type_nearby = extras.getBoolean("type_nearby");
					// Keeps the default "none" when from_view is absent.
					if (extras.getString("from_view") != null) {
						from_type = extras.getString("from_view");
					}

					Log.d("attr_id", share_url + " Detail");

				}

				progressDialog = new ProgressDialog(DetailActivity.this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getResources().getString(
						R.string.please_wait_dialog));
				progressDialog.setTitle(getResources().getString(
						R.string.title_dialog));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				// oncreateUI must run after the extras so its header and arrow choices see
				// type_nearby, menu_id and from_type.
				oncreateUI();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Needs root_view from oncreateUI for its window token.
				imm.hideSoftInputFromWindow(root_view.getWindowToken(), 0);
				oncreateContent();
				UpdateContent();
			} else {
				oncreateUI();
				oncreateContent();
				onErrorShowLocation(newFragment, ft);
			}
		} else {
			Log.d("GudeMenu", "onResume  false");
			oncreateUI();
			oncreateContent();
			onErrorShow(newFragment, ft);

		}
	}

	/**
	 * Fills text and map from the fields set in onResume; every string field used here must be
	 * non-null, and the bookmark icon is refreshed first.
	 */
	public void UpdateContent() {
		checkbookmark();
		place_text.setText(_name);
		dest_text.setText(_dest_name);
		address_detail.setText(_address);
		phone_detail.setText(_phone);
		special_text.setText(_name);
		// Empty address or phone hides both the label and the value.
		if (_address.equalsIgnoreCase("")) {
			address_text_layout.setVisibility(View.GONE);
			address_detail.setVisibility(View.GONE);
		}
		if (_phone.equalsIgnoreCase("")) {
			phone_text_layout.setVisibility(View.GONE);
			phone_detail.setVisibility(View.GONE);
		}

		_phone.split(",");

		Log.d("text_detail", _detail.length() + "");
		// Texts over 500 characters are cut: for a 600-character detail the view shows characters
		// 0 to 199 plus "....", and detail_readmore gets characters 201 to 599. Texts of 500 or
		// fewer show in full.
		if (_detail.length() > 500) {
			String detail_c = _detail.substring(0, 200);
			detail_c += ("....");
			detail_readmore = _detail.substring(201, _detail.length());
			text_detail.setText(detail_c);
			readmore.setVisibility(View.VISIBLE);
		} else {
			text_detail.setText(_detail);
		}

		// Non-empty coordinates are parsed and pinned; otherwise the map and direction bar are
		// hidden.
		if (!_lat.equalsIgnoreCase("") && !_lon.equalsIgnoreCase("")) {
			LatLng place_location = new LatLng(Double.parseDouble(_lat),
					Double.parseDouble(_lon));
			onSetMap(place_location);

		} else {
			findViewById(R.id.map).setVisibility(View.GONE);
			direction_control.setVisibility(View.GONE);
		}
		// The pager built in onCreateListview reads url_image, so it must be set first.
		url_image = _image_url;
		SetFontStyle();

		onCreateListview();

		// Read more restores the full _detail, not detail_readmore, and then hides itself.
		readmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				text_detail.setText(_detail);
				readmore.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Replaces whatever is in listFragment with the network alert on the back stack; the arguments
	 * are only reused as locals, so the caller's fields are not updated.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {

		newFragment = new AlertNetworkDialog();

		FragmentManager manager = DetailActivity.this.getFragmentManager();
		FragmentTransaction fts = manager.beginTransaction();
		fts.replace(R.id.listFragment, newFragment);
		fts.addToBackStack(null);
		fts.commit();

	}

	/**
	 * Adds, rather than replaces, the location alert with warning_1 on top of anything already in
	 * listFragment; back removes it.
	 */
	public void onErrorShowLocation(Fragment newFragment, FragmentTransaction ft) {
		Bundle extras = new Bundle();
		extras.putString("warning", "warning_1");

		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new AlertLocationDialog();
		newFragment.setArguments(extras);
		ft = getFragmentManager().beginTransaction();
		ft.add(R.id.listFragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
	 * laid out, since a zero width or height makes createBitmap throw.
	 */
	public Bitmap TakeSnapShot(View view) {
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bitmap);
		view.draw(c);

		Log.d("ScreenShot", bitmap + "");

		return bitmap;

	}

	/**
	 * Opens the share popup with the first image, name, full description and share URL, added over
	 * listFragment and on the back stack.
	 */
	public void onFragmentShow(Fragment newFragment, FragmentTransaction ft) {

		Bundle data = new Bundle();

		data.putString("image", _image_url.get(0));
		data.putString("title", _name);
		data.putString("description", _detail);
		data.putString("share_url", share_url);
		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new SharePopupFragment();
		newFragment.setArguments(data);
		ft = getFragmentManager().beginTransaction();
		ft.add(R.id.listFragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();

	}

	/**
	 * Each of the four sub-menu entries sets the global MENU_ID to 1, 2, 3 or 4, returns result
	 * code 509 with an empty t extra and closes this screen; any other view is ignored.
	 */
	public View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.d("CheckView", rela_sub_sleep + " ; " + v);
			if (v.equals(rela_sub_go)) {

				ApplicationConfig.MENU_ID = "1";
				Intent toGo = new Intent();
				toGo.putExtra("t", "");
				setResult(509, toGo);
				finish();
			} else if (v.equals(rela_sub_sleep)) {

				ApplicationConfig.MENU_ID = "2";
				Intent toGo = new Intent();
				toGo.putExtra("t", "");
				setResult(509, toGo);
				finish();
			} else if (v.equals(rela_sub_eat)) {

				ApplicationConfig.MENU_ID = "3";
				Intent toGo = new Intent();
				toGo.putExtra("t", "");
				setResult(509, toGo);
				finish();
			} else if (v.equals(rela_sub_play)) {

				ApplicationConfig.MENU_ID = "4";
				Intent toGo = new Intent();
				toGo.putExtra("t", "");
				setResult(509, toGo);
				finish();
			}
		}
	};

	/**
	 * fm is set in onResume and is the framework manager holding the overlay dialogs, so each back
	 * press closes one overlay before the screen finishes.
	 */
	@Override
	public void onBackPressed() {

		Log.d("onBackPress", fm.getBackStackEntryCount() + "");

		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Posts to the UI thread; the adapter and indicator are built on the first call, and later
	 * calls only notify the existing adapter.
	 */
	public void onCreateListview() {
		DetailActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter == null) {

					// Pager pages use the support fragment manager, so they never count toward
					// fm's back stack in onBackPressed.
					mAdapter = new DetailPagerAdapter(getSupportFragmentManager(), url_image);
					mPager = (ViewPager) findViewById(R.id.pager);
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
	 * Applies the semibold face to names, address and header text and the light face to the
	 * description.
	 */
	public void SetFontStyle() {
		place_text.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));
		dest_text.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));
		text_detail.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb_lt)));
		address_detail.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));
		address_detail.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));

		special_text.setTypeface(Typefaces.get(this,
				getResources().getString(R.string.font_sb)));

	}

	/**
	 * Called by MyTripDialog after an add or delete; re-reading the database updates _bookmark and
	 * the icon, whatever add says.
	 */
	@Override
	public void addBackstackBookmark(boolean add) {
		checkbookmark();
		Log.d("addBackstackBookmark", add + "");
	}
}
