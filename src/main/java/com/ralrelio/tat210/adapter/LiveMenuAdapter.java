/*
 * Fills a list with square thumbnails of live entries loaded asynchronously through Universal
 * Image Loader. Tapping a thumbnail opens ViewImageActivity with the entry's text, date, full
 * image URL and id. getView gets the row's ListViewObject through the inherited getListViewObj,
 * sizes the image and its progress overlay to a third of Settings.SCREEN_WIDTH, and starts a load
 * whose listener replaces the placeholder with the loaded bitmap. DisplayImageSet supplies the
 * loader options on each call. scaleImage and dpToPx are standalone helpers for resizing an
 * ImageView's bitmap and converting dp to pixels.
 */
package com.ralrelio.tat210.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.live.ViewImageActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.ListViewObject;
import configuration.Settings;

import googlemaps.GPSTracker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMenuAdapter extends TATBaseAdapter{

	protected ImageLoader imageloader = ImageLoader.getInstance();
	private Context mContext;
	ViewListDefaultHolder viewholder;
	HashMap<String, ListViewObject> json_;
	JSONObject jsonobj_;
	JSONArray _list;
	GPSTracker gpsTracker;
	HashMap<String, ListViewObject> objlist_;
	List<String> _orderingID;
	List<String> image_list;
	List<String> image_id;
	HashMap<String, ListViewObject> _itemsObjectDict;
	ListViewObject listobj;
	protected DisplayImageOptions options;

	static class ViewListDefaultHolder {
		public ImageView image_detail;
		public RelativeLayout image_rela;
		public ProgressBar progress;
		public RelativeLayout progress_control;
		public TextView load_text;
	}
	
	public LiveMenuAdapter(Context context, List<String> image_list,HashMap<String, ListViewObject> _itemsObjectDict) {
		// The image URL list is passed to the base class as its ordering list, while getCount uses
		// the size of the map.
		super(context, _itemsObjectDict, image_list);
		mContext = context;
		this.image_list = image_list;
		this._itemsObjectDict = _itemsObjectDict;
	}
	
	@Override
	public int getCount() {
		return _itemsObjectDict.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The holder is cleared on every call but listobj is not, so if getListViewObj throws,
		// listobj still holds the previous call's object.
		viewholder = null;
		try {
			listobj = getListViewObj(position);
		} catch (Exception e1) {
		}
		try {
			if (view == null) {
				viewholder = new ViewListDefaultHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.com_ralrelio_live_menu_adapter, null);
				
				viewholder.image_detail = (ImageView)view.findViewById(R.id.image_detail);
				viewholder.image_rela = (RelativeLayout)view.findViewById(R.id.image_rela);
				viewholder.progress =  (ProgressBar)view.findViewById(R.id.progressBar1);
				viewholder.load_text = (TextView)view.findViewById(R.id.load_text);
				viewholder.progress_control = (RelativeLayout)view.findViewById(R.id.progress_control);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewListDefaultHolder) view.getTag();
			}
			if(listobj != null){
				// The square side is SCREEN_WIDTH / 3 in integer division, e.g. 1080 gives 360 and
				// 1081 also gives 360.
				viewholder.image_detail.getLayoutParams().height = (Settings.SCREEN_WIDTH)/3;
				viewholder.image_detail.getLayoutParams().width = (Settings.SCREEN_WIDTH)/3;
				viewholder.progress_control.getLayoutParams().height = (Settings.SCREEN_WIDTH)/3;
				viewholder.progress_control.getLayoutParams().width = (Settings.SCREEN_WIDTH)/3;
				String image_url = listobj.get_live_image_thumb();
				Log.d("image_thumb", listobj.get_live_image_thumb());
				// the load finishes asynchronously, so keep this row's holder
				final ViewListDefaultHolder holder = viewholder;
				imageloader.displayImage(image_url, viewholder.image_detail, DisplayImageSet(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The placeholder is set as soon as the load begins, so a recycled row
						// stops showing the previous row's image.
						holder.image_detail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_no_img));
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// When the bitmap arrives, the progress overlay is hidden and the image is
						// stretched with FIT_XY to fill the square.
						holder.progress_control.setVisibility(View.GONE);
						holder.image_detail.setVisibility(View.VISIBLE);
						holder.image_detail.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				viewholder.image_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The object is fetched again at click time instead of being read from the
						// shared listobj field, which by then may belong to another row.
						ListViewObject listobj = getListViewObj(position);
						Intent toView = new Intent(mContext, ViewImageActivity.class);
						toView.putExtra("description", listobj.get_live_text());
						toView.putExtra("date", listobj.get_live_date());
						Log.d("date", listobj.get_live_date());
						toView.putExtra("url_image", listobj.get_live_image_full());
						toView.putExtra("live_id", listobj.get_live_id());
						// NEW_TASK is set on the intent, and the transition override casts the
						// context to Activity, so the adapter needs an Activity context.
						toView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    mContext.startActivity(toView);
					    ((Activity) mContext).overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
					}
				});
			}
			else{
				// When there is no object for the position, only the row container's height is
				// set, to a third of the screen height.
				viewholder.image_rela.getLayoutParams().height = (Settings.SCREEN_HEIGHT)/3;
			}
	    } catch (Exception e) {
	    	// On any binding failure the progress overlay is shown with the failure text. This
	    	// needs viewholder to have been set before the exception.
	    	viewholder.progress_control.setVisibility(View.VISIBLE);
			viewholder.progress.cancelLongPress();
			viewholder.load_text.setText("Image Fail:");
	    }
	    return view;
	}
	
	
	public void scaleImage(ImageView view, int boundBoxInDp, Context _context)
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
	    // The smaller factor is used so the bitmap fits inside the box. With a bound of 300 and a
	    // 600x400 bitmap, xScale is 0.5 and yScale is 0.75, so scale is 0.5 and the result is
	    // 300x200.
	    float scale = (xScale <= yScale) ? xScale : yScale;

	    // Create a matrix for the scaling and add the scaling data
	    Matrix matrix = new Matrix();
	    matrix.postScale(scale, scale);

	    // Create a new bitmap and convert it to a format understood by the ImageView 
	    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    BitmapDrawable result = new BitmapDrawable(scaledBitmap);
	    width = scaledBitmap.getWidth(); // re-use
	    height = scaledBitmap.getHeight(); // re-use

	    // Apply the scaled bitmap
	    view.setImageDrawable(result);

	    // Now change ImageView's dimensions to match the scaled image
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams(); 
	    // Only the height is copied from the scaled bitmap, and the width in the layout params
	    // stays as it was. The cast needs the ImageView's parent to be a RelativeLayout.
	    params.height = height;
	    view.setScaleType(ImageView.ScaleType.FIT_XY);
	    view.setLayoutParams(params);        
	}
	
	public int dpToPx(int dp, Context _context) {
        float density = _context.getResources().getDisplayMetrics().density; 
        Log.d("dpToPx",""+Math.round((float)dp * density));
        // Rounds dp times the display density, e.g. 10 dp at density 2.0 gives 20 px and 3 dp at
        // density 1.5 gives 5, since 4.5 rounds up.
        return Math.round((float)dp * density);   
	}
	
	@Override
	protected DisplayImageOptions DisplayImageSet() {
		// A new options object is built on every call and stored in the options field. Images are
		// cached in memory and on disc, decoded as RGB_565 (two bytes per pixel, no alpha) and
		// scaled EXACTLY to the target view, and an empty URI shows default_no_img. The Handler
		// belongs to the calling thread, which here is the thread running getView.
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
