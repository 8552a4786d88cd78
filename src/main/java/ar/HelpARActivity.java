/*
 * Full-screen help pager. It reads a "type" extra and, for "map", feeds two help drawables to
 * HelperAdapter2 inside a ViewPager. The header and pager heights are fixed fractions of
 * MixView.SCREEN_HEIGHT. The close icon finishes with RESULT_FIRST_USER, and page changes move the
 * selected state across the tagged dot views in llDots.
 */
package ar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrelio.tat210dayproject.R;

import org.mixare.MixView;

@SuppressLint("NewApi")
public class HelpARActivity extends Activity {
    
	RelativeLayout parent_view, head_help_control;
	ViewPager viewPager;
	ImageView close_image;
	LinearLayout llDots;
	
    HelperAdapter2 adapter;
    String type, app_extras;
    Location myloc;
    double lat, lon;
    String app_title;
    View view;
    int[] flag;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_ar);
		parent_view = (RelativeLayout)findViewById(R.id.parent_view);
		Bundle extras = getIntent().getExtras();
		// content() reads type straight away, so it has to be set before the call below.
		if (extras != null) {type = extras.getString("type");}
		content();
	}
	
	public void content() {
		// Only "map" assigns flag; any other type hands HelperAdapter2 a null array.
		if(type.equalsIgnoreCase("map")){
			flag = new int[]{R.drawable.help_ar_01,R.drawable.help_ar_02};
		}
		llDots = (LinearLayout)findViewById(R.id.llDots);
		viewPager = (ViewPager) findViewById(R.id.pager);
		close_image = (ImageView)findViewById(R.id.close_image);
		head_help_control = (RelativeLayout)findViewById(R.id.head_help_control);
		
		// llDots stays hidden until HelperAdapter2 puts in one dot per page, tagged with the page's
		// Integer index, which onPageSelected looks up.
		llDots.setVisibility(View.GONE);
		// For a 1920-pixel SCREEN_HEIGHT the header gets 192 px and the pager 1536 px, with the
		// int cast dropping any fraction.
		head_help_control.getLayoutParams().height = (int) (MixView.SCREEN_HEIGHT*0.10);
		viewPager.getLayoutParams().height = (int) (MixView.SCREEN_HEIGHT*0.80);
		
		adapter = new HelperAdapter2(this, flag);
		viewPager.setAdapter(adapter);
		viewPager.bringToFront();
		close_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller receives RESULT_FIRST_USER with an empty intent, distinct from
				// RESULT_OK and RESULT_CANCELED.
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                Log.e("", "Page Selected is ===> " + pos);
                // Clears every other dot before selecting the one for pos, so exactly one dot ends
                // up selected. findViewWithTag matches the autoboxed Integer tag by equals.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if(i!=pos){
                    ImageView dot = (ImageView) llDots.findViewWithTag(i);
                    dot.setSelected(false);
                    }
                }
                ImageView dot = (ImageView) llDots.findViewWithTag(pos);

                dot.setSelected(true);
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {


            }
        });
		
	}
}
