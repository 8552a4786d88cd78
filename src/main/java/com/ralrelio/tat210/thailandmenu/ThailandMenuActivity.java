/*
 * Shows a horizontally scrolling carousel of ten Thai destinations and sets the screen background
 * to a blurred, darkened image of the selected one. onCreate fills six parallel resource lists in
 * the same destination order and combines them, index by index, into InfoList. It then builds the
 * layout and attaches a ViewPager to a ThailandPagerAdapter, which reports page selection and
 * scroll state back through _changepage and _hoverpage. The pager has 10000 virtual pages, each
 * mapped to one of the ten entries by position % PAGES, and it opens at check_page, which
 * prepareAppID picks from ApplicationConfig.APPLICATION_ID. When scrolling settles, _hoverpage
 * redraws the drawer background for the entry stored in pages.
 */
package com.ralrelio.tat210.thailandmenu;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.BaseMenuTATActivity;
import com.ralrelio.tat210dayproject.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import configuration.NetworkConfiguration;
import configuration.Settings;

import database.DBClass;
import database.sInfo;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.TopDrawer;

public class ThailandMenuActivity extends BaseMenuTATActivity implements View.OnClickListener,
		ThailandPagerAdapter.onChangepage, ThailandPagerAdapter.onHoverpage {
	
	FragmentTransaction ft;
	Fragment newFragment;
	
	/**
	 * Create UI
	 */
	TextView dest_text, top_dest, item1, item2, item3, item4, item5;
	ImageView showtopMenu;
	RelativeLayout view_page, pager_nav;
	static RelativeLayout drawer;
	private TextView mContentTextView;
	private MenuDrawer mDrawer;
	private LinearLayout mdMenu;
	
	/**Create Viewpager*/
	public ViewPager pager;
	ThailandPagerAdapter madapter;
    PageIndicator mIndicator;
    /**
     * PAGES is the number of real entries and LOOPS repeats them, so the adapter exposes PAGES *
     * LOOPS = 10000 pages. FIRST_PAGE sits in the middle so the user can scroll either way.
     */
    public static final int PAGES = 10;
    public static final int LOOPS = 1000;
    /**
     * BIG_SCALE and SMALL_SCALE are both 1.0 and DIFF_SCALE is 0.0, so every scale the adapter
     * computes works out to 1.0 and pages are drawn unscaled.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 1.0f;
    public static final float DIFF_SCALE = 0.0f;
    public static final int FIRST_PAGE = 5000;
    public static int Previes = 5000;
    public static int Next = 5000;
    public static int CURRENT_TAB = 0;
    /**
     * pages holds the current entry index from 0 to 9 and is set in _changepage. check_page is the
     * starting pager position and check_background is the entry whose image forms the first
     * background; prepareAppID sets both.
     */
    public int pages = 0, check_page = 0, check_background = 0;
    /**
     * Written by the runnable in setBitmap and read back as that method's return value.
     */
    Bitmap newImg;
     
    /**
     * Array
     */
    List<Integer> bullet_list = new ArrayList<Integer>();
    List<Integer> card_list = new ArrayList<Integer>();
    List<Integer> bg_list = new ArrayList<Integer>();
    List<Integer> app_icon_list = new ArrayList<Integer>();
    List<String> app_id_list = new ArrayList<String>();
    List<String> app_name_list = new ArrayList<String>();
    List<sInfo> InfoList = new ArrayList<sInfo>();
    
    /**
     * Makes the listfragment container visible and adds an AlertNetworkDialog to it with the
     * argument warn=main. The transaction goes on the back stack, so Back removes the dialog.
     */
    public void onErrorShow(Fragment newFragment, FragmentTransaction ft){
        findViewById(R.id.listfragment).setVisibility(View.VISIBLE);
        Bundle inc = new Bundle();
        inc.putString("warn", "main");
        newFragment = new AlertNetworkDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        newFragment.setArguments(inc);
        transaction.add(R.id.listfragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// The check runs on every resume, so the alert also appears when the user returns to the
    	// activity while offline.
    	if(!NetworkConfiguration.CheckNetworkStatus(this)){
    		onErrorShow(newFragment, ft);
    	}
    }
    
	/**
	 * Intial CreateLayout
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prepare calls must run before LoadDataThailand, which reads every list at the same
		// index. prepareAppID also sets check_page and check_background, which setPagerContent
		// uses later.
		prepareBullet();
		prepareappIcon();
		prepareAppID();
		prepareAppName();
		prepareBG();
		prepareCard();
		LoadDataThailand();
		onTopMenuCreate(R.layout.com_ralrelio_thailandmenu_activity);
		onCreateItemUI();
		onHilightMenu(item3_img, item3_txt, R.drawable.main_th_active);
		// oncreateUI must run before setPagerContent because it assigns drawer, and
		// setPagerContent sets that view's background.
		oncreateUI();
		setPagerContent();
		oncreateContent();
	}

	/**
	 * Each prepare method appends ten entries in one fixed destination order. The lists are
	 * parallel, so any entry added or moved in one list must be mirrored in all the others and in
	 * the id checks of prepareAppID.
	 */
	public void prepareBullet(){
		bullet_list.add(R.drawable.bullet_bkk); 
	    bullet_list.add(R.drawable.bullet_pty);
	    bullet_list.add(R.drawable.bullet_hua);
	    bullet_list.add(R.drawable.bullet_aya);
	    bullet_list.add(R.drawable.bullet_cmi);
	    bullet_list.add(R.drawable.bullet_cri);
	    bullet_list.add(R.drawable.bullet_ubn);
	    bullet_list.add(R.drawable.bullet_udn);
	    bullet_list.add(R.drawable.bullet_kbi);
	    bullet_list.add(R.drawable.bullet_pkt);
	}
	
	public void prepareCard(){
		card_list.add(R.drawable.th_card_bkk); 
		card_list.add(R.drawable.th_card_pty);
		card_list.add(R.drawable.th_card_hua);
		card_list.add(R.drawable.th_card_aya);
		card_list.add(R.drawable.th_card_cmi);
		card_list.add(R.drawable.th_card_cri);
		card_list.add(R.drawable.th_card_ubn);
		card_list.add(R.drawable.th_card_udn);
		card_list.add(R.drawable.th_card_kbi);
	    card_list.add(R.drawable.th_card_pkt);
	}
	
	public void prepareBG(){
	    bg_list.add(R.drawable.th_bg_bkk); 
	    bg_list.add(R.drawable.th_bg_pty);
	    bg_list.add(R.drawable.th_bg_hua);
	    bg_list.add(R.drawable.th_bg_aya);
	    bg_list.add(R.drawable.th_bg_cmi);
	    bg_list.add(R.drawable.th_bg_cri);
	    bg_list.add(R.drawable.th_bg_ubn);
	    bg_list.add(R.drawable.th_bg_udn);
	    bg_list.add(R.drawable.th_bg_kbi);
	    bg_list.add(R.drawable.th_bg_pkt);
	}
	
	public void prepareappIcon(){
	    app_icon_list.add(R.drawable.app_bkk);
	    app_icon_list.add(R.drawable.app_pty);
	    app_icon_list.add(R.drawable.app_hua);
	    app_icon_list.add(R.drawable.app_aya);
	    app_icon_list.add(R.drawable.app_cmi);
	    app_icon_list.add(R.drawable.app_cri);
	    app_icon_list.add(R.drawable.app_ubn);
	    app_icon_list.add(R.drawable.app_udn);
	    app_icon_list.add(R.drawable.app_kbi);
	    app_icon_list.add(R.drawable.app_pkt);
	}
	
	public void prepareAppID(){
	    app_id_list.add("219");
	    app_id_list.add("469");
	    app_id_list.add("240");
	    app_id_list.add("229");
	    app_id_list.add("101");
	    app_id_list.add("102");
	    app_id_list.add("587");
	    app_id_list.add("588");
	    app_id_list.add("344");
	    app_id_list.add("350");
	    
        /**
         * Check Selection
         */
        if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("219")){
        	check_background = 0;
        	check_page = 5000;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("469")){
        	check_background = 1;
        	check_page = 5001;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("240")){
        	check_background = 2;
        	check_page = 5002;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("229")){
        	check_background = 3;
        	check_page = 5003;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("101")){
        	check_background = 4;
        	check_page = 5004;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("102")){
        	check_background = 5;
        	check_page = 5005;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("587")){
        	check_background = 6;
        	check_page = 5006;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("588")){
        	check_background = 7;
        	check_page = 5007;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("344")){
        	check_background = 8;
        	check_page = 5008;
        } else if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("350")){
        	check_background = 9;
        	check_page = 5009;
        } else {
        	check_background = 0;
        	check_page = 5000;
        }
    }
	
	public void prepareAppName(){
		app_name_list.add("BANGKOK");
	    app_name_list.add("PATTAYA");
	    app_name_list.add("HUA HIN");
	    app_name_list.add("AYUTTHAYA");
	    app_name_list.add("CHIANG MAI");
	    app_name_list.add("CHIANG RAI");
	    app_name_list.add("UBON RATCHATHANI");
	    app_name_list.add("UDON THANI");
	    app_name_list.add("KRABI");
	    app_name_list.add("PHUKET");
	}
	
	public void LoadDataThailand(){
		// The loop runs over the size of bullet_list, so the other five lists need at least as
		// many entries or get() throws IndexOutOfBoundsException.
		for (int i = 0; i < bullet_list.size(); i++){
			sInfo cMember = new sInfo();
			cMember.sBullet(bullet_list.get(i));
			cMember.sBGImage(bg_list.get(i));
			Log.d("Item_dict", ""+String.valueOf(card_list.get(i)));
			cMember.sCardImage(card_list.get(i));
			cMember.sIcon(app_icon_list.get(i));
			cMember.sInfoID(app_id_list.get(i));
			cMember.sName(app_name_list.get(i));
			InfoList.add(cMember);
		}
		
		for (int i = 0; i < InfoList.size(); i++){
			Log.d("Item_dict", ""+InfoList.get(i).gImageCard());
		}
	}
	
    public void setPagerContent(){ 
    	pager = (ViewPager)findViewById(R.id.pager);
		// Keeps up to ten pages on each side attached, so the adapter's onPageScrolled can find
		// the current, next and previous fragments by their tags.
		pager.setOffscreenPageLimit(InfoList.size());
		// A negative margin of a quarter of the screen width makes adjacent pages overlap, so
		// parts of the neighbours show beside the current page.
		pager.setPageMargin(-Settings.SCREEN_WIDTH/4); 
		madapter = new ThailandPagerAdapter(ThailandMenuActivity.this, getSupportFragmentManager(), InfoList);
		// The adapter calls back through these two fields, so they must be set before the pager
		// starts reporting page changes.
		madapter._change = this;
		madapter._hover = this;
		pager.setAdapter(madapter);

		// View.setBackground exists only from API 16 (Jelly Bean); older devices use the
		// deprecated setBackgroundDrawable instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    // Sets the first background from check_background, because no page-change callback has
		    // fired yet.
		    setBackgroundV16Plus(drawer, ProcessingBitmap(InfoList.get(check_background).gImageBG()));
		} else {
		    setBackgroundV16Minus(drawer, ProcessingBitmap(InfoList.get(check_background).gImageBG()));
		}
		
        mIndicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        mIndicator.setCountPage(InfoList.size());
        // The indicator takes over the pager's page-change listener, so the adapter is registered
        // through the indicator to keep receiving selection and scroll-state events.
        mIndicator.setOnPageChangeListener(madapter);
        // Opens in the middle of the virtual range at the configured destination, for example 5000
        // for entry 0, which leaves about 5000 pages to scroll in each direction.
        pager.setCurrentItem(check_page);
	}
    
	@Override
	protected void oncreateUI() {
		dest_text = (TextView)findViewById(R.id.dest_text);
		top_dest = (TextView)findViewById(R.id.top_dest);
		LinearLayout top_menu = (LinearLayout)findViewById(R.id.top_menu);
		dest_text.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_VarelaRound)));
		top_dest.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_VarelaRound)));
		drawer = (RelativeLayout)findViewById(R.id.drawer);
		// Stretches the drawer to the full screen height so the blurred background covers it.
		drawer.getLayoutParams().height = Settings.SCREEN_HEIGHT;
		top_menu.getLayoutParams().height = TopDrawer.HeightTopMenu;
	}

	@Override
	protected void oncreateContent() {
		dest_text.setText("THAILAND");
		showtopMenu = (ImageView)findViewById(R.id.show);
		showtopMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShowMenu();
			}
		});
	}
	
	@Override
	public void _changepage(int pos) {
		Log.d("_changepage", ""+pos);
		dest_text.setVisibility(View.VISIBLE);
		// Reduces the virtual pager position to an entry index, for example 5003 % 10 = 3, which
		// _hoverpage uses once scrolling stops.
		pages = pos % PAGES;
	}
	
	/**
	 * Decodes the drawable at half its width and height (inSampleSize 2), blurs it with
	 * Blur.fastblur and returns the result through newImg. Called on the UI thread, as from
	 * onCreate and the pager callbacks, runOnUiThread runs the runnable at once, so newImg is
	 * assigned before the return.
	 */
	public Bitmap setBitmap(final int drawable){
		runOnUiThread(new Runnable(){
			public void run(){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				Bitmap image = BitmapFactory.decodeResource(getResources(), drawable, options);
				newImg = Blur.fastblur(ThailandMenuActivity.this, image, 12);
			}
		});
		
		return newImg;
	}
	
	private void setBackgroundV16Minus(View view, Bitmap bitmap) {
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view, Bitmap bitmap) {
		view.setBackground(new BitmapDrawable(getResources(), bitmap));
	}
	
	@Override
	public void _hoverpage(int state) {
		// The background is rebuilt only when scrolling settles to idle, so the decode and blur
		// run once per swipe instead of on every scroll step.
		if (state == ViewPager.SCROLL_STATE_IDLE){
			DBClass mydb = new DBClass(this);
			mydb.SelectAllDataInfo(ApplicationConfig.APPLICATION_ID);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			    setBackgroundV16Plus(drawer, ProcessingBitmap(InfoList.get(pages).gImageBG()));
			} else {
			    setBackgroundV16Minus(drawer, ProcessingBitmap(InfoList.get(pages).gImageBG()));
			}
		}
	}
	
	/**
	 * Produces a darkened copy of the blurred image. The canvas is filled with black, then the
	 * image is drawn again at alpha 170 of 255, so about two thirds of each pixel's colour shows
	 * over the black.
	 */
	private Bitmap ProcessingBitmap(int drawImage) {
		Bitmap bm1 = setBitmap(drawImage);
		int w = bm1.getWidth(), h = bm1.getHeight();
		Bitmap.Config config = bm1.getConfig();
		
		// getConfig can return null for some bitmap formats; ARGB_8888 is used in that case so
		// createBitmap still gets a valid config.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		final Bitmap newBitmap = Bitmap.createBitmap(w, h, config);

		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(bm1, 0.0f, 0.0f, null);
		newCanvas.drawColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setAlpha(170);
		newCanvas.drawBitmap(bm1, 0, 0, paint);
		return newBitmap;
	}
}
