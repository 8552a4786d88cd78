/*
 * Shows one AR text item. onCreate reads logo_id and app_id from the launching intent, shows a
 * cancelable spinner and asks the shared HTTP loader for the item. The loader reports back through
 * onHttpLoaderSuccess, which parses the JSON reply on the UI thread into the string fields. It
 * then runs oncreateUI and oncreateContent in that order, because views are looked up only in the
 * first and filled only in the second. An error code, a parse failure or a loader failure
 * dismisses the spinner, shows a toast and finishes the activity.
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
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;
import configuration.UrlCreator;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public class AR_Text_Content extends BaseTATActivity implements
		HttpLoader.HttpLoaderInterface {
	/**
	 * Set from the intent extras in onCreate. Both stay null when the activity is started without
	 * extras, and both go into the request URL.
	 */
	String logo_id, app_id;
	// ============ detail parse ============

	String name_ar, title_ar, content_ar, url_bravilio, type_ar, logo_ar,
			link_resource_ar;

	// ============ view assets ==============
	RelativeLayout left_menu_control;
	/**
	 * The views are looked up in oncreateUI, which runs only after a successful reply, so they are
	 * null before then.
	 */
	ImageView left_menu;
	TextView text_header, text_sub_header, text_ar_url, text_ar_header,
			text_ar_detail;

	ProgressDialog progressDialog;
	String name_dest;

	// ============================= init thread loader
	// ==============================
	protected List<HttpLoaderObject> listHttpLoader = new Stack<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_bravilio_textonly);

		// Missing extras leave logo_id and app_id null, and the request is still sent with them.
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

		// Runs after the extras are read, because startloadfeed builds the URL from the field
		// app_id as well as the logo id passed in.
		startloadfeed(logo_id);
	}

	@Override
	protected void oncreateUI() {
		left_menu = (ImageView) findViewById(R.id.left_menu);
		text_header = (TextView) findViewById(R.id.text_header);
		text_sub_header = (TextView) findViewById(R.id.text_sub_header);
		left_menu_control = (RelativeLayout) findViewById(R.id.left_menu_control);
		text_ar_url = (TextView) findViewById(R.id.text_ar_url);
		text_ar_header = (TextView) findViewById(R.id.text_ar_header);
		text_ar_detail = (TextView) findViewById(R.id.text_ar_detail);
	}

	/**
	 * This reads name_ar, title_ar, url_bravilio and content_ar, so it must run after the feed
	 * is parsed. Called earlier, the views would show "null".
	 */
	@Override
	protected void oncreateContent() {
		// ===============v hide menu navigator right CLOSE ==================
		left_menu.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_close));

		// ================== set typeface ===============
		text_header.setText("About " + name_ar);
		text_header.setTypeface(Typefaces.get(AR_Text_Content.this,
				getResources().getString(R.string.font_sb)));

		// ===================== FINAL ==================
		text_sub_header.setVisibility(View.VISIBLE);
		text_sub_header.setText(name_ar);
		text_ar_url.setText(url_bravilio);
		text_ar_header.setText(title_ar);
		text_ar_detail.setText(content_ar);
		
		// The close area and its icon both finish the activity.
		left_menu_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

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
		// The flag marks this request as the detail load, and onHttpLoaderSuccess fills the screen
		// only when the reply's tag carries it.
		tag.putBoolean("LOAD_FEED_Detail", true);

		// This activity is the listener, so the reply arrives through onHttpLoaderSuccess or
		// onHttpLoaderFail.
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
				tag, HttpLoader.PRIORITY.HIGH, AR_Text_Content.this,
				false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);

	}

	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject,
			final String data) {
		// The callback may come from a loader thread, so parsing and all view work are posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("jsonObject", "" + jsonObject);

					// Only the string "0" counts as success. For any other code the screen closes
					// with error_msg.
					String errorCode = jsonObject.getString("error_code");
					// A response without error_msg throws and skips the display.
					String errorMsg = jsonObject.getString("error_msg");
					if (errorCode.equals("0")) {
						Log.d("tagHTTP", "" + httpObject.tag);
						// getBoolean returns false for a tag without the flag, and such a reply
						// leaves the spinner and the screen as they are.
						if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
							// ============= show on detail
							// ============
							JSONObject result = jsonObject
									.getJSONObject("result");

							// name, title, content, url, type and logo are required, because
							// getString throws on a missing key and the catch then closes the
							// screen. resource is optional and leaves link_resource_ar null when
							// it is absent.
							name_ar = result.getString("name");
							title_ar = result.getString("title");
							content_ar = result.getString("content");
							url_bravilio = result.getString("url");

							type_ar = result.getString("type");
							logo_ar = result.getString("logo");

							if (result.has("resource")) {
								link_resource_ar = result.getString("resource");
							}

							// This block already runs on the UI thread, so runOnUiThread runs the
							// dismiss at once, before the views are filled.
							AR_Text_Content.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
								}
							});
							// oncreateUI has to come first, since oncreateContent uses the views
							// it looks up.
							oncreateUI();
							oncreateContent();
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(AR_Text_Content.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Any exception from parsing or display ends in the same toast-and-finish path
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
				Toast.makeText(AR_Text_Content.this, "Content error occured",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

}
