/*
 * A RelativeLayout used as the root of each hashtag tab; it draws itself scaled about its centre
 * and restyles its children for the centred or the side state. While a page scrolls,
 * LivePagerAdapter sets the scale through setScaleBoth and then calls onTextChange for the centred
 * tab or onTextSide for its neighbours. Both methods look up the text, tags and line_live children
 * by id on every call, so the layout must already hold those children.
 */
package com.ralrelio.tat210.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210dayproject.R;

public class LiveLinearLayout extends RelativeLayout {
	/**
	 * Factor applied to both axes in onDraw; 1.0 draws at full size.
	 */
	private float scale = 1.0f;
	/**
	 * Measured widths of the text and tags views, set by the layout listeners that onTextChange
	 * adds and read when the underline is sized.
	 */
	private int viewWidth ; 
	private int viewWidth2 ;
	TextView text;
	TextView tags;
	LiveLinearLayout root;
	 Context context;
	View line_live;
	public LiveLinearLayout(Context context) {
		super(context);
		this.context = context;

	}

	public LiveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		// Scaling about the centre keeps a shrinking tab centred: at 0.85, a tab 200 pixels wide
		// draws 170 pixels wide.
		canvas.scale(scale, scale, w/2, h/2);
		super.onDraw(canvas);
	}
	
	public void onTextChange()
	{
		text = (TextView) findViewById(R.id.text);
		tags = (TextView) findViewById(R.id.tags);
		root = (LiveLinearLayout) findViewById(R.id.root);
		line_live = findViewById(R.id.line_live);
		line_live.setVisibility(View.VISIBLE);
		

		 // Both branches use txt_1; only the non-extras build also makes the text bold.
		 if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app"))
		 {
			 text.setTextColor(getResources().getColor(R.color.txt_1));
		 }else
		 {
			 text.setTextColor(getResources().getColor(R.color.txt_1));
			 text.setTypeface(text.getTypeface(),Typeface.BOLD);
		 }
		
		 
		 tags.setTextColor(getResources().getColor(R.color.theme_color));
			// Measured widths are read after the next layout pass, when they are known; each
			// listener removes itself, so it runs once per call.
			ViewTreeObserver vto = text.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    public void onGlobalLayout() { 
			     text.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			     viewWidth = text.getMeasuredWidth(); 
			    } 
			});
			
			ViewTreeObserver vto2 = tags.getViewTreeObserver(); 
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    public void onGlobalLayout() { 
			     tags.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			     viewWidth2 = tags.getMeasuredWidth(); 
			     // The underline spans both views less 5 pixels, so widths 120 and 80 give 195; it
			     // uses the text width stored by the other listener.
			     line_live.getLayoutParams().width = viewWidth + viewWidth2 - 5 ;
			    } 
			});
	}
	
	public void onUnderlineHide()
	{
		line_live = findViewById(R.id.line_live);
		line_live.setVisibility(View.GONE);
	}
	

	public void onTextSide()
	{
		text = (TextView) findViewById(R.id.text);
		tags = (TextView) findViewById(R.id.tags);
		
		text.setTextColor(getResources().getColor(R.color.txt_2));
		
		 text.setTypeface(text.getTypeface(),Typeface.NORMAL);
		 line_live = findViewById(R.id.line_live);
		 line_live.setVisibility(View.GONE);
		 
		 tags.setTextColor(getResources().getColor(R.color.txt_2));
	}
	
	
}
