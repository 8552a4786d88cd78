/*
 * Builds one destination card page for the Thailand menu pager and opens that destination's
 * content screen when the card is tapped. newInstance stores the destination list and the activity
 * in static fields that every instance shares, and puts only the position and scale in the
 * fragment arguments. onCreateView sizes the card areas from the screen height, fills the image,
 * bullets and name from the list entry at the position, applies the starting scale and attaches
 * the click handler. onDestroy drops the layout reference.
 */
package com.ralrelio.tat210.thailandmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import database.sInfo;

import java.util.List;

public class ThailandFragment extends Fragment {
    int pos;
    TextView dest_name;
    ImageView card_th;
    static Context mcontext;
    ThailandLinearLayout root;
    View line_text;
    ImageView bullet_left;
    ImageView bullet_right;
    RelativeLayout card_head_control;
    RelativeLayout card_control;
    LinearLayout layout;

    /**
     * Each newInstance call replaces this list, so every page reads the list passed last, and it
     * must be set before any page's view is created.
     */
    public static List<sInfo> InfoList;
    
    public static Fragment newInstance(ThailandMenuActivity context, int pos, float scale,List<sInfo> _InfoList) {
      Bundle b = new Bundle();
      b.putInt("pos", pos);
      b.putFloat("scale", scale);
      mcontext = context;
      InfoList = _InfoList;
      return Fragment.instantiate(context, ThailandFragment.class.getName(), b);
      
    }
    
    
    @Override
    public void onResume() {
        super.onResume();

        
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       
        if(container == null) {
            return null;
        }
        layout = (LinearLayout) inflater
                .inflate(R.layout.com_ralrelio_thailand_menu_pager,container, false);
        pos = getArguments().getInt("pos");

        Log.d("Resolution",""+Settings.SCREEN_HEIGHT+","+Settings.SCREEN_WIDTH);
        
        card_head_control = (RelativeLayout) layout.findViewById(R.id.card_head_control);
        
        this.card_th = (ImageView) layout.findViewById(R.id.card_th);
        this.dest_name = (TextView) layout.findViewById(R.id.dest_name);
        this.bullet_left = (ImageView) layout.findViewById(R.id.bullet_left);
        this.bullet_right = (ImageView) layout.findViewById(R.id.bullet_right);
        card_control = (RelativeLayout) layout.findViewById(R.id.card_control);

        // scale the card areas by screen height
        if(Settings.SCREEN_HEIGHT <= 480){
            card_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.1);
        }else{
            card_head_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.5);
            card_control.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT*0.08);
        }
        
         Log.d("posFragment", pos+""+getResources().getDrawable(InfoList.get(pos).gBullet()));

        
        // These lines index with pos as given, so pos must be below InfoList.size(); the gBullet
        // and gImageCard values are drawable resource ids.
        card_th.setImageDrawable(getResources().getDrawable((InfoList.get(pos).gImageCard())));
        bullet_left.setImageDrawable(getResources().getDrawable(InfoList.get(pos).gBullet()));
        bullet_right.setImageDrawable(getResources().getDrawable(InfoList.get(pos).gBullet()));
        
        

        // This one name, matched ignoring case, gets a text size 2 sp smaller; every other name
        // uses 20 sp.
        if(InfoList.get(pos % InfoList.size()).gName().equalsIgnoreCase("ubon ratchathani")){
            dest_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else{
            dest_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        dest_name.setText(InfoList.get(pos % InfoList.size()).gName());
        
        
        this.root = (ThailandLinearLayout) layout.findViewById(R.id.root);
        float scale = getArguments().getFloat("scale");
        root.setScaleBoth(scale);
 
        root.setOnClickListener(new View.OnClickListener() {
               
              @Override
              public void onClick(View v) {
                  
                // start activity after click
                Intent toContent = new Intent(getActivity(),ThailandContentActivity.class);
                // The content activity receives the entry's id, its name and the page position as
                // extras named dest_, name_ and pos.
                toContent.putExtra("dest_",InfoList.get(pos).gInfoID());
                toContent.putExtra("name_",InfoList.get(pos).gName());
                toContent.putExtra("pos",pos);
                
                // overridePendingTransition must come right after startActivity for the fade
                // animations to apply to this launch.
                startActivity(toContent);
                
                //set transition from this class to ThailandContentActivity
                getActivity().overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
              }
        });
          
    return layout;
    }
    
  
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the inflated view once the fragment is destroyed.
        layout = null;
    }
   
}
