/*
 * Shows one AR item whose resource is a YouTube link and plays it in an embedded YouTube player.
 * onCreate reads the intent extras and starts the request. onHttpLoaderSuccess parses the reply on
 * the UI thread, cuts the video id out of the resource string, then calls onCreateUI and
 * onCreateContent in that order. onCreateContent initializes the player view with this activity as
 * listener, and onInitializationSuccess loads whatever link_resource_ar holds, so the field must
 * have its final value before initialize is called. An error code or an exception closes the
 * screen, while a missing or malformed link only shows a toast and the screen still opens.
 */
package bravilio;

import Utilities.Typefaces;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;
import configuration.UrlCreator;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public class AR_Video_YT_Activity extends YouTubeFailureRecoveryActivity
		implements HttpLoader.HttpLoaderInterface {
	String logo_id, app_id;
	// ============ detail parse ============

	String name_ar, title_ar, content_ar, url_bravilio, type_ar, logo_ar,
			link_resource_ar;

	// ============ view assets ==============
	RelativeLayout left_menu_control;
	ImageView left_menu, trip_detail_image;
	TextView text_header, text_sub_header, text_video_header,
			text_video_detail;
	/**
	 * Found in onCreateUI. getYouTubePlayerProvider looks up the same view id again.
	 */
	YouTubePlayerView youTubeView;
	ProgressDialog progressDialog;
	String name_dest;

	// ============================= init thread loader
	// ==============================
	protected List<HttpLoaderObject> listHttpLoader = new Stack<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_bravilio_video_yt);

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

	/**
	 * Called only from onHttpLoaderSuccess, on both the valid-link and the bad-link branch, and
	 * always before onCreateContent.
	 */
	public void onCreateUI() {
		left_menu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);
		text_sub_header = (TextView) findViewById(R.id.text_sub_header);
		text_video_header = (TextView) findViewById(R.id.text_video_header);
		left_menu_control = (RelativeLayout) findViewById(R.id.left_menu_control);
		text_video_detail = (TextView) findViewById(R.id.text_video_detail);
		trip_detail_image = (ImageView) findViewById(R.id.trip_detail_image);
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_player);

	}

	public void onCreateContent() {
		// ===============v hide menu navigator right CLOSE ==================9
		left_menu.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_close));

		// ================== set typeface ===============
		text_header.setText("About " + name_ar);
		text_header.setTypeface(Typefaces.get(AR_Video_YT_Activity.this,
				getResources().getString(R.string.font_sb)));

		// ===================== FINAL ==================
		text_sub_header.setVisibility(View.VISIBLE);
		text_sub_header.setText(name_ar);
		// The description and the item url are shown in one view, separated by a blank line.
		text_video_detail.setText(content_ar + "\n\n" + url_bravilio);
		text_video_header.setText(title_ar);

		left_menu_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The project_number string resource is passed as the developer key. The result comes back
		// through onInitializationSuccess or onInitializationFailure.
		youTubeView.initialize(
				getResources().getString(R.string.project_number),
				AR_Video_YT_Activity.this);

	}

	// =================================================================================
	// ============== LOAD FEED =====================
	// =================================================================================
	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	public void startloadfeed(String logo) {

		String url = UrlCreator.getARContent(app_id, logo);

		Bundle tag = new Bundle();
		// onHttpLoaderSuccess fills the screen only for a reply whose tag carries this flag.
		tag.putBoolean("LOAD_FEED_Detail", true);

		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
				tag, HttpLoader.PRIORITY.HIGH,
				AR_Video_YT_Activity.this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// Skipped when the player reports that it restored its own state. link_resource_ar holds
		// either the id cut out in onHttpLoaderSuccess or the fixed string set on the bad-link
		// branch.
		if (!wasRestored) {
			player.loadVideo(link_resource_ar);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		super.onInitializationFailure(provider, errorReason);
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// Returns the same player view that onCreateUI stores in youTubeView.
		return (YouTubePlayerView) findViewById(R.id.youtube_player);
	}

	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject,
			final String data) {
		// Parsing, the id extraction and the view setup all run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("jsonObject", "" + jsonObject);

					String errorCode = jsonObject.getString("error_code");
					String errorMsg = jsonObject.getString("error_msg");
					if (errorCode.equals("0")) {
						Log.d("tagHTTP", "" + httpObject.tag);
						if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
							// ============= show on detail
							// ============
							JSONObject result = jsonObject
									.getJSONObject("result");

							// These six keys are required. A missing one throws, and the catch
							// closes the screen.
							name_ar = result.getString("name");
							title_ar = result.getString("title");
							content_ar = result.getString("content");
							url_bravilio = result.getString("url");

							type_ar = result.getString("type");
							logo_ar = result.getString("logo");

							if (result.has("resource")) {
								link_resource_ar = result.getString("resource");
							}
							// ======= check error
							if (link_resource_ar == null || !link_resource_ar.contains("v=")) {
								// Reached when resource is missing or has no "v=". The screen
								// still opens, and the field is set to a fixed string so the
								// player has a value to load.
								Toast.makeText(AR_Video_YT_Activity.this,
										"Content error occured",
										Toast.LENGTH_SHORT).show();
								link_resource_ar = "https://www.youtube.com";
								AR_Video_YT_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								});
								onCreateUI();
								onCreateContent();
							} else {
								// Takes the text after the first "v=" up to the first "&". A
								// resource "watch?v=abc12&t=30" splits into "watch?" and
								// "abc12&t=30", which gives "abc12". A resource that ends in "v="
								// splits into a single element, so code[1] throws and the catch
								// closes the screen.
								String code[] = link_resource_ar.split("v=");
								link_resource_ar = code[1].split("&")[0];
								// Already on the UI thread, so the spinner is dismissed at once,
								// before the views are built.
								AR_Video_YT_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								});
								onCreateUI();
								onCreateContent();
							}

						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(AR_Video_YT_Activity.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Exceptions, including a bad split above, take the same toast-and-finish path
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
				Toast.makeText(AR_Video_YT_Activity.this, "Content error occured",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

}
