/*
 * Start-up screen that prepares the local destination database and then closes. For one
 * application id, it creates a folder on external storage and opens the database. On the first
 * launch, tracked by an "install" preference, it also records install data and ten fixed
 * destination rows, then finishes at once. For any other id, it requests the app's info feed;
 * onHttpLoaderSuccess writes every returned destination to the database and to the Settings lists,
 * seeds the same ten rows on first launch, and finishes. A failed or unreadable answer, or no
 * network on resume, shows an alert fragment instead.
 */
package com.ralrelio.tat210dayproject;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.application.ApplicationConfig;

import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;

import java.io.File;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoaderActivity extends BaseTATActivity implements HttpLoader.HttpLoaderInterface {

	FrameLayout frame_list;
	Fragment newFragment;
	FragmentTransaction ft;

	/**
	 * Every request started by startloadfeed or startloadfeedget_5_APP is added here.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	/**
	 * Static; written to the preferences on first install. Nothing in this class assigns it, so it
	 * holds whatever other code set, or null.
	 */
	public static String app_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_loaderactivity);

		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			String baseDir = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The path is built from the Settings prefix, the package_name string resource and the
			// Settings suffix. mkdir creates only the last folder and does nothing if it already
			// exists.
			File newFile = new File(baseDir + Settings.PATH_FILE_TAT
					+ getResources().getString(R.string.package_name) + Settings.END_PATH_FILE_TAT);
			newFile.mkdir();

			DBClass mydb = new DBClass(LoaderActivity.this);
			// Opens or creates the database before the inserts below run.
			mydb.getWritableDatabase();

			SharedPreferences myPrefs = this.getSharedPreferences("install", MODE_WORLD_READABLE);
			// The default "nothing" makes a missing key count as not yet installed.
			String prefName = myPrefs.getString("install", "nothing");

			// Seeding happens only while the flag is not "yes", so the ten rows are inserted once
			// per preference store.
			if (!prefName.equalsIgnoreCase("yes")) {
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("install", "yes");
				prefsEditor.putString("app_id", ApplicationConfig.APPLICATION_ID);
				prefsEditor.putString("app_title", app_title);
				prefsEditor.commit();

				Settings.Install_APP = true;
				Log.d("Install_APP", "" + Settings.Install_APP);

				mydb.InsertData_INFO("219", "BANGKOK", R.drawable.th_card_bkk,
						R.drawable.th_bg_bkk, R.drawable.bullet_bkk, R.drawable.app_bkk);

				mydb.InsertData_INFO("469", "PATTAYA", R.drawable.th_card_pty,
						R.drawable.th_bg_pty, R.drawable.bullet_pty, R.drawable.app_pty);

				mydb.InsertData_INFO("240", "HUA HIN", R.drawable.th_card_hua,
						R.drawable.th_bg_hua, R.drawable.bullet_hua, R.drawable.app_hua);

				mydb.InsertData_INFO("229", "AYUTTHAYA", R.drawable.th_card_aya,
						R.drawable.th_bg_aya, R.drawable.bullet_aya, R.drawable.app_aya);

				mydb.InsertData_INFO("101", "CHIANG MAI", R.drawable.th_card_cmi,
						R.drawable.th_bg_cmi, R.drawable.bullet_cmi, R.drawable.app_cmi);

				mydb.InsertData_INFO("102", "CHIANG RAI", R.drawable.th_card_cri,
						R.drawable.th_bg_cri, R.drawable.bullet_cri, R.drawable.app_cri);

				mydb.InsertData_INFO("587", "UBON RATCHATHANI", R.drawable.th_card_ubn,
						R.drawable.th_bg_ubn, R.drawable.bullet_ubn, R.drawable.app_ubn);

				mydb.InsertData_INFO("588", "UDON THANI", R.drawable.th_card_udn,
						R.drawable.th_bg_udn, R.drawable.bullet_udn, R.drawable.app_udn);

				mydb.InsertData_INFO("344", "KRABI", R.drawable.th_card_kbi, R.drawable.th_bg_kbi,
						R.drawable.bullet_kbi, R.drawable.app_kbi);

				mydb.InsertData_INFO("350", "PHUKET", R.drawable.th_card_pkt, R.drawable.th_bg_pkt,
						R.drawable.bullet_pkt, R.drawable.app_pkt);
			}

			// Finishes whether or not seeding ran; no network request is made for this id.
			finish();
			
		} else {
			startloadfeed(ApplicationConfig.APPLICATION_ID);

		}

	}

	@Override
	protected void oncreateUI() {

	}

	@Override
	protected void oncreateContent() {

	}

	public HttpLoader getHTTPLoader() {
		return Settings.HTTPLoader;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connectivity is checked on every resume, so the alert can appear again after the user
		// returns; onErrorShow builds its own fragment and transaction.
		if (!NetworkConfiguration.CheckNetworkStatus(this)) {
			onErrorShow(newFragment, ft);
		}

	}

	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Log.d("jsonObject", "" + jsonObject);
			String errorCode = jsonObject.getString("error_code");

			// Reading error_msg throws if the key is absent, which sends the answer to
			// onHttpLoaderFail.
			jsonObject.getString("error_msg");
			if (errorCode.equals("0")) {

				// Matches the tag set by startloadfeed, and the key is case-sensitive. Answers
				// tagged LOAD_FEED_5APP lack this key, so getBoolean returns false and they are
				// ignored.
				if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
					String baseDir = android.os.Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					File newFile = new File(baseDir + Settings.PATH_FILE_TAT
							+ getResources().getString(R.string.package_name)
							+ Settings.END_PATH_FILE_TAT);
					newFile.mkdir();

					SharedPreferences myPrefs = this.getSharedPreferences("install",
							MODE_WORLD_READABLE);
					String prefName = myPrefs.getString("install", "nothing");

					// Each element must carry destination_id and destination_name; a missing key
					// throws and ends the loop part-way, leaving earlier rows inserted.
					JSONArray result = jsonObject.getJSONArray("result");
					DBClass mydb = new DBClass(LoaderActivity.this);
					mydb.getWritableDatabase();

					for (int i = 0; i < result.length(); i++) {
						JSONObject result_arr = result.getJSONObject(i);
						Log.d("destination_all", "" + result_arr.getString("destination_id") + " : " + result_arr.getString("destination_name"));
						mydb.InsertDataInstaller(result_arr.getString("destination_id"),
								result_arr.getString("destination_name"));
						// Appended to the static Settings lists, not replacing them, so a repeated
						// answer adds duplicates.
						Settings.Province_all.add(result_arr.getString("destination_id"));
						Settings.Province_name.add(result_arr.getString("destination_name"));
					}

					// Same first-launch check as in onCreate: the fixed rows are added only while
					// the "install" flag is not "yes".
					if (!prefName.equalsIgnoreCase("yes")) {
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("install", "yes");
						prefsEditor.commit();
						Settings.Install_APP = true;
						Log.d("Install_APP", "" + Settings.Install_APP);

						mydb.InsertData_INFO("219", "BANGKOK", R.drawable.th_card_bkk,
								R.drawable.th_bg_bkk, R.drawable.bullet_bkk, R.drawable.app_bkk);

						mydb.InsertData_INFO("469", "PATTAYA", R.drawable.th_card_pty,
								R.drawable.th_bg_pty, R.drawable.bullet_pty, R.drawable.app_pty);

						mydb.InsertData_INFO("240", "HUA HIN", R.drawable.th_card_hua,
								R.drawable.th_bg_hua, R.drawable.bullet_hua, R.drawable.app_hua);

						mydb.InsertData_INFO("229", "AYUTTHAYA", R.drawable.th_card_aya,
								R.drawable.th_bg_aya, R.drawable.bullet_aya, R.drawable.app_aya);

						mydb.InsertData_INFO("101", "CHIANG MAI", R.drawable.th_card_cmi,
								R.drawable.th_bg_cmi, R.drawable.bullet_cmi, R.drawable.app_cmi);

						mydb.InsertData_INFO("102", "CHIANG RAI", R.drawable.th_card_cri,
								R.drawable.th_bg_cri, R.drawable.bullet_cri, R.drawable.app_cri);

						mydb.InsertData_INFO("587", "UBON RATCHATHANI", R.drawable.th_card_ubn,
								R.drawable.th_bg_ubn, R.drawable.bullet_ubn, R.drawable.app_ubn);

						mydb.InsertData_INFO("588", "UDON THANI", R.drawable.th_card_udn,
								R.drawable.th_bg_udn, R.drawable.bullet_udn, R.drawable.app_udn);

						mydb.InsertData_INFO("344", "KRABI", R.drawable.th_card_kbi,
								R.drawable.th_bg_kbi, R.drawable.bullet_kbi, R.drawable.app_kbi);

						mydb.InsertData_INFO("350", "PHUKET", R.drawable.th_card_pkt,
								R.drawable.th_bg_pkt, R.drawable.bullet_pkt, R.drawable.app_pkt);
					}

					// Reached only after a successful response; after a failed or unreadable
					// answer this activity stays open and shows the network alert.
					finish();

				}
			}
		} catch (Exception e) {
			// Parse errors, missing keys and database errors are all handled like a network
			// failure.
			onHttpLoaderFail(httpObject, e);
		}

	}

	/**
	 * A failed or unreadable answer shows the same alert as a missing network, on the UI thread,
	 * unless this screen was already closed. The answer may come while the screen is stopped, so
	 * onErrorShow commits allowing state loss.
	 */
	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					onErrorShow(newFragment, ft);
			}
		});
	}

	/**
	 * Requests the info feed for the configured application id, tagged so onHttpLoaderSuccess
	 * handles the answer.
	 */
	public void startloadfeed(String app_id) {
		String url = UrlCreator.getAPPID_Info(ApplicationConfig.APPLICATION_ID);
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_Detail", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, this,
				false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	/**
	 * Its tag is not checked in onHttpLoaderSuccess, so a successful answer is only parsed and
	 * error-checked.
	 */
	public void startloadfeedget_5_APP() {
		String url = "http://www.feedhost.example/api/feed/get_5app";
		Bundle tag = new Bundle();
		tag.putBoolean("LOAD_FEED_5APP", true);
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, this,
				false, null, false);
		listHttpLoader.add(temp);
		Log.w("url", url);
	}

	/**
	 * Makes the listFragment container visible and adds an AlertNetworkDialog with a "warn"
	 * argument. The transaction goes on the back stack, so Back removes the dialog.
	 */
	public void onErrorShow(Fragment newFragment, FragmentTransaction ft) {
		Bundle extras = new Bundle();
		extras.putString("warn", "warn_hilight");
		findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
		newFragment = new AlertNetworkDialog();
		newFragment.setArguments(extras);
		ft = getFragmentManager().beginTransaction();
		ft.add(R.id.listFragment, newFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

}
