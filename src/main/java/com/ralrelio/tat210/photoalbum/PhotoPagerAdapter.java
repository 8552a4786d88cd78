/*
 * Feeds PhotoFragment pages to a ViewPager and, as its page listener, resizes the visible cards
 * while the user swipes. The pager reports PAGES times LOOPS positions, and each position maps
 * back to one of PAGES bitmaps by remainder, so the same photos repeat. During a scroll it finds
 * the fragments the base adapter has already added, by tag, and rescales their root layouts.
 * Selection and scroll-state changes go to the _change and _hover callbacks, which must be set
 * before the pager uses this listener.
 */
package com.ralrelio.tat210.photoalbum;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrelio.tat210dayproject.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

class PhotoPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
    private FragmentManager fm;   
    private PhotoAlbumActivity context;
    List<Bitmap> destination_list;
    List<Integer> image_list;
    private PhotoLinearLayout cur = null;
    private PhotoLinearLayout next = null;
    private PhotoLinearLayout prev = null;
    private float scale;
    
    
    public PhotoPagerAdapter(PhotoAlbumActivity context, FragmentManager fm, List<Bitmap> destination_list) {  
        super(fm);
        this.fm = fm;
        this.context = context;
        this.destination_list = destination_list;
        
 }   
    
    
    @Override
    public Fragment getItem(int pos) {
        // The scale is chosen from the position before the remainder is taken, so only the page at
        // FIRST_PAGE starts large, not its repeats.
        if(pos == PhotoAlbumActivity.FIRST_PAGE){
            scale = PhotoAlbumActivity.BIG_SCALE;
        }else {
            scale = PhotoAlbumActivity.SMALL_SCALE;
        }
        // With PAGES of 5, position 12 shows bitmap 2.
        pos = pos % PhotoAlbumActivity.PAGES;
        return PhotoFragment.newInstance(context, pos, scale,destination_list);
        
    }

    @Override  
    public int getCount() {  
        return PhotoAlbumActivity.PAGES*PhotoAlbumActivity.LOOPS;  
    }    
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
       _hover._hoverpage(arg0);
        
    }

    @Override  
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        // As positionOffset goes from 0 to 1, the current page shrinks by DIFF_SCALE and both
        // neighbours grow by it; at 0.5 the current page is BIG_SCALE minus half of DIFF_SCALE.
        if(positionOffset >= 0f && positionOffset <= 1f) {
            
            cur = getRootView(pos);
            // A page that is not there (beyond either end) or has no view yet is skipped.
            next = getRootView(pos +1);
            prev = getRootView(pos -1);
            
            if (cur != null)
                cur.setScaleBoth(PhotoAlbumActivity.BIG_SCALE - PhotoAlbumActivity.DIFF_SCALE * positionOffset);
            if (next != null)
                next.setScaleBoth(PhotoAlbumActivity.SMALL_SCALE + PhotoAlbumActivity.DIFF_SCALE * positionOffset);
            if (prev != null)
                prev.setScaleBoth(PhotoAlbumActivity.SMALL_SCALE + PhotoAlbumActivity.DIFF_SCALE * positionOffset);
        }
    }
    
    private PhotoLinearLayout getRootView(int pos) {
        // Null when no page is there or its view is not made yet.
        Fragment page = fm.findFragmentByTag(getFragmentTag(pos));
        return page == null || page.getView() == null ? null : (PhotoLinearLayout) page
                .getView().findViewById(R.id.root);
    }
    
    /**
     * FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager id>:<item id>,
     * and the item id is the position by default, so this tag finds the page at pos.
     */
    private String getFragmentTag(int pos) {
        return "android:switcher:" + context.pager.getId() + ":"
                + pos;
    }

    

    @Override
    public void onPageSelected(int pos) {
        _change._changepage(pos);
        // The position given here is the pager position, not reduced by PAGES.
        CirclePageIndicator.PageSelect = pos;
        
    }
    

   //for change destination
    public interface onChangepage {
        void _changepage(int _pos);
     }

    onChangepage _change; 
    
    
     //for hover destination
     public interface onHoverpage {
         void _hoverpage(int state);
     }

     onHoverpage _hover; 
  
}
