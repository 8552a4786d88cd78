/*
 * Builds one page of a photo pager: a card that shows one bitmap, sized for the current display
 * mode and set to a starting scale. newInstance keeps the activity and the bitmap list in static
 * fields that every instance shares, and puts only the position and scale into the fragment
 * arguments, so newInstance must run before the page's view is created. onCreateView reads those
 * arguments, picks the bitmap by position, and sets the image size and the root scale.
 * PhotoPagerAdapter later changes that scale as the user swipes.
 */
package com.ralrelio.tat210.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.util.List;

public class PhotoFragment extends Fragment{
    int pos;
    static List<Integer> image_list;
    /**
     * Every page shares this list, and each newInstance call replaces it, so all pages read the
     * list that was passed last.
     */
    static List<Bitmap> destination_list;
    TextView dest_name;
    ImageView card_th;
    static Context mcontext;
    /**
     * This is the scaled container; PhotoPagerAdapter finds it by R.id.root to rescale it during a
     * scroll.
     */
    PhotoLinearLayout root;
    ImageLoader imageloader = ImageLoader.getInstance();
    View line_text;
    
    /**
     * The arguments survive when the framework re-creates the fragment, but the static context and
     * list do not, which is why onCreateView checks the list for null.
     */
    public static Fragment newInstance(PhotoAlbumActivity context, int pos, float scale,List<Bitmap> _destination_list) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        mcontext = context;
        destination_list = _destination_list;
      return Fragment.instantiate(context, PhotoFragment.class.getName(), b);
       
    }
          
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       
        // Without a parent container no view is built, and the fragment has no UI. Nor is one
        // built for a page the system restores in a new process, which newInstance never filled
        // the bitmap list for.
        if(container == null || destination_list == null) {
            return null;
        }
                
        LinearLayout l = (LinearLayout) inflater
              .inflate(R.layout.com_ralrelio_photo_album,container, false);
              // pos indexes destination_list directly, so it must be below the list size; the
              // pager adapter passes it already reduced modulo PhotoAlbumActivity.PAGES.
              pos = getArguments().getInt("pos");
           
              //set image card
              
                    this.card_th = (ImageView) l.findViewById(R.id.card_th);
                    card_th.setImageBitmap(destination_list.get(pos));
                    card_th.getLayoutParams().width = (int) (Settings.SCREEN_WIDTH*0.8);
                    card_th.getLayoutParams().height = (int) (Settings.SCREEN_WIDTH*0.5);
                    
              this.root = (PhotoLinearLayout) l.findViewById(R.id.root);
              float scale = getArguments().getFloat("scale");
              
              // This is the scale before any swipe: the adapter passes BIG_SCALE for the page at
              // FIRST_PAGE and SMALL_SCALE for every other page.
              root.setScaleBoth(scale);
              
            // toggle layout to set image size
                if(PhotoAlbumActivity.type_expand.equalsIgnoreCase("small")){
                    // Sizes in dp become pixels by screen density, so at density 2.0, 100 dp gives
                    // 200 px, and the int cast drops any fraction.
                    card_th.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    card_th.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                }
                else{
                  //set size of image card
                    card_th.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics());
                    card_th.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 294, getResources().getDisplayMetrics());
                    
                }
              
              
              root.setOnClickListener(new View.OnClickListener() {
                 
                  @Override
                  public void onClick(View v) {
                  }
              });
              
      
    return l;
    }
 
}
