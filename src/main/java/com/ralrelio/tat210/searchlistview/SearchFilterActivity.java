/*
 * Runs a place search screen where both of its modes start from one search box. Typing three or
 * more characters starts GetDataTask2, which requests a keyword feed. Its response fills mItems
 * and mPlaceIds in step, and Populate turns those names into the sectioned rows that
 * PinnedHeaderAdapter shows, with ListFilter narrowing them by prefix. Pressing the keyboard's
 * search action instead pages through a location-based search, using page_num, until the server
 * reports pagination "0", then shows the results in list_view_full through SearchAdapter. A tap in
 * either list requests a detail feed whose first entry is passed to DetailActivity.
 */
package com.ralrelio.tat210.searchlistview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.google.android.gms.maps.model.LatLng;
import com.ralrelio.tat210.adapter.SearchAdapter;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import googlemaps.GPSTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the HttpLoader listener for every request it starts. Successful responses arrive in
 * onHttpLoaderSuccess, which tells the three request kinds apart by the boolean key in each
 * request's tag Bundle.
 */
public class SearchFilterActivity extends BaseTATActivity implements HttpLoader.HttpLoaderInterface{

	/**
	 * Place names from the latest keyword response, in server order. ListFilter filters them, and
	 * the tap handler looks a tapped row up here to find its place id.
	 */
	ArrayList<String> mItems;
	/**
	 * Section data for PinnedHeaderAdapter, rebuilt by each Populate run together with mListItems.
	 */
	ArrayList<Integer> mListSectionPos;
	/**
	 * Rows shown in mListView. Populate replaces this list rather than clearing it, so an adapter
	 * built on the old list keeps that list.
	 */
	ArrayList<String> mListItems;
	/**
	 * Place ids parallel to mItems: index i of each comes from the same response item.
	 */
	LinkedList<String> mPlaceIds;
	PinnedHeaderListView mListView;
	PinnedHeaderAdapter mAdaptor;
	EditText mSearchView;
	ProgressBar mLoadingView;
	private ProgressDialog progressDialog;
	/**
	 * Latest type-ahead task. Its cancelled flag decides whether a keyword response may rebuild
	 * the list.
	 */
	GetDataTask2 getDataTask;
	
	RelativeLayout search_control;
	ListView list_view_full;
	SearchAdapter sadapter;
	JSONObject result;
	JSONObject result_search;
	HttpLoaderObject search_loader;
	Populate task_show_search;
	RelativeLayout no_result;

	/**
	 * True while a keyboard search is running. The exception handler uses it to retry that search
	 * once.
	 */
	boolean search_full = false;
	AlertDialog dialog;
	private String search_txt;
	/**
	 * False while Populate is building rows and true after it has posted them.
	 */
	public boolean wait_state_task = false;
	TextView text_close;

	GPSTracker gpsTracker;
	LatLng myloc;
	
	/**
	 * Each request started by this class is added here, whatever its kind.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String,ListViewObject>();
	/**
	 * Results of the paged keyboard search, keyed by id. _orderingID_Search gives the row order
	 * that SearchAdapter and the tap handler use.
	 */
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_Search = new LinkedHashMap<String,ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_search = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_store_with_page = new LinkedHashMap<String, ListViewObject>();
	
	List<String> _orderingID = new ArrayList<>();
	List<String> _orderingID_Search = new ArrayList<>();
	/**
	 * Page index sent with the paged search. It is reset to 0 for each new search and raised by
	 * one for each page that is not the last.
	 */
	int page_num = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loading Dialog in case of data does'nt come
		progressDialog = new ProgressDialog(this);
		// Cancelable, so the user can dismiss a request that never answers. It is shown before a
		// full search or a detail request and dismissed when that response is handled.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait_dialog));
		progressDialog.setTitle(getResources()
				.getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);

		gpsTracker = new GPSTracker(SearchFilterActivity.this);
		
		// Read only here, so a null result blocks the keyboard search until the screen is created
		// again.
		myloc = getMyLocation();
		setupViews();

		task_show_search = new Populate();
		getDataTask = new GetDataTask2();
		
		mItems = new ArrayList<String>();
		mListSectionPos = new ArrayList<Integer>();
		mListItems = new ArrayList<String>();
		mPlaceIds = new LinkedList<String>();
		// mSearchView must exist before restoring, so setupViews runs first. The list is rebuilt
		// only when both saved lists are non-empty, matching onSaveInstanceState, which skips
		// empty lists; then the new empty lists above are kept. The names and place ids are
		// restored too, so a row of the rebuilt list opens its place.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mListItems")) {
				mListItems = savedInstanceState.getStringArrayList("mListItems");
				mListSectionPos = savedInstanceState
						.getIntegerArrayList("mListSectionPos");
			}
			mItems.addAll(savedInstanceState.getStringArrayList("mItems"));
			mPlaceIds.addAll(savedInstanceState.getStringArrayList("mPositions"));
			if (mListItems != null && mListItems.size() > 0
					&& mListSectionPos != null && mListSectionPos.size() > 0) {
				setListAdaptor();
			}
			String constraint = savedInstanceState.getString("constraint");
			if (constraint != null && constraint.length() > 0) {
				mSearchView.setText(constraint);
				setIndexBarViewVisibility(constraint);
			}
		}
		
		
	}
	
	/**
	 * Returns the tracker's latitude and longitude as a LatLng. When the tracker cannot provide a
	 * location, it asks the user to turn location on and returns null.
	 */
	public LatLng getMyLocation() {
		LatLng currentposition = null;

		// check if GPS enabled
		if (gpsTracker.canGetLocation()) {

			Location position = new Location("");
			position.setLatitude(gpsTracker.latitude);
			position.setLongitude(gpsTracker.longitude);

			currentposition = new LatLng(gpsTracker.latitude,
					gpsTracker.longitude);

		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gpsTracker.showSettingsAlert();
		}
		return currentposition;
	}


	/**
	 * Inflates main_act and wires the search box, both lists and the close text. It must run
	 * before anything reads the view fields.
	 */
	private void setupViews() {
		setContentView(R.layout.main_act);
		mSearchView = (EditText) findViewById(R.id.search_view);
		mLoadingView = (ProgressBar) findViewById(R.id.loading_view);
		mListView = (PinnedHeaderListView) findViewById(R.id.list_view);
		search_control = (RelativeLayout) findViewById(R.id.search_control);
		list_view_full = (ListView) findViewById(R.id.list_view_full);
		text_close = (TextView) findViewById(R.id.text_close);
		no_result = (RelativeLayout) findViewById(R.id.no_result);
		mSearchView.setFocusable(true);


		no_result.setVisibility(View.GONE);

		// Taps in the paged result list map the row position through _orderingID_Search to a
		// stored result, then request that place's detail.
		list_view_full.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ListViewObject listobj = _itemsObjectDict_Search
						.get(_orderingID_Search.get(pos));
				startloadfeedDetail(listobj.get_attraction_id());
			}

		});

		mSearchView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Without a location nothing is searched: the settings alert is shown
							// again, as when the screen opened.
							if (myloc == null) {
								gpsTracker.showSettingsAlert();
								return true;
							}
							// A new search starts from empty results and page 0. sadapter is
							// dropped so that onCreateListView builds a fresh adapter over the new
							// data.
							list_view_full.setVisibility(View.VISIBLE);
							search_full = true;
							_itemsObjectDict_Search.clear();
							_orderingID_Search.clear();
							result_search = new JSONObject();
							sadapter = null;
							page_num = 0;
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
							mListView.setVisibility(View.GONE);
							progressDialog.show();
							// An extras_app build searches with the Extras URL, keyed by
							// LoaderActivity.app_title rather than the application id.
							if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {							
								startloadfeedListViewExtras(LoaderActivity.app_title,mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
							}else{
								startloadfeedListView(mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
							}							
							
							
						}
						// Every editor action is reported as handled, whether or not it was a
						// search.
						return true;
					}
				});

		mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard request is posted, so it runs after this focus callback returns. It
				// is sent whether focus was gained or lost.
				mSearchView.post(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mSearchView, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}

		});

		text_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing the screen.
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				finish();
			}
		});

		// The search control takes 80% of the screen width: 1080 px gives 864 px, and the cast
		// drops any fraction.
		search_control.getLayoutParams().width = (int) (Settings.SCREEN_WIDTH * 0.8);

	}
	


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The watcher is attached only here, after onCreate has restored the saved text, so that
		// setText call does not start a request.
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Reacts to each edit and first switches back from the paged result list to mListView. Three
	 * or more characters request a keyword feed and refilter the shown rows. An empty box clears
	 * the names and refilters. One or two characters only hide the no-result panel.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			mListView.setVisibility(View.VISIBLE);
			list_view_full.setVisibility(View.GONE);
			search_txt = s.toString();
			if (search_txt.length() == 3) {
				// mItems is emptied before the request, so a filter pass that runs before the
				// response arrives finds no names.
				mItems.clear();
				getDataTask = new GetDataTask2();
				getDataTask.execute(search_txt);
				if (mAdaptor != null && search_txt != null) {
					mAdaptor.getFilter().filter(search_txt);
				}
			} else if (search_txt.length() == 0) {
				no_result.setVisibility(View.GONE);
				mItems.clear();
				if (mAdaptor != null && search_txt != null) {
					mAdaptor.getFilter().filter(search_txt);
				}
			} else if (search_txt.length() > 3) {
				mItems.clear();
				getDataTask = new GetDataTask2();
				getDataTask.execute(search_txt);

				if (mAdaptor != null && search_txt != null) {
					mAdaptor.getFilter().filter(search_txt);
				}
			}else{
				no_result.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Abstract Method of TextWatcher Interface.
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Abstract Method of TextWatcher Interface.
			
		}
	};

	/**
	 * Builds mListItems and mListSectionPos from a list of names off the UI thread, then installs
	 * a new adapter or shows the empty or no-result state. Each helper sets the visibility of the
	 * same three views: the list, the spinner and no_result.
	 */
	private class Populate extends
			AsyncTask<ArrayList<String>, Void, Void> {

		private void showLoading(View contentView, View loadingView,
				View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		private void showContent(View contentView, View loadingView,
				View emptyView) {
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

		private void showNoresultText(View contentView, View loadingView,
				View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		private void showEmptyText(View contentView, View loadingView,
				View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

		protected void onPreExecute() {
			showLoading(mListView, mLoadingView, no_result);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			// New lists, so the shown adapter keeps its own until onPostExecute sets the new one.
			mListItems = new ArrayList<String>();
			mListSectionPos = new ArrayList<Integer>();
			ArrayList<String> items = params[0];
			wait_state_task = false;
			// Rows are built only while mItems holds names, even though the list that is iterated
			// is the one passed in, which may be a filtered part.
			if (mItems.size() > 0) {
				String prev_section = "";
				String current_item;
				String current_section;
				// A section starts whenever the upper-cased first letter differs from the previous
				// name's. For "apple", "avocado", "Banana", sections start at "apple" and
				// "Banana". Names keep their given order, so one letter forms one section only
				// when its names are adjacent.
				for (int i = 0; i < items.size(); i++) {
					current_item = items.get(i).toString();
					current_section = current_item.substring(0, 1).toUpperCase(
							Locale.getDefault());
					if (!prev_section.equals(current_section)) {
						mListItems.add(current_item);
						mListSectionPos.add(mListItems.indexOf(current_section));
						prev_section = current_section;
					} else {
						mListItems.add(current_item);
					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (!isCancelled()) {
				// With no rows, a box shorter than three characters hides all three views, and a
				// longer one shows no_result.
				if (mListItems.size() <= 0) {
					if (mSearchView.getText().length() < 3) {
						showEmptyText(mListView, mLoadingView, no_result);
					} else {
						showNoresultText(mListView, mLoadingView, no_result);
					}
				} else {
					setListAdaptor();
					showContent(mListView, mLoadingView, no_result);
				}
			}
			// Set even when the task was cancelled.
			wait_state_task = true;
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds a fresh PinnedHeaderAdapter over the current rows, which also serves as the list's
	 * scroll listener. It then installs the letter preview view and the row tap handler.
	 */
	private void setListAdaptor() {
		mAdaptor = new PinnedHeaderAdapter(this, mListItems,
				mListSectionPos);
		mListView.setAdapter(mAdaptor);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View previewTextView = inflater.inflate(R.layout.preview_view,
				mListView, false);
		mListView.setPreviewView(previewTextView);
		mListView.setOnScrollListener(mAdaptor);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's name finds its place id: mItems and mPlaceIds hold the names and
				// place ids of the LOAD_FEED response in step, and the rows may be a filtered part.
				position = mItems.indexOf(parent.getItemAtPosition(position));
				Log.d("PositinSearch",mPlaceIds.get(position)+" : "+position);
				progressDialog.show();
				startloadfeedDetail(mPlaceIds.get(position));
				
			}
		});

	}

	/**
	 * The index bar shows only when there is no filter text: it is hidden for "ca" and shown for
	 * "".
	 */
	private void setIndexBarViewVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			mListView.setIndexBarVisibility(false);
		} else {
			mListView.setIndexBarVisibility(true);
		}
	}

	/**
	 * Filters mItems by prefix on a worker thread and hands the names that match to a new Populate
	 * run.
	 */
	public class ListFilter extends Filter {

		/**
		 * Keeps the items that start with the given constraint, ignoring case.
		 */

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both sides are lower-cased with the default locale, so "Ca" keeps "Cafe" and
			// "cafeteria" but not "Arcade".
			String filterStr = constraint.toString().toLowerCase(
					Locale.getDefault());
			FilterResults result = new FilterResults();
			
			
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<String> filterItems = new ArrayList<String>();
				synchronized (this) {
					for (int i = 0; i < mItems.size(); i++) {
						String item = mItems.get(i);
						if (item.toLowerCase(Locale.getDefault()).startsWith(filterStr)) {
							filterItems.add(item);
						}
					}
					
					result.count = filterItems.size();
					result.values = filterItems;
				}
			} else {
				// An empty constraint returns mItems itself, not a copy.
				synchronized (this) {
					result.count = mItems.size();
					result.values = mItems;
				}
			}
			return result;
		}

		/**
		 * Rebuilds the sectioned list from the filtered items.
		 */
		@Override
		protected void publishResults(CharSequence constraint,
				Filter.FilterResults results) {
			ArrayList<String> filtered = (ArrayList<String>) results.values;
			setIndexBarViewVisibility(constraint.toString());
			// Each publish starts a separate Populate task, with the filtered names as its only
			// parameter.
			new Populate().execute(filtered);
		}
	}

	// when close window/orientaion change

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Empty lists of rows are not saved, so onCreate finds null for them and skips the rebuild.
		if (mListItems != null && mListItems.size() > 0) {
			outState.putStringArrayList("mListItems", mListItems);
		}
		if (mListSectionPos != null && mListSectionPos.size() > 0) {
			outState.putIntegerArrayList("mListSectionPos", mListSectionPos);
		}
		outState.putStringArrayList("mItems", mItems);
		// mPlaceIds is a LinkedList, so it is copied into an ArrayList, as putStringArrayList
		// requires.
		outState.putStringArrayList("mPositions", new ArrayList<String>(mPlaceIds));
		String constraint = mSearchView.getText().toString();
		if (constraint != null && constraint.length() > 0) {
			outState.putString("constraint", constraint);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sends the keyword request from a background thread. Its onPreExecute and onPostExecute do
	 * nothing.
	 */
	private class GetDataTask2 extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected String doInBackground(String... params) {
			// Each run of whitespace becomes one %20, so "thai  food" becomes "thai%20food". The
			// result is written back into search_txt, which the watcher also sets.
			search_txt = search_txt.replaceAll("\\s+", "%20");
			task_show_search = new Populate();
			if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {							
				startloadfeedExtra(search_txt);
			}else{
				startloadfeed(search_txt);
			}		
			
			// The LOAD_FEED response sections mItems once it has filled them; the 500 ms pause
			// only holds back the next task.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The encoded text is returned, but onPostExecute ignores it.
			return search_txt;
		}

	}

	@Override
	protected void oncreateUI() {

	}

	@Override
	protected void oncreateContent() {

	}

	/**
	 * Every request goes through the shared loader held in Settings.
	 */
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}
	
	public void startloadfeedListView(String search_word, String lat, String lng) {
		// cancel(true) interrupts the pending type-ahead task's sleep, and its LOAD_FEED response
		// then does not rebuild the list.
		getDataTask.cancel(true);
		// Each single space becomes %20, so "thai  food" becomes "thai%20%20food", unlike the
		// type-ahead encoding.
		search_word = search_word.replace(" ", "%20");
		String url;
		// page_num is sent as text: "0" on the first request of a search.
		url = UrlCreator.getSearchListViewFilter(
				ApplicationConfig.APPLICATION_ID, ApplicationConfig.MENU_ID,search_word,lat, lng,page_num+"");

		Bundle tag = new Bundle();
		// The tag key routes the response to the paging branch of onHttpLoaderSuccess.
		tag.putBoolean("LOAD_FEED_ListView", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, true);
		listHttpLoader.add(temp);

		Log.w("url", url);
	}
	
	/**
	 * Same as startloadfeedListView, but builds the Extras URL from app_title instead of the
	 * application id.
	 */
	public void startloadfeedListViewExtras(String app_title,String search_word ,String lat,String lng) {
		getDataTask.cancel(true);
		search_word = search_word.replace(" ", "%20");
		String url;
		url = UrlCreator.getSearchListViewFilterExtras(app_title,ApplicationConfig.MENU_ID,search_word,lat,lng,page_num+"");

		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_ListView", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, true);
		listHttpLoader.add(temp);

		Log.w("url", url);
	}
	/**
	 * Requests the keyword feed for the type-ahead list. The keyword arrives already encoded by
	 * GetDataTask2.
	 */
	public void startloadfeed(String keyword) {
		String url;
		url = UrlCreator.getSearchFilter(ApplicationConfig.APPLICATION_ID,
				ApplicationConfig.MENU_ID,keyword);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);

		// The loader object is kept in search_loader as well as on listHttpLoader.
		search_loader = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(search_loader);

		Log.w("url", url);
	}	
	
	/**
	 * Extras variant of startloadfeed, keyed by LoaderActivity.app_title.
	 */
	public void startloadfeedExtra(String keyword) {
		String url;
		url = UrlCreator.getSearchFilterExtra(LoaderActivity.app_title,
				ApplicationConfig.MENU_ID,keyword);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED", true);

		search_loader = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(search_loader);

		Log.w("url", url);
	}	
	
	/**
	 * Requests one place's detail feed. Both lists call it with an id from their own data, and the
	 * response opens DetailActivity.
	 */
	public void startloadfeedDetail(String attract_value ) {
		String url;

		url = UrlCreator.getDetailFeed(attract_value,
				ApplicationConfig.MENU_ID);
		

		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag,
				HttpLoader.PRIORITY.HIGH, this, false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);		

	}
	
	/**
	 * Parses each response and dispatches on its tag. LOAD_FEED refills the type-ahead names,
	 * LOAD_FEED_Detail opens the detail screen, and LOAD_FEED_ListView collects a page and
	 * requests the next. A response whose error_code is not "0" matches no branch.
	 */
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Log.d("jsonObject", ""+jsonObject);
			if (jsonObject.getString("error_code").equals("0")) {
				
				// getBoolean returns false for a key the tag lacks, so each response matches just
				// the branch for the key its request set.
				if (httpObject.tag.getBoolean("LOAD_FEED")) {
					result = new JSONObject();
					result = jsonObject.getJSONObject("result");
					Log.d("Result", ""+result);
					JSONArray sortArray;	
					sortArray = result.getJSONArray("item");
					mItems.clear();
					mPlaceIds.clear();
					// mItems and mPlaceIds are filled in step, so index i of each refers to the
					// same place.
					for (int i = 0; i < sortArray.length(); i++) {
						JSONObject results = sortArray.getJSONObject(i);
						
						mPlaceIds.add(results.getString("place_id"));
						Log.d("place_id", results.getString("name"));
						mItems.add(results.getString("name"));

					}
					// Populate is started on the UI thread. It is skipped when a keyboard search
					// has cancelled the type-ahead task.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!getDataTask.isCancelled()) {
								new Populate().execute(mItems);
							}
						}
					});
				} else if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();

						}
					});
					
					
					// The dictionary and the ordering are cleared before JsonUtilities.DetailFeed
					// fills them. The first entry in the ordering is the place that is shown.
					_itemsObjectDict_Detail.clear();
					_orderingID.clear();
					selects_detail = JsonUtilities.DetailFeed(
							jsonObject,
							_itemsObjectDict_Detail,this);
					for (Map.Entry<String, ListViewObject> entry : selects_detail
							.entrySet()) {
						_itemsObjectDict_Detail.put(entry.getKey(),
								entry.getValue());
						_orderingID.add(entry.getKey());
						Log.d("_Dict_Detail", entry.getKey());
					}

					ListViewObject listobj = _itemsObjectDict_Detail
							.get(_orderingID.get(0));
					ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();

					// Each field of that entry goes to DetailActivity as an extra, and the images
					// go as a string list.
					Intent toDetail = new Intent(this, DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
					toDetail.putExtra("_dest_name",
							listobj.get_destination_name());
					toDetail.putExtra("share", listobj.get_share_url());
					toDetail.putExtra("_detail", listobj.get_subheader());
					toDetail.putExtra("_address", listobj.get_address());
					toDetail.putExtra("_phone", listobj.get_phone());
					toDetail.putExtra("_lat", listobj.get_lat());
					toDetail.putExtra("_lon", listobj.get_lon());
					toDetail.putExtra("_bookmark", listobj.get_bookmark());
					toDetail.putExtra("_attr_id", listobj.get_attraction_id());
					toDetail.putExtra("menu_id", listobj.get_menu_id());
					toDetail.putStringArrayListExtra("_image_list", image_list);

					startActivity(toDetail);
				} else if(httpObject.tag.getBoolean("LOAD_FEED_ListView"))	{
					
					Log.d("pagination",jsonObject.getString("pagination"));
					// Every page is parsed, the last one too. "0" marks the end of the pages;
					// otherwise request the next one
					result_search = jsonObject.getJSONObject("result");
					selects_search = JsonUtilities.readListItemSearch(
							result_search , _itemsObjectDict_Search,this);
					if(jsonObject.getString("pagination").equalsIgnoreCase("0")){
						
						// Entries are appended to _orderingID_Search in map order. A key that is
						// already present is appended again, while put replaces its dictionary
						// value.
						for (Map.Entry<String, ListViewObject> entry : selects_search
								.entrySet()) {
							_orderingID_Search.add(entry.getKey());
							_itemsObjectDict_Search.put(entry.getKey(), entry.getValue());
						}
						Log.d("_itemsObjectDict_Search", _itemsObjectDict_Search.size()+"");
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
						
						// onCreateListView posts its own UI work, so it can be called from here.
						onCreateListView();
					}
					else{
						
						// page_num is raised before the next request is built from it.
						page_num++ ;
						if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {							
							// The next page reuses the current box text and myloc.
							startloadfeedListViewExtras(LoaderActivity.app_title,mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
						}else{
							startloadfeedListView(mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
						}	
						}
					
				}
			}

		} catch (Exception e) {
			// Any exception from any branch lands here, including JSON errors and an empty detail
			// feed. In full-search mode it clears the results and restarts paging from page 0, once
			// per search: a failure after that only leaves the dialog shown.
			if(search_full){
				search_full = false;
				_itemsObjectDict_Search.clear();
				_orderingID_Search.clear();
				result_search = new JSONObject();
				sadapter = null;
				page_num = 0;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.show();
					}
				});
				if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {							
					startloadfeedListViewExtras(LoaderActivity.app_title,mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
				}else{
					startloadfeedListView(mSearchView.getText().toString(), myloc.latitude+"", myloc.longitude+"");
				}	
				
				// The list is refreshed at once over the cleared data, before the retried pages
				// arrive.
				onCreateListView();
				
			}
			Log.e("SearchException", e.getMessage());

	}
	}


	/**
	 * Failed requests get no handling here, so the dialog and the lists stay as they were.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {

	}
	

	/**
	 * Shows the paged results. The first call after a search creates SearchAdapter over
	 * result_search and the shared dictionary and ordering. Later calls only notify it, because
	 * the adapter was given those same collection objects.
	 */
	public void onCreateListView() {
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sadapter == null) {
					sadapter = new SearchAdapter(SearchFilterActivity.this, result_search,
							_itemsObjectDict_Search, _orderingID_Search);
					// A bookmark change in a row only redraws the list.
					sadapter.addbk = new SearchAdapter.onbookmark() {
						public void AddBK(int position) {
							sadapter.notifyDataSetChanged();
						}
					};
					list_view_full.setAdapter(sadapter);
				} else {
					sadapter.notifyDataSetChanged();
				}
			}
		});

	}	

}
