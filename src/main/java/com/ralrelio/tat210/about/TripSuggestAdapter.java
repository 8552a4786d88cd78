/*
 * Binds an ordered set of suggested trips to list rows; each row shows the trip name in the
 * semibold font over an image that the universal image loader fetches from the trip's image
 * address. The constructor takes a map of trip objects and a separate list of keys. getView finds
 * row N through the key at position N of that list, so the key list sets the display order while
 * the map size sets the row count. DisplayImageSet builds fresh loader options for each bound row.
 */
package com.ralrelio.tat210.about;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;

import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("Instantiatable")
public class TripSuggestAdapter extends BaseAdapter {
	
	Context mContext;
	ListViewObject listobj;
	/**
	 * Holder of the row being bound; every getView call overwrites it, so it only describes the
	 * current row inside that call.
	 */
	ViewListDefaultHolder viewholder;
	
	LinkedHashMap<String,ListViewObject> _itemsObjectDict;
	/**
	 * Keys into _itemsObjectDict in display order; it must hold at least getCount() entries,
	 * because getView indexes it by position.
	 */
	List<String> _orderingID;
	protected ImageLoader imageloader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	
	
	public TripSuggestAdapter (Context mContext,LinkedHashMap<String,ListViewObject> _itemsObjectDict,List<String> _orderingID) {
		this.mContext = mContext;
		this._itemsObjectDict=_itemsObjectDict;
		this._orderingID=_orderingID;
	}
	
	@Override
	public int getCount() {
		return _itemsObjectDict.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a new row is inflated and has its children looked up; a recycled row gets its
		// holder back from the tag set below, so findViewById runs once per row view.
		if(convertView == null) {
			
			viewholder = new ViewListDefaultHolder();
			
			LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView      = inflater.inflate(R.layout.com_ralrelio_about_trip_adapter, null);
		    
		    viewholder.image_opa = (RelativeLayout) convertView.findViewById(R.id.image_opa);
		    viewholder.trip_control = (RelativeLayout) convertView.findViewById(R.id.trip_control);
		    viewholder.head_trip_suggest = (TextView) convertView.findViewById(R.id.head_trip_suggest);
		    viewholder.image_trip = (ImageView) convertView.findViewById(R.id.image_trip);
		    viewholder.head_trip_suggest.setTypeface(Typefaces.get(mContext, mContext.getResources().getString(R.string.font_sb)));
		    
		    convertView.setTag(viewholder);
		    
		} else {
			viewholder = (ViewListDefaultHolder) convertView.getTag();
		}

		
		if(_itemsObjectDict.size()>0){
			
			// The image and its overlay both get 40% of Settings.SCREEN_HEIGHT, so the overlay
			// covers the image exactly; for example, 1920 px gives 768 px each.
			viewholder.image_trip.getLayoutParams().height=(int) (Settings.SCREEN_HEIGHT*0.40);
			viewholder.image_opa.getLayoutParams().height=(int) (Settings.SCREEN_HEIGHT*0.40);
			
			listobj=_itemsObjectDict.get(_orderingID.get(position));
			
			// Raising the overlay keeps it drawn above the image after the loaded bitmap is set.
			viewholder.image_opa.bringToFront();
			viewholder.head_trip_suggest.setText(listobj.get_trip_name());
			
			imageloader.displayImage(listobj.get_trip_image(),viewholder.image_trip,DisplayImageSet(),new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View view) {}	
				@Override
				public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}			
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			
		}
		
		return convertView;
		
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundV16Minus(View view,Bitmap bitmap){
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view,Bitmap bitmap){
		view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
	}

	
	static class ViewListDefaultHolder {
		
		RelativeLayout image_opa;
		RelativeLayout trip_control;
		TextView head_trip_suggest;
		ImageView image_trip;
		TextView suggest_detail;
		
	}
	
	
	/**
	 * Decodes the drawable resource at half width and half height (inSampleSize 2 turns 800x600
	 * into 400x300), then passes the smaller bitmap to Blur.fastblur with argument 1 and returns
	 * that result.
	 */
	public Bitmap setBitmap(int drawable){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		
		Bitmap image = BitmapFactory.decodeResource(mContext.getResources(),drawable, options);
		return Blur.fastblur(mContext, image, 1);
	}
	
	/**
	 * Returns a darkened copy of bm1. The copy is drawn opaque, covered with solid black, and
	 * drawn again at alpha 170 of 255. A white channel value of 255 therefore ends near 170. A
	 * bitmap with no known config falls back to ARGB_8888.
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
	
	/**
	 * Caches images on disc and in memory and shows default_no_img for an empty address. RGB_565
	 * stores 2 bytes per pixel instead of the 4 of ARGB_8888. The Handler is bound to the calling
	 * thread's looper, which here is the getView thread.
	 */
	protected DisplayImageOptions  DisplayImageSet() {
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_no_img)
		.delayBeforeLoading(0)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())			
		.handler(new Handler())
		.build();
		return options;
	}
	

	
	
}
