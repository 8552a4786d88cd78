/*
 * Shows one AR video item with its text and a thumbnail, and plays the video in a VideoView when
 * the user taps the video area. onCreate reads the intent extras, shows a spinner and starts the
 * request. onHttpLoaderSuccess parses the reply on the UI thread into the string fields, then
 * calls oncreateUI and oncreateContent in that order. oncreateContent dismisses the spinner, loads
 * the thumbnail and wires the tap area, whose click hands the parsed resource string to
 * startPlaying. scaleImage and dpToPx are self-contained helpers for sizing an image view.
 */
package bravilio;

import Utilities.Typefaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;
import configuration.UrlCreator;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public class AR_Video_Activity extends BaseTATActivity implements
		HttpLoader.HttpLoaderInterface {
	/**
	 * Set from the intent extras. Each stays null when no extras were passed.
	 */
	String logo_id, app_id;
	// ============ detail parse ============

	String name_ar, title_ar, content_ar, url_bravilio, type_ar, logo_ar,
			link_resource_ar, thumbnail;

	// ============ view assets ==============
	VideoView video_ar;
	/**
	 * Looked up in oncreateUI after a successful reply, so these are null until then.
	 */
	RelativeLayout left_menu_control, control_detail_ar, video_control;
	ImageView left_menu, thumbnail_image, play_video;
	TextView text_header, text_sub_header, text_video_header,
			text_video_detail;
	/**
	 * Created in oncreateContent and attached to video_ar to give it playback controls.
	 */
	private MediaController mController;
	ProgressDialog progressDialog;
	String name_dest;

	// ============================= init thread loader
	// ==============================
	protected List<HttpLoaderObject> listHttpLoader = new Stack<>();
	/**
	 * Holds the last URI that startPlaying gave to video_ar.
	 */
	private Uri uriYouTube;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_bravilio_video);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			logo_id = extras.getString("logo_id");
			app_id = extras.getString("app_id");
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait_dialog));
		progressDialog.setTitle(getResources()
				.getString(R.string.title_dialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();

		startloadfeed(logo_id);
	}

	@Override
	protected void oncreateUI() {
		left_menu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);
		text_sub_header = (TextView) findViewById(R.id.text_sub_header);
		text_video_header = (TextView) findViewById(R.id.text_video_header);
		text_video_detail = (TextView) findViewById(R.id.text_video_detail);
		thumbnail_image = (ImageView) findViewById(R.id.thumbnail_image);
		left_menu_control = (RelativeLayout) findViewById(R.id.left_menu_control);
		video_ar = (VideoView) findViewById(R.id.videoView1);
		control_detail_ar = (RelativeLayout) findViewById(R.id.control_detail_ar);
		video_control = (RelativeLayout) findViewById(R.id.video_control);
		play_video = (ImageView) findViewById(R.id.play_video);
	}

	@Override
	protected void oncreateContent() {
		// ===============v hide menu navigator right CLOSE ==================9
		left_menu.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_close));

		// ================== set typeface ===============
		text_header.setText("About " + name_ar);
		text_header.setTypeface(Typefaces.get(AR_Video_Activity.this,
				getResources().getString(R.string.font_sb)));

		// ===================== FINAL ==================
		text_sub_header.setVisibility(View.VISIBLE);
		text_sub_header.setText(name_ar);
		text_video_detail.setText(content_ar);
		text_video_header.setText(title_ar);
		// Each run of oncreateContent makes a new MediaController and sets it on the view in place
		// of the previous one.
		mController = new MediaController(AR_Video_Activity.this);
		video_ar.setMediaController(mController);
		video_ar.requestFocus();

		left_menu_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The listener only logs. Playback is started by startPlaying, not from here.
		video_ar.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.v("onPrepared", "ok");
			}
		});

		left_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// onHttpLoaderSuccess has already dismissed the spinner on this path, so this second
		// dismiss leaves the screen usable while the thumbnail loads.
		progressDialog.dismiss();
		// imageloader and options come from the base activity. thumbnail stays null when the reply
		// had no thumbnail key. Every listener callback is empty, so the outcome of the load
		// changes nothing else on screen.
		imageloader.displayImage(thumbnail, thumbnail_image, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// The tap area is the only trigger for playback in this screen.
		video_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An item without "resource" has nothing to play.
				if (link_resource_ar == null) {
					Toast.makeText(AR_Video_Activity.this, "Content error occured",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The overlays are hidden only when there is a resource to play, so a missing
				// resource leaves the thumbnail and play icon in place.
				thumbnail_image.setVisibility(View.GONE);
				play_video.setVisibility(View.GONE);
				startPlaying(link_resource_ar);
			}
		});
	}

	/**
	 * Each call replaces the current video source. VideoView accepts start() before the stream is
	 * prepared and begins playing once it is ready, so no wait is needed between the two calls.
	 */
	void startPlaying(String url) {
		uriYouTube = Uri.parse(url);
		video_ar.setVideoURI(uriYouTube);
		video_ar.start();
	}

	/**
	 * Fits the view's bitmap into a square of boundBoxInDp on each side and keeps its aspect
	 * ratio. The smaller of the two scale factors is used, so the longer side meets the box. For a
	 * 400x200 bitmap and a box of 100, xScale is 0.25 and yScale is 0.5, and 0.25 gives a 100x50
	 * bitmap. The box is compared directly with bitmap pixels, and no density conversion happens
	 * in this method.
	 */
	public void scaleImage(ImageView view, int boundBoxInDp, Context _context) {
		// Get the ImageView and its bitmap
		Drawable drawing = view.getDrawable();
		// The view must hold a BitmapDrawable, because any other drawable makes this cast throw.
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions AND the desired bounding box
		int width = bitmap.getWidth();

		int height = bitmap.getHeight();
		float xScale = ((float) boundBoxInDp) / width;
		float yScale = ((float) boundBoxInDp) / height;

		// Determine which scale works better
		float scale = (xScale <= yScale) ? xScale : yScale;
		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		width = scaledBitmap.getWidth(); // re-use
		height = scaledBitmap.getHeight(); // re-use
		BitmapDrawable result = new BitmapDrawable(scaledBitmap);

		view.setImageDrawable(result);
		// The view's parent must be a RelativeLayout, since the layout params are cast to that
		// type. Only the height is set to the scaled height, and FIT_XY stretches the image to the
		// view's bounds.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.height = height;
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(params);
	}

	/**
	 * Multiplies dp by the screen density and rounds to the nearest int. For example, 10 dp at
	 * density 1.5 gives 15, and 3 dp at density 1.33 gives 3.99, which rounds to 4.
	 */
	public int dpToPx(int dp, Context _context) {
		float density = _context.getResources().getDisplayMetrics().density;
		Log.d("dpToPx", (Math.round((float) dp * density)) + "");
		return Math.round((float) dp * density);

	}

	// =================================================================================
	// ============== LOAD FEED =====================
	// =================================================================================
	public HttpLoader getHTTPLoader() {
		// Every request goes through the one static loader held in Settings.
		return Settings.HTTPLoader;
	}

	public void startloadfeed(String logo) {

		String url = UrlCreator.getARContent(app_id, logo);

		Bundle tag = new Bundle();
		// onHttpLoaderSuccess acts on a reply only when its tag carries this flag.
		tag.putBoolean("LOAD_FEED_Detail", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
				tag, HttpLoader.PRIORITY.HIGH, AR_Video_Activity.this,
				false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject,
			final String data) {
		// Parsing and view setup run on the UI thread, because the callback may come from a loader
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("jsonObject", "" + jsonObject);

					String errorCode = jsonObject.getString("error_code");
					String errorMsg = jsonObject.getString("error_msg");
					// Only error_code "0" shows the item. Any other value closes the screen with
					// error_msg.
					if (errorCode.equals("0")) {
						Log.d("tagHTTP", "" + httpObject.tag);
						// A tag without the flag reads false, and such a reply leaves the spinner
						// showing and the screen empty.
						if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
							// ============= show on detail
							// ============
							JSONObject result = jsonObject
									.getJSONObject("result");

							// These six keys are required. A missing one makes getString throw,
							// and the catch closes the screen.
							name_ar = result.getString("name");
							title_ar = result.getString("title");
							content_ar = result.getString("content");
							url_bravilio = result.getString("url");

							type_ar = result.getString("type");
							logo_ar = result.getString("logo");

							// resource and thumbnail are optional. When a key is absent, its field
							// keeps its previous value, which is null in a fresh activity.
							if (result.has("resource")) {
								link_resource_ar = result.getString("resource");
							}
							if (result.has("thumbnail")) {
								thumbnail = result.getString("thumbnail");
							}

							// This block already runs on the UI thread, so these calls are made
							// directly. oncreateUI must run before oncreateContent, which uses the
							// views it finds.
							progressDialog.dismiss();
							oncreateUI();
							oncreateContent();
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(AR_Video_Activity.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Any exception from parsing or display takes the same toast-and-finish path
					// as a network failure.
					onHttpLoaderFail(httpObject, e);
					Log.e("AR_SINGLE_PHOTO_EXCEPTION", e.getMessage());
				}
			}
		});
	}

	/**
	 * A failed request or an item that cannot be shown closes the screen with a message.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				Toast.makeText(AR_Video_Activity.this, "Content error occured",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

}
