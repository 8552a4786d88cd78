/*
 * Runs the My Trip screen, which lists the user's bookmarks in four categories whose ids "1" to
 * "4" appear as go, sleep, eat and play. Unless ApplicationConfig.APPLICATION_ID is "extras_app",
 * clicks on a tab or badge swap a MyTripListFragment, tagged with the category id, into
 * listFragment and highlight that tab. For "extras_app", onDataGet reads the categories chosen by
 * LoaderActivity.app_title through DBClass.SelectAllData. It fills a dictionary and ordering pair
 * per category and binds each pair to a SwipeListView, first through EnableExtrasUI and then
 * onCreateListView. A row delete comes back through onDelete_Extras, which deletes the bookmark
 * and reruns onDataGet; badge counts come from CounterDataGet.
 */
package com.ralrelio.tat210.mytipmenu;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.about.Helper;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.BaseMenuTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;

import database.DBClass;
import database.sBookmark;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import swipelistview.BaseSwipeListViewListener;
import swipelistview.SwipeListView;

/**
 * An Activity, not a Fragment: it extends BaseMenuTATActivity, whose onTopMenuCreate, SetLeftMenu,
 * onHilightMenu and onShowMenu it calls. It registers itself as the _ondelete listener of each
 * AdapterMyTrip built in onCreateListView, so row deletes arrive at onDelete_Extras.
 */
@SuppressLint("ResourceAsColor")
public class MyTripTabFragment extends BaseMenuTATActivity implements
		HttpLoader.HttpLoaderInterface, MyTripDialog.onBackBookmark, AdapterMyTrip.onDeleteListenerMytrip {
	ImageView showtopMenu;
	private SimpleGestureFilter detector;
	RelativeLayout rela_sub_go;
	RelativeLayout rela_sub_sleep;
	RelativeLayout rela_sub_eat;
	RelativeLayout rela_sub_play;

	ImageView togo_image;
	ImageView tosleep_image;
	ImageView toeat_image;
	ImageView toplay_image;
	TextView togo_text;
	TextView tosleep_text;
	TextView toeat_text;
	TextView toplay_text;
	RelativeLayout counter_togo_control;
	RelativeLayout counter_tosleep_control;
	RelativeLayout counter_toeat_control;
	RelativeLayout counter_toplay_control;
	/**
	 * Static so that the static ChangeTextListener can set badge text without an instance.
	 * oncreateUI reassigns them each time a screen is built, so they refer to the views of the
	 * most recently created instance and are null before that.
	 */
	static TextView counter_togo;
	static TextView counter_tosleep;
	static TextView counter_toeat;
	static TextView counter_toplay;
	
	TextView text_header;
	/**
	 * Tab name passed to onHilightTabs: "go", "sleep", "eat" or "play". oncreateUI and the click
	 * listener keep it in step with tabs_id.
	 */
	String tabs;
	/**
	 * Selected category id, "1" to "4". The same string is the fragment tag and the database menu
	 * id given to CounterDataGet. It is set only on the non-extras path, which is also the only
	 * path on which onResume reads it.
	 */
	public String tabs_id;
	
	Fragment newFragment;
	FragmentTransaction ft;
	FragmentManager fm;
	
	FrameLayout listFragment;
 
	RelativeLayout extras_control;
	LinearLayout menu_to_menu;
	
	
	SwipeListView swipelistview_togo;
	SwipeListView swipelistview_tosleep;
	SwipeListView swipelistview_toeat;
	SwipeListView swipelistview_toplay;
	LinearLayout delete;
	TabHost tHost;
	/**
	 * Passed to onCreateListView. When one is null, a new AdapterMyTrip is built and set on the
	 * list; otherwise the existing one is only notified.
	 */
	AdapterMyTrip adapter_togo;
	AdapterMyTrip adapter_tosleep;
	AdapterMyTrip adapter_toplay;
	AdapterMyTrip adapter_toeat;
	
	
	/**
	 * Shown, with extras_control hidden, when every category onDataGet checks for the current app
	 * title is empty.
	 */
	RelativeLayout no_result;
	
	/**
	 * Rows returned by DBClass.SelectAllData for each category id. onDataGet replaces these lists
	 * on every call and converts them into the dictionaries below.
	 */
	List<sBookmark> _item_togo = new ArrayList<sBookmark>();
	List<sBookmark> _item_tosleep = new ArrayList<sBookmark>();
	List<sBookmark> _item_toeat = new ArrayList<sBookmark>();
	List<sBookmark> _item_toplay = new ArrayList<sBookmark>();
	
	/**
	 * Handed to each MyTripExtras_Adapter that EnableExtrasUI creates.
	 */
	ArrayList<String> header_list = new ArrayList<String>();
	/**
	 * Header bar above each extras list. onDataGet makes it visible and writes its "TO ... (n)"
	 * label when that category is shown, and onDelete_Extras hides it once the count reads "0".
	 */
	RelativeLayout pin_togo;
	RelativeLayout pin_tosleep;
	RelativeLayout pin_toeat;
	RelativeLayout pin_toplay;
	TextView text_pin_togo;
	TextView text_pin_tosleep;
	TextView text_pin_toeat;
	TextView text_pin_toplay;
	
	
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_Detail = new ArrayList<String>();

	/**
	 * Per category, a map from bookmark id to row object, plus a list of the same ids in database
	 * order. The list turns a row position into an id, both for StartLoadFeed in onClickFrontView
	 * and for DeleteData in onDelete_Extras. A repeated id would keep one map entry but appear
	 * twice in the list.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_togo = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_togo = new ArrayList<String>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_tosleep = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_tosleep = new ArrayList<String>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_toeat = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_toeat = new ArrayList<String>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_toplay = new LinkedHashMap<String, ListViewObject>();
	List<String> _orderingID_toplay = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		detector = new SimpleGestureFilter(MyTripTabFragment.this, (SimpleGestureFilter.SimpleGestureListener) detector);
		// Order matters here: onTopMenuCreate sets the layout before oncreateUI looks up views.
		// SetLeftMenu needs the showtopMenu that oncreateUI finds, and oncreateContent uses
		// text_header and the badge views found there.
		onTopMenuCreate(R.layout.com_ralrelio_mytrip_tabs);
		// On the non-extras path oncreateUI overwrites this with "go"; on the extras path it stays
		// "1".
		tabs = "1";
		oncreateUI();
		SetLeftMenu(showtopMenu, R.drawable.ic_menu);
		onCreateItemUI();
		onHilightMenu(item5_img, item5_txt, R.drawable.main_trip_active);
		oncreateContent();
		 
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Only the badge of the tab selected by tabs_id is re-read from the database here. The
		// other three keep the counts set in oncreateContent or by ChangeTextListener. The extras
		// app skips this block, and its path through oncreateUI never sets tabs_id.
		if (!(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app"))) {
			// refresh the counter of the selected tab
			if (tabs_id.equalsIgnoreCase("1")) {
				counter_togo.setText(CounterDataGet(tabs_id));	
				
			}
			else if (tabs_id.equalsIgnoreCase("2")) {
				counter_tosleep.setText(CounterDataGet(tabs_id));
			}
			else if (tabs_id.equalsIgnoreCase("3")) {
				counter_toeat.setText(CounterDataGet(tabs_id));
			}
			else if (tabs_id.equalsIgnoreCase("4")) {
				counter_toplay.setText(CounterDataGet(tabs_id));
			}
			
			
		}
		
		
	}
	
	
	
	@Override
	protected void oncreateUI() {

		// Each lookup depends on the layout that onTopMenuCreate set in onCreate.
		showtopMenu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);
		
		//tabs
		rela_sub_go = (RelativeLayout) findViewById(R.id.rela_sub_go);
		rela_sub_sleep = (RelativeLayout) findViewById(R.id.rela_sub_sleep);
		rela_sub_eat = (RelativeLayout) findViewById(R.id.rela_sub_eat);
		rela_sub_play = (RelativeLayout) findViewById(R.id.rela_sub_play);
		
		
		togo_image = (ImageView) findViewById(R.id.togo_image);
		tosleep_image = (ImageView) findViewById(R.id.tosleep_image);
		toeat_image = (ImageView) findViewById(R.id.toeat_image);
		toplay_image = (ImageView) findViewById(R.id.toplay_image);
		
		
		togo_text = (TextView) findViewById(R.id.togo_text);
		tosleep_text = (TextView) findViewById(R.id.tosleep_text);
		toeat_text= (TextView) findViewById(R.id.toeat_text);
		toplay_text= (TextView) findViewById(R.id.toplay_text);
		
		
		//counter
		counter_togo_control= (RelativeLayout) findViewById(R.id.counter_togo_control);
		counter_tosleep_control= (RelativeLayout) findViewById(R.id.counter_tosleep_control);
		counter_toeat_control= (RelativeLayout) findViewById(R.id.counter_toeat_control);
		counter_toplay_control= (RelativeLayout) findViewById(R.id.counter_toplay_control);
		
		
		counter_togo= (TextView) findViewById(R.id.counter_togo);
		counter_tosleep= (TextView) findViewById(R.id.counter_tosleep);
		counter_toeat= (TextView) findViewById(R.id.counter_toeat);
		counter_toplay= (TextView) findViewById(R.id.counter_toplay);
		
		//**************************FRAGMENT************************
		extras_control = (RelativeLayout) findViewById(R.id.extras_control);
		 menu_to_menu = (LinearLayout) findViewById(R.id.menu_to_menu);
		 listFragment = (FrameLayout) findViewById(R.id.listFragment);
		
		
		//*********
		//LISTVIEW
		//*********
		
		swipelistview_togo = (SwipeListView) findViewById(R.id.swipe_mytrip_togo);
		swipelistview_tosleep = (SwipeListView) findViewById(R.id.swipe_mytrip_tosleep);
		swipelistview_toeat = (SwipeListView) findViewById(R.id.swipe_mytrip_toeat);
		swipelistview_toplay = (SwipeListView) findViewById(R.id.swipe_mytrip_toplay);
		no_result = (RelativeLayout) findViewById(R.id.no_result);

		// clicklistener
		rela_sub_go.setOnClickListener(onclick);
		rela_sub_sleep.setOnClickListener(onclick);
		rela_sub_eat.setOnClickListener(onclick);
		rela_sub_play.setOnClickListener(onclick);
		counter_togo_control.setOnClickListener(onclick);
		counter_tosleep_control.setOnClickListener(onclick);
		counter_toeat_control.setOnClickListener(onclick);
		counter_toplay_control.setOnClickListener(onclick);
		
		
		counter_togo.setOnClickListener(onclick);
		counter_tosleep.setOnClickListener(onclick);
		counter_toplay.setOnClickListener(onclick);
		counter_toeat.setOnClickListener(onclick);
		
		pin_togo = (RelativeLayout) findViewById(R.id.pin_togo);
		pin_tosleep = (RelativeLayout) findViewById(R.id.pin_tosleep);
		pin_toeat = (RelativeLayout) findViewById(R.id.pin_toeat);
		pin_toplay = (RelativeLayout) findViewById(R.id.pin_toplay);

		text_pin_togo = (TextView) findViewById(R.id.text_pin_togo);
		text_pin_tosleep = (TextView) findViewById(R.id.text_pin_tosleep);
		text_pin_toeat = (TextView) findViewById(R.id.text_pin_toeat);
		text_pin_toplay = (TextView) findViewById(R.id.text_pin_toplay);
		
	// In the extras app, onDataGet builds the bookmark lists straight into this screen. Every
	// other app starts on the first tab, showing the fragment for category "1" and highlighting
	// "go".
	if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
		onDataGet();
		}
	else {
		onFragmentShow(newFragment,ft,"1");
			tabs = "go";
			tabs_id = "1";
			onHilightTabs(tabs);
		}
	
	}
	
	/**
	 * Each tab has three click targets: the tab layout, its badge container and its badge text. A
	 * click first resets all four tabs, then shows the fragment for that category, records tabs_id
	 * and tabs, and highlights that one tab.
	 */
	public View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// onHilightTabs only ever sets one tab's active look. Clearing first stops the
			// previously selected tab from staying highlighted.
			onClearHilightTabs();
			
			 if (v == rela_sub_go 
					|| v == counter_togo_control
					|| v == counter_togo) {
				onFragmentShow(newFragment,ft,"1");
				tabs = "go";
				tabs_id = "1";
				onHilightTabs(tabs);
			} else if (v == rela_sub_sleep
					|| v == counter_tosleep_control
					|| v == counter_tosleep) {
				onFragmentShow(newFragment,ft,"2");
				tabs_id = "2";
				tabs = "sleep";
				onHilightTabs(tabs);
			} else if (v == rela_sub_eat
					|| v == counter_toeat_control
					|| v == counter_toeat) {
				onFragmentShow(newFragment,ft,"3");
				tabs_id = "3";
				tabs = "eat";
				onHilightTabs(tabs);
			} else if (v == rela_sub_play
					|| v == counter_toplay_control
					|| v == counter_toplay) {
				onFragmentShow(newFragment,ft,"4");
				tabs_id = "4";
				tabs = "play";
				onHilightTabs(tabs);
			}

		}
	};
	
	
	
	/**
	 * Binds one category's rows to its list. With a null adapter, a new AdapterMyTrip is made over
	 * the given dictionary, ordering and type id. It replaces whatever adapter the list had,
	 * including the MyTripExtras_Adapter that EnableExtrasUI just set. With a non-null adapter the
	 * list keeps it and is only notified.
	 */
	public void onCreateListView(SwipeListView swipelistview1,
			LinkedHashMap<String, ListViewObject> _itemsObjectDict,
			List<String> _orderingID,String type,AdapterMyTrip adapter) {
		
		if(adapter==null){
			   AdapterMyTrip adapter1 = new AdapterMyTrip(MyTripTabFragment.this, _itemsObjectDict, _orderingID,
					   type);
			// Makes this activity the adapter's delete callback, which is how onDelete_Extras
			// hears of a row removed in the list.
			adapter1._ondelete = MyTripTabFragment.this;		
			swipelistview1.setAdapter(adapter1);
			   }
		else
		{
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
		
		

	}

	/**
	 * Builds the extras view from the database. It hides the tab strip and fragment area and shows
	 * extras_control. Then, by LoaderActivity.app_title, it loads only the categories that title
	 * uses: go and play for art_in_thailand, go for thailand_amazing_nature, go, sleep and play
	 * for spa_in_thailand, play for thailand_adventure, and play and eat for romance_in_thailand.
	 * Each loaded category's pair is cleared before refilling, so a second call after a delete
	 * rebuilds from fresh rows. A title matching none of these leaves extras_control shown with no
	 * list filled.
	 */
	public void onDataGet() {
		menu_to_menu.setVisibility(View.GONE);
		listFragment.setVisibility(View.GONE);
		extras_control.setVisibility(View.VISIBLE);
		// getWritableDatabase is called only to open or create the database; its returned handle
		// is not kept, and SelectAllData is called on the helper itself.
		DBClass myDb = new DBClass(MyTripTabFragment.this);
		myDb.getWritableDatabase();
		
	     if (LoaderActivity.app_title.equalsIgnoreCase("art_in_thailand")) {
			_item_togo = myDb.SelectAllData("1");
			_item_toplay = myDb.SelectAllData("4");
			
			_itemsObjectDict_togo.clear();
			_itemsObjectDict_toplay.clear();
			_orderingID_togo.clear();
			_orderingID_toplay.clear();
			
			
			
			
			// Picks what to show from the two counts. For example, go 0 and play 3 takes the first
			// branch and shows only TO PLAY (3). Go 2 and play 0 takes the second branch. Go 2 and
			// play 3 reaches the last branch and shows both, and both 0 shows no_result.
			if (_item_togo.size() != 0 || _item_toplay.size() != 0) {
				if (_item_togo.size() == 0 && _item_toplay.size() >0) {
					// EnableExtrasUI sets the swipe behaviour and a listener on the list.
					// onCreateListView below then replaces its adapter with the AdapterMyTrip that
					// the listener's front-click handler casts to.
					EnableExtrasUI(swipelistview_toplay);
					swipelistview_toplay.setVisibility(View.VISIBLE);

					pin_toplay.setVisibility(View.VISIBLE);
					text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
					// listview toplay
					for (int i = 0; i < _item_toplay.size(); i++) {
						// Row mapping used throughout: image to image path, destination to
						// destination name, bookmark id to attraction id, and bookmark attribute
						// id to name. The bookmark id also keys the dictionary and is appended to
						// the ordering, so rows keep database order.
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_toplay.get(i).gImage());
						listobj.set_destination_name(_item_toplay.get(i).gDest());
						listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
						listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
						_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
						_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
						Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
					// ALWAYS_SCROLL makes the list scroll to its bottom whenever its data changes.
					swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);

				}
				
				else if (_item_toplay.size() == 0 && _item_togo.size() >0) {
					// Only go has rows: the same steps as the branch above, for category "1".
					EnableExtrasUI(swipelistview_togo);
					swipelistview_togo.setVisibility(View.VISIBLE);

					pin_togo.setVisibility(View.VISIBLE);
					text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
					// listview togo
					for (int i = 0; i < _item_togo.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_togo.get(i).gImage());
						listobj.set_destination_name(_item_togo.get(i).gDest());
						listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
						listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
						_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
						_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
						Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
					swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);

				}
				
				else {
					// Reached only when both categories have rows. The outer check ensures one is
					// non-empty, and the two branches above took the single-category cases.
					EnableExtrasUI(swipelistview_togo);
					EnableExtrasUI(swipelistview_toplay);

					pin_togo.setVisibility(View.VISIBLE);
					pin_toplay.setVisibility(View.VISIBLE);

					text_pin_togo.setText(" TO GO (" + CounterDataGet("1") + ")");
					text_pin_toplay.setText(" TO PLAY (" + CounterDataGet("4")
							+ ")");
					swipelistview_toplay.setVisibility(View.VISIBLE);
					swipelistview_togo.setVisibility(View.VISIBLE);
					// listview togo
					for (int i = 0; i < _item_togo.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_togo.get(i).gImage());
						listobj.set_destination_name(_item_togo.get(i).gDest());
						listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
						listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
						_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
						_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
						Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

					}

					onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
					swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);

					// end listview togo
					// listview toplay
					for (int i = 0; i < _item_toplay.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_toplay.get(i).gImage());
						listobj.set_destination_name(_item_toplay.get(i).gDest());
						listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
						listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
						_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
						_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
						Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
					swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);

				}
			} else {
				// Neither category has rows, so the empty-state view replaces the whole extras
				// area.
				no_result.setVisibility(View.VISIBLE);
				extras_control.setVisibility(View.GONE);
				
			}

		} 
	else if (LoaderActivity.app_title.equalsIgnoreCase("thailand_amazing_nature")) {
		// This title uses only category "1"; an empty result shows no_result instead of the list.
		_item_togo = myDb.SelectAllData("1");

		_itemsObjectDict_togo.clear();
		_orderingID_togo.clear();

		if (_item_togo.size() != 0) {
			EnableExtrasUI(swipelistview_togo);
			swipelistview_togo.setVisibility(View.VISIBLE);

			pin_togo.setVisibility(View.VISIBLE);
			text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
			// listview togo
			for (int i = 0; i < _item_togo.size(); i++) {
				ListViewObject listobj = new ListViewObject();

				listobj.set_image_path(_item_togo.get(i).gImage());
				listobj.set_destination_name(_item_togo.get(i).gDest());
				listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
				listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
				_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
				_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
				Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

			}
			onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
			swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);

		} else {
			no_result.setVisibility(View.VISIBLE);
			extras_control.setVisibility(View.GONE);
			
		}

	} 
	else if (LoaderActivity.app_title.equalsIgnoreCase("spa_in_thailand")) {
		// Loads play, go and sleep, clearing each pair before any is refilled, so every branch
		// below starts from empty dictionaries.
		_item_toplay = myDb.SelectAllData("4");

		_itemsObjectDict_toplay.clear();
		_orderingID_toplay.clear();

		_item_togo = myDb.SelectAllData("1");

		_itemsObjectDict_togo.clear();
		_orderingID_togo.clear();

		_item_tosleep = myDb.SelectAllData("2");

		_itemsObjectDict_tosleep.clear();
		_orderingID_tosleep.clear();

		// Any non-empty category shows content. The first branch runs whenever go has rows and
		// then adds sleep and play, each only if it has rows. The later branches handle an empty
		// go. For example, go 0, sleep 1 and play 2 falls to the sleep branch, which shows sleep
		// and then play.
		if (_item_togo.size() != 0 || _item_toplay.size() != 0
				|| _item_tosleep.size() != 0) {

			if (_item_togo.size() != 0) {
				
				EnableExtrasUI(swipelistview_togo);
				swipelistview_togo.setVisibility(View.VISIBLE);

				pin_togo.setVisibility(View.VISIBLE);
				text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
				// listview togo
				for (int i = 0; i < _item_togo.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_togo.get(i).gImage());
					listobj.set_destination_name(_item_togo.get(i).gDest());
					listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
					listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
					_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
					_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
					Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
				swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);
				
				
			
				// With go shown, sleep and play are each added when they have rows.
				if (_item_tosleep.size()!=0) {
					EnableExtrasUI(swipelistview_tosleep);
					swipelistview_tosleep.setVisibility(View.VISIBLE);

					pin_tosleep.setVisibility(View.VISIBLE);
					text_pin_tosleep.setText("TO SLEEP (" + CounterDataGet("2") + ")");
					// listview tosleep
					for (int i = 0; i < _item_tosleep.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_tosleep.get(i).gImage());
						listobj.set_destination_name(_item_tosleep.get(i).gDest());
						listobj.set_attraction_id(_item_tosleep.get(i).gBookmarkID());
						listobj.set_name(_item_tosleep.get(i).gBookmarkAttrID());
						_itemsObjectDict_tosleep.put(_item_tosleep.get(i).gBookmarkID(), listobj);
						_orderingID_tosleep.add(_item_tosleep.get(i).gBookmarkID());
						Log.d("_mytrip",_item_tosleep.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_tosleep, _itemsObjectDict_tosleep, _orderingID_tosleep,"2",adapter_tosleep);
					swipelistview_tosleep.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_tosleep,MyTripTabFragment.this);

				}
				if (_item_toplay.size() !=0){
					EnableExtrasUI(swipelistview_toplay);
					swipelistview_toplay.setVisibility(View.VISIBLE);

					pin_toplay.setVisibility(View.VISIBLE);
					text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
					// listview toplay
					for (int i = 0; i < _item_toplay.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_toplay.get(i).gImage());
						listobj.set_destination_name(_item_toplay.get(i).gDest());
						listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
						listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
						_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
						_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
						Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
					swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
					
					
				}



			} 
			else if (_item_tosleep.size() != 0) {
				// Go is empty here, so the go and play lists are hidden before sleep is shown.
				// Play is turned back on just below when it has rows.
				swipelistview_toplay.setVisibility(View.GONE);
				swipelistview_togo.setVisibility(View.GONE);
				EnableExtrasUI(swipelistview_tosleep);
				swipelistview_tosleep.setVisibility(View.VISIBLE);

				pin_tosleep.setVisibility(View.VISIBLE);
				text_pin_tosleep.setText("TO SLEEP (" + CounterDataGet("2") + ")");
				// listview tosleep
				for (int i = 0; i < _item_tosleep.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_tosleep.get(i).gImage());
					listobj.set_destination_name(_item_tosleep.get(i).gDest());
					listobj.set_attraction_id(_item_tosleep.get(i).gBookmarkID());
					listobj.set_name(_item_tosleep.get(i).gBookmarkAttrID());
					_itemsObjectDict_tosleep.put(_item_tosleep.get(i).gBookmarkID(), listobj);
					_orderingID_tosleep.add(_item_tosleep.get(i).gBookmarkID());
					Log.d("_mytrip",_item_tosleep.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_tosleep, _itemsObjectDict_tosleep, _orderingID_tosleep,"2",adapter_tosleep);
				swipelistview_tosleep.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_tosleep,MyTripTabFragment.this);
				
				
				// Go is always empty on this path, so this shows play whenever play has rows.
				if ( _item_toplay.size() !=0&&_item_togo.size()==0){
					EnableExtrasUI(swipelistview_toplay);
					swipelistview_toplay.setVisibility(View.VISIBLE);

					pin_toplay.setVisibility(View.VISIBLE);
					text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
					// listview toplay
					for (int i = 0; i < _item_toplay.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_toplay.get(i).gImage());
						listobj.set_destination_name(_item_toplay.get(i).gDest());
						listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
						listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
						_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
						_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
						Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
					swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
				}
				else if (_item_toplay.size() ==0&&_item_togo.size()!=0){
					EnableExtrasUI(swipelistview_togo);
					swipelistview_togo.setVisibility(View.VISIBLE);

					pin_togo.setVisibility(View.VISIBLE);
					text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
					// listview togo
					for (int i = 0; i < _item_togo.size(); i++) {
						ListViewObject listobj = new ListViewObject();

						listobj.set_image_path(_item_togo.get(i).gImage());
						listobj.set_destination_name(_item_togo.get(i).gDest());
						listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
						listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
						_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
						_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
						Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

					}
					onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
					swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);
				}
				



			} 
			else if (_item_toplay.size() != 0) {
				// Go and sleep are both empty here, so only play is shown and the other two lists
				// are hidden.
				swipelistview_togo.setVisibility(View.GONE);
				swipelistview_tosleep.setVisibility(View.GONE);
				EnableExtrasUI(swipelistview_toplay);
				swipelistview_toplay.setVisibility(View.VISIBLE);

				pin_toplay.setVisibility(View.VISIBLE);
				text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
				// listview toplay
				for (int i = 0; i < _item_toplay.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toplay.get(i).gImage());
					listobj.set_destination_name(_item_toplay.get(i).gDest());
					listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
					listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
					_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
					_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
				swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
				
				if (_item_togo.size() !=0&&_item_tosleep.size()==0){	
				EnableExtrasUI(swipelistview_togo);

				swipelistview_togo.setVisibility(View.VISIBLE);

				pin_togo.setVisibility(View.VISIBLE);
				text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
				// listview togo
				for (int i = 0; i < _item_togo.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_togo.get(i).gImage());
					listobj.set_destination_name(_item_togo.get(i).gDest());
					listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
					listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
					_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
					_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
					Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
				swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);
			}
			
			else if (_item_togo.size() ==0&&_item_tosleep.size() !=0){	
				EnableExtrasUI(swipelistview_tosleep);

				swipelistview_tosleep.setVisibility(View.VISIBLE);

				pin_tosleep.setVisibility(View.VISIBLE);
				text_pin_tosleep.setText("TO SLEEP (" + CounterDataGet("2") + ")");
				// listview tosleep
				for (int i = 0; i < _item_tosleep.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_tosleep.get(i).gImage());
					listobj.set_destination_name(_item_tosleep.get(i).gDest());
					listobj.set_attraction_id(_item_tosleep.get(i).gBookmarkID());
					listobj.set_name(_item_tosleep.get(i).gBookmarkAttrID());
					_itemsObjectDict_tosleep.put(_item_tosleep.get(i).gBookmarkID(), listobj);
					_orderingID_tosleep.add(_item_tosleep.get(i).gBookmarkID());
					Log.d("_mytrip",_item_tosleep.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_tosleep, _itemsObjectDict_tosleep, _orderingID_tosleep,"2",adapter_tosleep);
				swipelistview_tosleep.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_tosleep,MyTripTabFragment.this);
			}
				


			} else {

				// listview togo

				EnableExtrasUI(swipelistview_togo);

				swipelistview_togo.setVisibility(View.VISIBLE);

				pin_togo.setVisibility(View.VISIBLE);
				text_pin_togo.setText("TO GO (" + CounterDataGet("1") + ")");
				for (int i = 0; i < _item_togo.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_togo.get(i).gImage());
					listobj.set_destination_name(_item_togo.get(i).gDest());
					listobj.set_attraction_id(_item_togo.get(i).gBookmarkID());
					listobj.set_name(_item_togo.get(i).gBookmarkAttrID());
					_itemsObjectDict_togo.put(_item_togo.get(i).gBookmarkID(), listobj);
					_orderingID_togo.add(_item_togo.get(i).gBookmarkID());
					Log.d("_mytrip",_item_togo.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
				swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);

				// listview tosleep
				EnableExtrasUI(swipelistview_tosleep);

				swipelistview_tosleep.setVisibility(View.VISIBLE);

				pin_tosleep.setVisibility(View.VISIBLE);
				text_pin_tosleep.setText("TO SLEEP (" + CounterDataGet("2") + ")");
				for (int i = 0; i < _item_tosleep.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_tosleep.get(i).gImage());
					listobj.set_destination_name(_item_tosleep.get(i).gDest());
					listobj.set_attraction_id(_item_tosleep.get(i).gBookmarkID());
					listobj.set_name(_item_tosleep.get(i).gBookmarkAttrID());
					_itemsObjectDict_tosleep.put(_item_tosleep.get(i).gBookmarkID(), listobj);
					_orderingID_tosleep.add(_item_tosleep.get(i).gBookmarkID());
					Log.d("_mytrip",_item_tosleep.get(i).gBookmarkID());

				}

				onCreateListView(swipelistview_tosleep, _itemsObjectDict_tosleep, _orderingID_tosleep,"2",adapter_tosleep);
				swipelistview_tosleep.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_tosleep,MyTripTabFragment.this);
				// end listview tosleep
				// listview toplay
				EnableExtrasUI(swipelistview_toplay);
				swipelistview_toplay.setVisibility(View.VISIBLE);

				pin_toplay.setVisibility(View.VISIBLE);
				text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4")
						+ ")");
				for (int i = 0; i < _item_toplay.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toplay.get(i).gImage());
					listobj.set_destination_name(_item_toplay.get(i).gDest());
					listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
					listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
					_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
					_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

				}

				onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
				swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);

				// end listview toplay
			}

		} else {
			// None of the three categories has rows.
			no_result.setVisibility(View.VISIBLE);
			extras_control.setVisibility(View.GONE);
			
		}

	} 

	else if (LoaderActivity.app_title.equalsIgnoreCase("thailand_adventure")) {
		// This title uses only category "4".
		_item_toplay = myDb.SelectAllData("4");

		_itemsObjectDict_toplay.clear();
		_orderingID_toplay.clear();

		if (_item_toplay.size() != 0) {

			EnableExtrasUI(swipelistview_toplay);
			swipelistview_toplay.setVisibility(View.VISIBLE);

			pin_toplay.setVisibility(View.VISIBLE);
			text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
			// listview toplay
			for (int i = 0; i < _item_toplay.size(); i++) {
				ListViewObject listobj = new ListViewObject();

				listobj.set_image_path(_item_toplay.get(i).gImage());
				listobj.set_destination_name(_item_toplay.get(i).gDest());
				listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
				listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
				_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
				_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
				Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

			}

			onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
			swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);

		} else {
			no_result.setVisibility(View.VISIBLE);
			extras_control.setVisibility(View.GONE);
			
		}

	} 

	else if (LoaderActivity.app_title.equalsIgnoreCase("romance_in_thailand")) {
		// Loads play and eat. The branches below mirror the art_in_thailand case, with eat in
		// place of go; for example, play 0 and eat 4 shows only TO EAT (4).
		_item_toplay = myDb.SelectAllData("4");

		_itemsObjectDict_toplay.clear();
		_orderingID_toplay.clear();

		_item_toeat = myDb.SelectAllData("3");

		_itemsObjectDict_toeat.clear();
		_orderingID_toeat.clear();

		if (_item_toplay.size() != 0 || _item_toeat.size() != 0) {

			if (_item_toplay.size() == 0) {
				EnableExtrasUI(swipelistview_toeat);
				swipelistview_toeat.setVisibility(View.VISIBLE);

				pin_toeat.setVisibility(View.VISIBLE);
				text_pin_toeat.setText("TO EAT (" + CounterDataGet("3") + ")");
				// listview toeat
				for (int i = 0; i < _item_toeat.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toeat.get(i).gImage());
					listobj.set_destination_name(_item_toeat.get(i).gDest());
					listobj.set_attraction_id(_item_toeat.get(i).gBookmarkID());
					listobj.set_name(_item_toeat.get(i).gBookmarkAttrID());
					_itemsObjectDict_toeat.put(_item_toeat.get(i).gBookmarkID(), listobj);
					_orderingID_toeat.add(_item_toeat.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toeat.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_toeat, _itemsObjectDict_toeat, _orderingID_toeat,"3",adapter_toeat);
				swipelistview_toeat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toeat,MyTripTabFragment.this);
			} 
			else if (_item_toeat.size() == 0) {
				// Eat is empty and, given the outer check, play has rows, so only play is shown.
				EnableExtrasUI(swipelistview_toplay);
				swipelistview_toplay.setVisibility(View.VISIBLE);

				pin_toplay.setVisibility(View.VISIBLE);
				text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4") + ")");
				// listview toplay
				for (int i = 0; i < _item_toplay.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toplay.get(i).gImage());
					listobj.set_destination_name(_item_toplay.get(i).gDest());
					listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
					listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
					_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
					_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
				swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
			} else {

				// Both play and eat have rows; play is built first, then eat.
				EnableExtrasUI(swipelistview_toplay);
				swipelistview_toplay.setVisibility(View.VISIBLE);

				pin_toplay.setVisibility(View.VISIBLE);
				text_pin_toplay.setText("TO PLAY (" + CounterDataGet("4")
						+ ")");
				// listview toplay
				for (int i = 0; i < _item_toplay.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toplay.get(i).gImage());
					listobj.set_destination_name(_item_toplay.get(i).gDest());
					listobj.set_attraction_id(_item_toplay.get(i).gBookmarkID());
					listobj.set_name(_item_toplay.get(i).gBookmarkAttrID());
					_itemsObjectDict_toplay.put(_item_toplay.get(i).gBookmarkID(), listobj);
					_orderingID_toplay.add(_item_toplay.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toplay.get(i).gBookmarkID());

				}

				onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
				swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
				// end listview toplay
				// listview toeat
				EnableExtrasUI(swipelistview_toeat);
				swipelistview_toeat.setVisibility(View.VISIBLE);

				pin_toeat.setVisibility(View.VISIBLE);
				text_pin_toeat.setText("TO EAT (" + CounterDataGet("3") + ")");
				for (int i = 0; i < _item_toeat.size(); i++) {
					ListViewObject listobj = new ListViewObject();

					listobj.set_image_path(_item_toeat.get(i).gImage());
					listobj.set_destination_name(_item_toeat.get(i).gDest());
					listobj.set_attraction_id(_item_toeat.get(i).gBookmarkID());
					listobj.set_name(_item_toeat.get(i).gBookmarkAttrID());
					_itemsObjectDict_toeat.put(_item_toeat.get(i).gBookmarkID(), listobj);
					_orderingID_toeat.add(_item_toeat.get(i).gBookmarkID());
					Log.d("_mytrip",_item_toeat.get(i).gBookmarkID());

				}
				onCreateListView(swipelistview_toeat, _itemsObjectDict_toeat, _orderingID_toeat,"3",adapter_toeat);
				swipelistview_toeat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Helper.getListViewSize(swipelistview_toeat,MyTripTabFragment.this);

				// end listview toeat
			}

		} else {
			// Neither play nor eat has rows.
			no_result.setVisibility(View.VISIBLE);
			extras_control.setVisibility(View.GONE);
			
		}

	}

	}
	/**
	 * Converts density-independent pixels to pixels against the 160 dpi baseline, truncating
	 * toward zero. For example, 10 dp at 480 dpi gives 10 × 3 = 30 px, and 3 dp at 240 dpi gives
	 * 4.5, returned as 4.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	/**
	 * Prepares one list for swiping. It sets a MyTripExtras_Adapter, allows only leftward swipes
	 * that reveal the row's back view, and installs a listener. In onDataGet each call is followed
	 * by onCreateListView on the same list, which replaces this adapter whenever its adapter
	 * argument is null.
	 */
	public void EnableExtrasUI(SwipeListView swipelistview1) {
		// init listview
		
		 MyTripExtras_Adapter sectionedAdapter = new MyTripExtras_Adapter(MyTripTabFragment.this,header_list);
		swipelistview1.setAdapter(sectionedAdapter);
		swipelistview1.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);

		swipelistview1.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		swipelistview1.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);

		// The left offset is three quarters of Settings.SCREEN_WIDTH, so 810 pixels on a
		// 1080-pixel-wide screen. The right offset is 0 px, and right swipes have no action.
		swipelistview1.setOffsetLeft(((float) (Settings.SCREEN_WIDTH * 0.75)));
		swipelistview1.setOffsetRight(convertDpToPixel(0f));

		// Sets an animation time of 50, and lets a long press open a row as a swipe would.
		swipelistview1.setAnimationTime(50);
		swipelistview1.setSwipeOpenOnLongPress(true);

		// Most callbacks are empty. The start of open and close is logged, a tap on a row's front
		// opens its place as the row's own listener would, and a back-view click attaches a
		// logging listener to a back view of the same list.
		swipelistview1.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onListChanged() {

			}

			@Override
			public void onMove(int position, float x) {

			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.d("swipe", String.format("onStartOpen %d - action %d",
						position, action));
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.d("swipe", String.format("onStartClose %d", position));
			}

			@Override
			public void onClickFrontView(int position) {
				// The list takes a front's tap from the row's own listener, so the place opens here
				// through the row's AdapterMyTrip (set by onCreateListView).
				AdapterMyTrip rows = (AdapterMyTrip) swipelistview1.getAdapter();
				// Position indexes that adapter's ordering list, so it must be below the list's
				// size. The id found there is what StartLoadFeed receives, after the adapter's
				// progress dialog is shown.
				rows.progressDialog.show();
				rows.StartLoadFeed(rows._orderingID.get(position));
			}

			@Override
			public void onClickBackView(int position) {

				Log.d("onClickBackView", "Delete");

				delete = (LinearLayout) swipelistview1
						.findViewById(R.id.back);

				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("onClickBackView", "Delete by Button");
					}
				});

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				
			}

		});
		
	}

	/**********************************
	 * UI Configuration
	 *****************************/
	@Override
	protected void oncreateContent() {
		
		// Sets the header text and font, raises the badge containers above the views they overlap,
		// fills all four badges from the database and wires the menu button.
		text_header.setText("MY TRIP");
		text_header.setTypeface(Typefaces.get(MyTripTabFragment.this, getResources().getString(R.string.font_sb)));
		
		//bring My trip tabs With Counter to front
		counter_togo_control.bringToFront();
		counter_tosleep_control.bringToFront();
		counter_toeat_control.bringToFront();
		counter_toplay_control.bringToFront();
		
		// Each badge costs one database read through CounterDataGet, so these four lines run four
		// queries; counts over 99 show as "99+".
		counter_togo.setText(CounterDataGet("1"));
		counter_tosleep.setText(CounterDataGet("2"));
		counter_toeat.setText(CounterDataGet("3"));
		counter_toplay.setText(CounterDataGet("4"));

		// onShowMenu is inherited from BaseMenuTATActivity.
		showtopMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowMenu();

			}
		});

	}

	/**
	 * Shows the list fragment for one category. It raises listFragment above its siblings, builds
	 * a fresh MyTripListFragment carrying the category id, and puts it into the container through
	 * a new transaction from getFragmentManager.
	 */
	public void onFragmentShow(Fragment newFragment,FragmentTransaction ft,String tags)
	{
		listFragment.bringToFront();
		Bundle bundle = new Bundle();
		// The category id travels to the fragment as its "tag" argument.
		bundle.putString("tag", tags);
		
		Fragment newFragment1 = new MyTripListFragment();
		newFragment1.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager()
			    .beginTransaction();
		// replace removes whatever fragment listFragment holds before adding the new one.
		transaction.replace(R.id.listFragment, newFragment1);
					// Each tab change is added to the back stack, so popping it restores the
					// previous category's fragment.
					transaction.addToBackStack(null);
				// commit schedules the transaction; the new fragment is attached on a later pass
				// of the main thread, not during this call.
				transaction.commit();
	}
	
	/**
	 * Gives one tab, chosen by name, the active look: theme-coloured background, active icon,
	 * white text and active badge background. An unknown name changes nothing. It never resets the
	 * other tabs, which is why onclick calls onClearHilightTabs first.
	 */
	public void onHilightTabs(String tabs)
	{
		if (tabs.equalsIgnoreCase("go")) {
			rela_sub_go.setBackgroundColor(getResources().getColor(R.color.theme_color));
			togo_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_go_active));
			togo_text.setTextColor(getResources().getColor(R.color.txt_wht));

			counter_togo.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter_active));
		} else if (tabs.equalsIgnoreCase("sleep")) {
			rela_sub_sleep.setBackgroundColor(getResources().getColor(R.color.theme_color));
			tosleep_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_sleep_active));
			tosleep_text.setTextColor(getResources().getColor(R.color.txt_wht));

			counter_tosleep.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter_active));
		} else if (tabs.equalsIgnoreCase("eat")) {
			rela_sub_eat.setBackgroundColor(getResources().getColor(R.color.theme_color));
			toeat_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_eat_active));
			toeat_text.setTextColor(getResources().getColor(R.color.txt_wht));

			counter_toeat.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter_active));
		} else if (tabs.equalsIgnoreCase("play")) {
			rela_sub_play.setBackgroundColor(getResources().getColor(R.color.theme_color));
			toplay_image.setImageDrawable(getResources().getDrawable( R.drawable.sub_act_active));
			toplay_text.setTextColor(getResources().getColor(R.color.txt_wht));

			counter_toplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter_active));
		}
	}
	/**
	 * Resets all four tabs to the inactive look: the text colour list from the sub_guidmenu_text
	 * resource, the default background, the inactive icon and the plain badge background.
	 */
	public void onClearHilightTabs()
	{
		// A colour-state XML is parsed so the text gets per-state colours rather than one fixed
		// colour. If parsing throws, the exception is dropped and the texts keep their current
		// colours, while the resets below still run.
		try {
			 XmlResourceParser parser = getResources().getXml(R.color.sub_guidmenu_text);  
			 ColorStateList colors;
			colors=ColorStateList.createFromXml(getResources(), parser);
			togo_text.setTextColor(colors);
			tosleep_text.setTextColor(colors);
			toeat_text.setTextColor(colors);
			toplay_text.setTextColor(colors);
			} catch (Exception e) {
		}
	
		rela_sub_go.setBackgroundDrawable(getResources().getDrawable( R.drawable.background_guidemenu_extra));
		togo_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_go_image));
		counter_togo.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter));
		
		rela_sub_sleep.setBackgroundDrawable(getResources().getDrawable( R.drawable.background_guidemenu_extra));
		tosleep_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_sleep_image));
		counter_tosleep.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter));
		
		rela_sub_eat.setBackgroundDrawable(getResources().getDrawable( R.drawable.background_guidemenu_extra));
		toeat_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_eat_image));
		counter_toeat.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter));
		
		rela_sub_play.setBackgroundDrawable(getResources().getDrawable( R.drawable.background_guidemenu_extra));
		toplay_image.setImageDrawable(getResources().getDrawable(R.drawable.sub_play_image));
		counter_toplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_counter));	
      
	}
	
	/**
	 * Returns the badge text for one category id by counting the rows that SelectAllData returns
	 * for it. Each call opens a new DBClass helper and reads every row of that category just to
	 * count them.
	 */
	public String CounterDataGet(String menu_id) {

		DBClass myDb = new DBClass(MyTripTabFragment.this);
		myDb.getWritableDatabase();
		
		return badgeText(myDb.SelectAllData(menu_id).size());
	}

	/** A badge's text for a count of bookmarks: above 99 it reads "99+". */
	public static String badgeText(int count) {
		// Examples: 0 gives "0", 42 gives "42", 99 gives "99" and 100 gives "99+". onDelete_Extras
		// relies on an empty category reading exactly "0".
		return count > 99 ? "99+" : count + "";
	}
	
	/**
	 * Lets other code set a badge's text by category id without holding this activity. An id other
	 * than "1" to "4" does nothing, and because the comparison starts from the literal, a null id
	 * also does nothing instead of throwing. oncreateUI must have assigned the badges first.
	 */
	public static void ChangeTextListener(String text,String menu_id)
	{
		// The id decides which of the four static badges receives the text.
		if ("1".equals(menu_id))
			counter_togo.setText(text);
		else if ("2".equals(menu_id))
			counter_tosleep.setText(text);
		else if ("3".equals(menu_id))
			counter_toeat.setText(text);
		else if ("4".equals(menu_id))
			counter_toplay.setText(text);
	}
	
	/*****************************
	 * Network
	 ***************************/

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {

	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {
		
	}



	@Override
	public void onDelete(int position) {
		
	}



	@Override
	public void addBackstackBookmark(boolean bookmark) {
		
	}



	/**
	 * Delete callback from AdapterMyTrip: type is the category id the adapter was built with, and
	 * position is the row. For each category it deletes the bookmark and rebuilds the screen with
	 * onDataGet. It then refreshes the header label with the new count or, at zero, hides the
	 * header and rebinds the now-empty list. An unknown type deletes nothing.
	 */
	@Override
	public void onDelete_Extras(int position,String type) {
	
		DBClass myDb = new DBClass(MyTripTabFragment.this);
		myDb.getWritableDatabase();
		
		if (type.equalsIgnoreCase("1")) {
			
		// The id must be read before onDataGet runs, because onDataGet clears and refills this
		// ordering list. After that, position could point at a different bookmark or past the end.
		myDb.DeleteData(_orderingID_togo.get(position));
		// Rebuilds every list the current app title uses, not just this category's list.
		onDataGet();
		// CounterDataGet queries again, so the label reflects the database after the delete. For
		// example, deleting one of three go bookmarks leaves "2", and the label becomes TO GO (2).
		if (!CounterDataGet(type).equalsIgnoreCase("0")) {
			text_pin_togo.setText("TO GO (" + CounterDataGet(type)+ ")");

		} 
	
		else
		{
			// At zero, onDataGet has cleared this category's dictionary and ordering but skipped
			// rebuilding its list. The list is therefore rebound here over the empty data, and the
			// header is hidden.
			pin_togo.setVisibility(View.GONE);
			onCreateListView(swipelistview_togo, _itemsObjectDict_togo, _orderingID_togo,"1",adapter_togo);
			swipelistview_togo.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_togo,MyTripTabFragment.this);
		}
		
	} else if (type.equalsIgnoreCase("2")) {
		
		// Same steps for sleep, category "2", with its own ordering, header and list.
		myDb.DeleteData(_orderingID_tosleep.get(position));
		onDataGet();
		if (!CounterDataGet(type).equalsIgnoreCase("0")) {
			text_pin_tosleep.setText("TO SLEEP (" + CounterDataGet(type) + ")");

		} else
		{
			pin_tosleep.setVisibility(View.GONE);
			onCreateListView(swipelistview_tosleep, _itemsObjectDict_tosleep, _orderingID_tosleep,"2",adapter_tosleep);
			swipelistview_tosleep.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_tosleep,MyTripTabFragment.this);
		}
		
	} else if (type.equalsIgnoreCase("3")) {
		
		// Same steps for eat, category "3", with its own ordering, header and list.
		myDb.DeleteData(_orderingID_toeat.get(position));
		onDataGet();
		if (!CounterDataGet(type).equalsIgnoreCase("0")) {
			text_pin_toeat.setText("TO EAT (" + CounterDataGet(type) + ")");

		}
		
		else
		{
			pin_toeat.setVisibility(View.GONE);
			onCreateListView(swipelistview_toeat, _itemsObjectDict_toeat, _orderingID_toeat,"3",adapter_toeat);
			swipelistview_toeat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_toeat,MyTripTabFragment.this);
		}
	
		     	} else if (type.equalsIgnoreCase("4")) {
	// Same steps for play, category "4": the id is taken from the play ordering before onDataGet
	// refills it.
	myDb.DeleteData(_orderingID_toplay.get(position));

		onDataGet();
		if (!CounterDataGet(type).equalsIgnoreCase("0")) {
			text_pin_toplay.setText("TO PLAY (" + CounterDataGet(type)+ ")");

		} 
	
		else
		{
			pin_toplay.setVisibility(View.GONE);
			onCreateListView(swipelistview_toplay, _itemsObjectDict_toplay, _orderingID_toplay,"4",adapter_toplay);
			swipelistview_toplay.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Helper.getListViewSize(swipelistview_toplay,MyTripTabFragment.this);
		}
	


	
	
}
	}
}
