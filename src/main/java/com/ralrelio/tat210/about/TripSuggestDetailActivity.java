/*
 * Shows one suggested trip: a darkened header image, a horizontal pager with one page per trip
 * day, and a list of the stops for the selected day. onCreate reads the trip fields from the
 * intent extras, sizes the looping pager from the day count, requests the trip feed and builds the
 * views. When the feed arrives, onHttpLoaderSuccess fills the per-day maps, dismisses the progress
 * dialog, attaches the pager adapter and shows day 1. Each page change comes back through
 * _changepage, which maps the virtual page to a day index and rebuilds the list adapter for that
 * day.
 */
package com.ralrelio.tat210.about;

import Utilities.Typefaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.adapter.AdapterSuggestDetail;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripSuggestDetailActivity extends BaseTATActivity implements HttpLoader.HttpLoaderInterface,TripSuggestPagerAdapter.onChangepage,TripSuggestPagerAdapter.onHoverpage,AdapterSuggestDetail.LoadHeightList {

	ImageView left_menu,image_suggest_head;
	TextView text_header,text_sub_header,head_top,subhead_top;
	ListView listview_suggest;
	AdapterSuggestDetail mAdapter;
	StickyScrollView ScrollView; 
	/**
	 * The pager and its sizing values are static, so they are shared by every instance of this
	 * activity; onCreate recomputes the sizes from each trip's day count.
	 */
	public static ViewPager pager;
	public static int PAGES = 4;
	public static int LOOPS = 1000;
	/**
	 * Starting at the midpoint of PAGES * LOOPS virtual pages lets the user swipe many times in
	 * both directions. PAGES * 500 is always a multiple of PAGES, so the first page maps to day
	 * index 0.
	 */
	public static int FIRST_PAGE = PAGES * LOOPS / 2;
	public static float BIG_SCALE = 1.0f;
	public static float SMALL_SCALE = 1.0f;
	public static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	public static int Previes = PAGES * LOOPS / 2;
	public static int Next = PAGES * LOOPS / 2;
	public static int CURRENT_TAB = 0;
	ArrayList<String> _OrderingID = new ArrayList<String>();		
	/**
	 * Maps each day number 1..trip_count_day to itself; it is filled in onCreate.
	 */
	LinkedHashMap<Integer,Integer> trip_day = new LinkedHashMap<Integer, Integer>();
	FrameLayout frame_pager;
	/**
	 * Zero-based index of the selected day; the feed URL and the "day_" keys use it plus one.
	 */
	int _change_days =0;
	List<String> image_list = new ArrayList<String>();
	RelativeLayout view_page,pager_nav;
	TripSuggestPagerAdapter madapter;

	LinkedHashMap<String, ListViewObject> _itemsObjectDict_days  = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_days 		 	   = new LinkedHashMap<String, ListViewObject>();
	ArrayList<String> _orderingID_days 							   = new ArrayList<String>();
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_detail = new LinkedHashMap<String, ListViewObject>();
	LinkedHashMap<String, ListViewObject> selects_detail 		   = new LinkedHashMap<String, ListViewObject>();
	ArrayList<String> _orderingID_detail 							   = new ArrayList<String>();
	protected List<HttpLoaderObject> listHttpLoader                = new Stack<HttpLoaderObject>();			
	String trip_id,trip_image,trip_name,trip_content,trip_destination_name;
	int trip_count_day;
	List<String> trip_id_list = new ArrayList<String>();
	List<String> days_name = new ArrayList<String>();
	/**
	 * Keys "day_1".."day_N", each mapped to that day's trip ids in feed order; those ids index
	 * _itemsObjectDict_detail.
	 */
	LinkedHashMap<String, List<String>> days_Itemdict = new LinkedHashMap<String, List<String>>();
	String content_desc = "";
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_suggest_detail);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			
			trip_id = extras.getString("trip_id");
			trip_image = extras.getString("trip_image");
			trip_name = extras.getString("trip_name"); 
			trip_content = extras.getString("trip_content"); 
			// getInt gives 0 when the extra is absent; _changepage takes pos % PAGES, so it needs
			// a day count above zero.
			trip_count_day = extras.getInt("trip_count_day");
			trip_destination_name = extras.getString("trip_dest_name");
			
			Log.d("check_extras",trip_content+"  \n "+trip_name);
		}
		
		// For a 5-day trip: PAGES 5, FIRST_PAGE = 5 * 1000 / 2 = 2500, and 2500 % 5 = 0, which is
		// day_1.
		PAGES  = trip_count_day;	
		LOOPS  = 1000;
		FIRST_PAGE 	 = PAGES * LOOPS / 2;
		BIG_SCALE 		 = 1.0f;
		SMALL_SCALE	 = 1.0f;
		DIFF_SCALE 	 = BIG_SCALE - SMALL_SCALE;
		Previes 		 = PAGES * LOOPS / 2;
		Next			 = PAGES * LOOPS / 2;
		
		for(int i=1;i<=trip_count_day;i++){
			trip_day.put(i, i);	
		}
		
		// The request goes out before the views exist. The success handler uses progressDialog,
		// pager and listview_suggest, which oncreateUI creates.
		startloadfeedDetail(trip_id);
		oncreateUI();
		oncreateContent();
		
		
	}

	/**
	 * Sums the unconstrained measured heights of the first items rows by asking the adapter for a
	 * fresh view for each one. Rows of 120, 80 and 200 px give 400. items must not exceed the
	 * adapter's count.
	 */
	public static int getItemHeightofListView(ListView listView, int items){
        ListAdapter mAdapter = listView.getAdapter();
        int listviewElementsheight = 0;
        for (int i = 0; i < items; i++) {
            View childView = mAdapter.getView(i, null, listView);
            childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listviewElementsheight +=  childView.getMeasuredHeight();
        }
        Log.d("listviewElementsheight",listviewElementsheight+"");
        return listviewElementsheight;
    }

	@Override
	protected void oncreateUI() {
		
		progressDialog = new ProgressDialog(this);
		// The dialog stays up until the feed is parsed; only onHttpLoaderSuccess dismisses it.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
		progressDialog.setTitle(getResources().getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		
		left_menu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);
		text_sub_header = (TextView) findViewById(R.id.text_sub_header);
		listview_suggest = (ListView) findViewById(R.id.listview_suggest);
		frame_pager = (FrameLayout) findViewById(R.id.frame_pager);
		image_suggest_head = (ImageView) findViewById(R.id.image_suggest_head);
		ScrollView = (StickyScrollView) findViewById(R.id.ScrollView);
		listview_suggest.bringToFront();
		listview_suggest.setFocusable(false);
		
		image_suggest_head.getLayoutParams().height=(int) (Settings.SCREEN_HEIGHT*0.68);
		
		head_top = (TextView) findViewById(R.id.head_top);
		subhead_top = (TextView) findViewById(R.id.sub_top);
		
		subhead_top.setText(trip_content);
		head_top.setText(trip_name);
		
		
		frame_pager.getLayoutParams().height=(int) (Settings.SCREEN_HEIGHT*0.20);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(3);
		// A negative margin of 40% of the screen width makes neighbouring pages overlap the
		// current one; for example, 1080 px gives a margin of -432 px.
		pager.setPageMargin((int) -(Settings.SCREEN_WIDTH*0.40));
		// This is set again in onCreateListViewPager after the adapter is attached.
		pager.setCurrentItem(FIRST_PAGE);
		
		imageloader.displayImage(trip_image,image_suggest_head,options,new ImageLoadingListener() {			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}	
			@Override
			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				image_suggest_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The loaded header is replaced by a darkened copy so the title text stays
				// readable over it.
				image_suggest_head.setImageBitmap(ProcessingBitmap(loadedImage));
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}		
		});
		
		left_menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
		text_header.setText("Trip Suggestion");	
		text_header.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_sb)));
		text_sub_header.setVisibility(View.VISIBLE);
		// Needs the trip_dest_name extra, since toUpperCase is called on it directly.
		text_sub_header.setText(trip_destination_name.toUpperCase());
		
		left_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * Builds the pager adapter once over image_list and days_name. Later calls only notify it, so
	 * the adapter reads the same list objects that the feed parser appends to. runOnUiThread runs
	 * the work on the UI thread whichever thread calls this method.
	 */
	public void onCreateListViewPager() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(madapter == null){
					
					madapter = new TripSuggestPagerAdapter(TripSuggestDetailActivity.this,getSupportFragmentManager(), image_list,days_name);
					madapter._change=TripSuggestDetailActivity.this;
					madapter._hover=TripSuggestDetailActivity.this;
					pager.setAdapter(madapter);
					// The adapter is also the page-change listener; it reports selections back
					// through _changepage on this activity.
					pager.setOnPageChangeListener(madapter);
					pager.setCurrentItem(FIRST_PAGE);
			        pager.setOffscreenPageLimit(3);
		
				
				} else {
					madapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void oncreateContent() {
		
	}

	public HttpLoader getHTTPLoader(){ 
		return Settings.HTTPLoader;
	} 	

	// Load the trip detail feed
	public void startloadfeedDetail(String trip_id){
		// The feed is requested for the selected day number, which is 1 on first load; the
		// response still holds all days.
		String url = UrlCreator.getTripDetailFeed(trip_id,(_change_days+1)+"");
		Bundle tag = new Bundle();
		// This flag tells onHttpLoaderSuccess that the response is the trip detail feed.
		tag.putBoolean("LOAD_FEED_DETAIL", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, this, false, null, false);
		// Each request handle is kept in listHttpLoader.
		listHttpLoader.add(temp);
		Log.w("url", url);
	}
	
	
	
	
	
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try { 
			
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject",jsonObject+"");
			String errorCode	=	jsonObject.getString("error_code");
			jsonObject.getString("error_msg");	
			
			// An error_code of "0" marks success; any other value leaves every structure
			// unchanged.
			if(errorCode.equals("0")) {
				Log.d("tagHTTP",httpObject.tag+"");
				if(httpObject.tag.getBoolean("LOAD_FEED_DETAIL")) {
					
					JSONObject result_get = jsonObject.getJSONObject("result");					
					
					// For a 2-day trip this reads "day_1" and "day_2" from result. Each day must
					// be a non-empty array, because its first entry supplies the pager image and
					// page title.
					for(int i=1;i<=trip_count_day;i++){
						
						// A new list each day keeps the id lists stored in days_Itemdict separate.
						trip_id_list = new ArrayList<String>();
						String days = "day_"+i;
						
						Log.d("Image_path",days);
						
						JSONArray result_arr = result_get.getJSONArray(days);
						image_list.add(result_arr.getJSONObject(0).getString("pic_path"));
						days_name.add(result_arr.getJSONObject(0).getString("destination_name"));
						Log.d("Image_path",result_arr.getJSONObject(0).getString("pic_path"));
						
						for(int j=0;j<result_arr.length();j++){
							
							ListViewObject listobj = new ListViewObject();
							JSONObject result_day = result_arr.getJSONObject(j);
							
							listobj.set_trip_detail_place_name(result_day.getString("title"));
							listobj.set_trip_detail_content(result_day.getString("content"));
							Log.d("content_suggest",result_day.getString("content").length()+"");
							listobj.set_trip_detail_dest_name(result_day.getString("destination_name"));
							
							// The detail map is keyed by trip_id. A repeated id replaces the
							// earlier object, while the id is still added again to both id lists.
							_itemsObjectDict_detail.put(result_day.getString("trip_id"), listobj);	
							_orderingID_detail.add(result_day.getString("trip_id"));
							trip_id_list.add(result_day.getString("trip_id"));
							
						}
						days_Itemdict.put(days, trip_id_list);
					}
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
					// The pager and the day list are built only after every day is parsed. A JSON
					// error earlier in the loop skips this, because the catch below ends the
					// handler.
					onCreateListViewPager();
					LoadDetailDay();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Makes the same darkened copy as in TripSuggestAdapter: the image is drawn, painted over in
	 * black, then redrawn at alpha 170 of 255.
	 */
	private Bitmap ProcessingBitmap(Bitmap bm1) {
	    
	    int w = bm1.getWidth();
	   
	    
	    int h = bm1.getHeight();
	    
	    Bitmap.Config config = bm1.getConfig();
	    if(config == null){
	        config = Bitmap.Config.ARGB_8888;
	    }

	    Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
	    Canvas newCanvas = new Canvas(newBitmap);

	    newCanvas.drawBitmap(bm1, 0, 0, null);
	    newCanvas.drawColor(Color.BLACK);

	    Paint paint = new Paint();
	    paint.setAlpha(170);
	    newCanvas.drawBitmap(bm1, 0, 0, paint);
	    
	    return newBitmap;
	}
		
	
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {		
		
	}
	
	@Override
	public void _changepage(int pos) {
		
		// Reduces the virtual page to a day index; with PAGES 5, page 2503 gives 3, which loads
		// "day_4".
		_change_days = pos % PAGES;
		Log.d("TripPosition",(pos%PAGES)+"");
		LoadDetailDay();
		
	}

	
	public void LoadDetailDay(){
		String days = "day_"+(_change_days+1);
		// A new adapter is built on every day change over the shared detail map and day index, and
		// it is told which day key to show.
		mAdapter = new AdapterSuggestDetail(TripSuggestDetailActivity.this,_itemsObjectDict_detail,days_Itemdict,trip_count_day,days);
		mAdapter.listener_adapter=TripSuggestDetailActivity.this;
		listview_suggest.setAdapter(mAdapter); 
		listview_suggest.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		Helper.getListViewSize(listview_suggest,TripSuggestDetailActivity.this);
		
	}

	@Override
	public void _hoverpage(int state) {
		
		
	}
	
	
	/**
	 * Scales the view's bitmap by the smaller of the two ratios. With a bound of 300 and a 600x400
	 * bitmap, xScale 0.5 and yScale 0.75 give 0.5, so the result is 300x200 and the view height
	 * becomes 200. The drawable must be a BitmapDrawable and the layout params must be
	 * RelativeLayout ones.
	 */
	public void scaleImage(ImageView view, int boundBoxInDp,Context _context)
    {
        // Get the ImageView and its bitmap
        Drawable drawing = view.getDrawable();
        Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();

        // Get current dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

     // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.  
        float xScale = ((float) boundBoxInDp) / width;
        float yScale = ((float) boundBoxInDp) / height;
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        width = scaledBitmap.getWidth();
        height = scaledBitmap.getHeight();

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's height to match the scaled image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(params); 
    }
    
    /**
     * Rounds dp times the screen density; 48 dp gives 96 px at density 2.0 and 72 px at density
     * 1.5.
     */
    public int dpToPx(int dp,Context _context) 
    {
        float density = _context.getResources().getDisplayMetrics().density;
        Log.d("dpToPx",Math.round((float)dp * density)+"");
        return Math.round((float)dp * density);
    }

	@Override
	public void listenerAdapter() {
		Log.d("listenerAdapter","listenerAdapter");
	}

	
	
}
