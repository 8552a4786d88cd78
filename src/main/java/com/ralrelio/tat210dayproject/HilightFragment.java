/*
 * Shows one highlight image and turns a tap on it into navigation. newInstance stores the image
 * URLs, item map and ordering list in static fields and passes only the page index in the fragment
 * arguments. onCreateView reads that index back, loads the image with the options built by
 * DisplayImageSet, and rescales it once loading completes. A tap reads the item's highlight type.
 * "detail" starts a detail feed request whose successful answer opens the guide menu and then the
 * detail screen. "html" opens the guide menu and then a browser view of the item's resource.
 */
package com.ralrelio.tat210dayproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuideMenuActivity;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public final class HilightFragment extends Fragment implements HttpLoader.HttpLoaderInterface {

	/**
	 * Key under which mContent is written in onSaveInstanceState and read back in onCreate when
	 * the fragment is recreated.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	ImageView _image;
	ImageView hilight_side;
	/**
	 * Static, so it holds only the index from the latest newInstance call and is shared by every
	 * instance; each page uses its own pos from the arguments instead.
	 */
	public static int position = 0;
	ProgressBar hilight_progress;
	/**
	 * Static and overwritten by every newInstance call, so all live instances read the list passed
	 * most recently.
	 */
	public static List<String> image_url;
	/**
	 * Page index read from the arguments in onCreateView; it selects both the image URL and the
	 * ordering key, so those two lists must line up index by index.
	 */
	int pos;
	public static Context mcontext;
	/** configuration list detail **/
	LinkedHashMap<String, ListViewObject> _itemsObjectDict_detail = new LinkedHashMap<String, ListViewObject>();
	HashMap<String, ListViewObject> selects_detail = new HashMap<String, ListViewObject>();
	/**
	 * Keys appended in arrival order; onHttpLoaderSuccess opens the entry at index 0, which stays
	 * the first key ever added even after later answers.
	 */
	List<String> _orderingID_detail = new ArrayList<String>();

	/**
	 * Every request started by startloadfeedDetail is added here.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	protected DisplayImageOptions options;
	protected ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Static item map and its ordering list, both replaced on each newInstance call; looked up by
	 * the ordering key at pos when the image is tapped.
	 */
	public static LinkedHashMap<String, ListViewObject> _ItemObjectDict;
	public static List<String> _orderingID;

	/**
	 * Only the index goes into the arguments bundle; the lists and the context go into static
	 * fields before the fragment is instantiated.
	 */
	public static Fragment newInstance(HilightActivity context, List<String> image_url_,
			int position_, LinkedHashMap<String, ListViewObject> _ItemObjectDict_,
			List<String> _orderingID_) {
		Bundle b = new Bundle();
		b.putInt("pos", position_);
		_ItemObjectDict = _ItemObjectDict_;
		_orderingID = _orderingID_;
		image_url = image_url_;
		position = position_;
		mcontext = context;
		Log.d("position", "" + position);
		return Fragment.instantiate(context, HilightFragment.class.getName(), b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nowhere to attach the view, so no view is created.
		if (container == null) {
			return null;
		} else {
			RelativeLayout rootView = (RelativeLayout) inflater.inflate(
					R.layout.com_ralrelio_hilight_fragment, container, false);
			RelativeLayout layout1 = (RelativeLayout) rootView.findViewById(R.id.rela_hilight);
			_image = (ImageView) rootView.findViewById(R.id.hilight_image);
			hilight_side = (ImageView) rootView.findViewById(R.id.hilight_side);
			hilight_progress = (ProgressBar) rootView.findViewById(R.id.hilight_progress);
			pos = getArguments().getInt("pos");

			// Copies the image's inflated layout params and adds CENTER_IN_PARENT, so the image
			// stays centred in the RelativeLayout after scaleImage resizes it.
			RelativeLayout.LayoutParams rela_image = new RelativeLayout.LayoutParams(_image
					.getLayoutParams());
			rela_image.addRule(RelativeLayout.CENTER_IN_PARENT);
			_image.setLayoutParams(rela_image);

			// Must run before displayImage, because it assigns the options field that the next
			// call passes in.
			DisplayImageSet();

			imageloader.displayImage(image_url.get(pos), _image, options, new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The bounding box is 1.2 times the screen width, e.g. a width of 720 gives
					// 864. The side image is shown and the progress bar hidden only here, so on
					// failure or cancel the progress bar stays visible.
					scaleImage(_image, (int) (Settings.SCREEN_WIDTH * 1.2));
					hilight_side.setVisibility(View.VISIBLE);
					hilight_progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});
			_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped item is found by taking the ordering key at pos and looking it up
					// in the shared map.
					Log.d("typeHilight", _ItemObjectDict.get(_orderingID.get(pos)).get_type_hilight());
					if (_ItemObjectDict.get(_orderingID.get(pos)).get_type_hilight()
							.equalsIgnoreCase("detail")) {
						// The resource is expected as two parts split on "/": the first goes in as
						// menu id, the second as place id, e.g. "12/345" gives menu "12" and place
						// "345".
						String[] detail = _ItemObjectDict.get(_orderingID.get(pos))
								.get_resource_hilight().split("/");
						Log.d("detail_hilight", "" + detail[0] + " | " + detail[1]);
						startloadfeedDetail(detail[0], detail[1]);
						getActivity().overridePendingTransition(R.anim.fade_in_start_activity,
								R.anim.fade_out_start_activity);

					} else if (_ItemObjectDict.get(_orderingID.get(pos)).get_type_hilight()
							.equalsIgnoreCase("html")) {
						String url = "http://"
								+ _ItemObjectDict.get(_orderingID.get(pos)).get_resource_hilight();
						// The guide menu is started first and the browser intent second, so the
						// browser view opens over the guide menu; this activity is then finished.
						Intent startGuide = new Intent(getActivity(), GuideMenuActivity.class);
						startGuide.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(startGuide);
						getActivity().overridePendingTransition(R.anim.fade_in_start_activity,
								R.anim.fade_out_start_activity);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						getActivity().finish();

					}

				}
			});

			return rootView;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	// Setting image display options
	protected DisplayImageOptions DisplayImageSet() {
		// Caches on disk and in memory, shows a placeholder for an empty URI, scales exactly,
		// decodes as ARGB_8888 and posts results through a Handler made on the calling thread.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.default_no_img)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		this.options = options;
		return options;
	}
	/**
	 * The LOAD_FEED_DETAIL tag lets onHttpLoaderSuccess recognise this answer.
	 */
	public void startloadfeedDetail(String menu_id, String place_id) {
		String url = UrlCreator.getDetailFeed(place_id, menu_id);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_DETAIL", true);
		// High priority, with this fragment as the callback that receives success or failure.
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, this,
				false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("getNearbySuggestion", "" + jsonObject);
			String errorCode = jsonObject.getString("error_code");

			jsonObject.getString("error_msg");
			if (errorCode.equals("0")) {
				if (httpObject.tag.getBoolean("LOAD_FEED_DETAIL")) {
					// JsonUtilities.DetailFeed parses the answer into entries that are then merged
					// into the detail map and ordering list.
					selects_detail = JsonUtilities.DetailFeed(jsonObject, _itemsObjectDict_detail,
							getActivity());

					for (Map.Entry<String, ListViewObject> iterable_element : selects_detail
							.entrySet()) {
						// add under _itemsObjectDict
						_itemsObjectDict_detail.put(iterable_element.getKey(),
								iterable_element.getValue());

						_orderingID_detail.add(iterable_element.getKey());
					}
					//get list image
					ListViewObject listobj = _itemsObjectDict_detail.get(_orderingID_detail.get(0));
					// The cast needs get_list_image to return an ArrayList, since
					// putStringArrayListExtra takes that type.
					ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();
					// The guide menu starts before the detail screen, so the detail screen ends up
					// on top of it.
					Intent i = new Intent(getActivity(), GuideMenuActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					Intent toDetail = new Intent(getActivity(), DetailActivity.class);
					toDetail.putExtra("_name", listobj.get_name());
		    		toDetail.putExtra("_dest_name", listobj.get_destination_name());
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
					getActivity().finish();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Failures are ignored, so a failed detail request leaves the current screen unchanged.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {

	}

	/**
	 * Fits the bitmap inside a square box of boundBoxInDp on each side while keeping its aspect
	 * ratio, then sizes the view and the side image to match. The drawable must be a
	 * BitmapDrawable and the layout params must be RelativeLayout params, or the casts throw.
	 */
	private void scaleImage(ImageView view, int boundBoxInDp) {
		// Get the ImageView and its bitmap
		Drawable drawing = view.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Determine how much to scale: the dimension requiring less scaling is
		// // closer to the its side. This way the image always stays inside
		// your
		// // bounding box AND either x/y axis touches it.
		float xScale = ((float) boundBoxInDp) / width;
		float yScale = ((float) boundBoxInDp) / height;
		// The smaller factor keeps both sides inside the box. For a 400x200 bitmap and a box of
		// 864, xScale is 2.16 and yScale 4.32, so 2.16 is used and the result is 864x432.
		float scale = (xScale <= yScale) ? xScale : yScale;
		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		BitmapDrawable result = new BitmapDrawable(scaledBitmap);
		width = scaledBitmap.getWidth();
		height = scaledBitmap.getHeight();

		// Apply the scaled bitmap
		view.setImageDrawable(result);

		// Now change ImageView's dimensions to match the scaled image
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The view takes the exact scaled size, so it no longer relies on the layout to scale the
		// image.
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);

		// Match the side image's width to the scaled image
		RelativeLayout.LayoutParams rela_control = new RelativeLayout.LayoutParams(hilight_side
				.getLayoutParams());
		rela_control.width = width;
		params.height = height;
		rela_control.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hilight_side.setLayoutParams(rela_control);
		hilight_side.setScaleType(ImageView.ScaleType.FIT_START);

	}

	/**
	 * Multiplies dp by the screen density and rounds, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	public int dpToPx(int dp, Context _context) {
		float density = _context.getResources().getDisplayMetrics().density;
		Log.d("dpToPx", "" + Math.round((float) dp * density));
		return Math.round((float) dp * density);
	}

}
