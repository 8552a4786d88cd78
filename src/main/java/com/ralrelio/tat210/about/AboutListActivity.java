/*
 * Shows a fixed list of five scannable logos and, when one is tapped, requests that logo's AR
 * content from the server and opens the matching viewer. A tap sets position_update and calls
 * startloadfeed, and the response arrives in onHttpLoaderSuccess, which stores the result in
 * fields shared with DownloadFileAsync. For type "3d" it opens AR_3D_Activity at once when the
 * database already records the same resource link for the logo. Otherwise it first downloads the
 * model and its PNG to external storage and records the link in onPostExecute. Other types open
 * the logo scanner for a result, which onActivityResult forwards to a text or image-matching
 * screen.
 */
package com.ralrelio.tat210.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ar.ImageTargets_logo;

import bravilio.AR_Text_Content;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.thailandmenu.ThailandContentActivity;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;

import googlemaps.ParserMaps;

import imageMatching.MatchImageActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutListActivity extends FragmentActivity implements HttpLoader.HttpLoaderInterface{

	ListView listview;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	AboutAdapter mAdapter;

	/**
	 * Parallel lists handed together to AboutAdapter. Index i of each describes row i, so entries
	 * must be added in the same order.
	 */
	ArrayList<Integer> ar_logo = new ArrayList<Integer>();
	ArrayList<String> ar_name = new ArrayList<String>();
	ArrayList<String> ar_desc = new ArrayList<String>();
	/**
	 * Photo paths from each response are appended here across responses.
	 */
	ArrayList<String> pic_ar = new ArrayList<String>();
	/**
	 * Set by initDir, and only when external storage is mounted.
	 */
	File cacheDir;
	/**
	 * The 1-based logo number of the last tapped row (row 0 gives 1). It is sent as the logo id in
	 * the request and as the "subtype" extra.
	 */
	int position_update = 0;
	/**
	 * Filled from the last server response and read later, on the UI thread and by
	 * DownloadFileAsync, to build the viewer intents and file names.
	 */
	String name_ar,title_ar,content_ar,url_bravilio,type_ar,logo_ar;
	String link_resource_ar ;
	ParserMaps.DownloadTask downloadTask;

	FragmentTransaction ft;
	Fragment newFragment;
	/**
	 * Each started request is pushed here; this class only adds to it.
	 */
	protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	String name_dest;

	/**
	 * Start empty. width and height become "100" when a response lacks width, and image_3d keeps
	 * its previous value when a response lacks png.
	 */
	String image_3d = "";
	String width = "";
	String height = "";
	String id_ar = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_about_list);
		oncreateUI();
		oncreateContent();

	}
	
	@Override
	public void onBackPressed() {

		// Back asks for confirmation instead of leaving. Only OK calls finish; NO just lets the
		// dialog dismiss itself.
		AlertDialog alertDialog = new AlertDialog.Builder(AboutListActivity.this).create();
		alertDialog.setTitle("Warning");
		alertDialog.setMessage("Do you want to exit application ?");
		alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}	
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// Without network the install check is skipped and the offline alert fragment is shown
		// instead.
		if (NetworkConfiguration.CheckNetworkStatus(this)) {
			SharedPreferences myPrefs = this.getSharedPreferences("install",
					MODE_WORLD_READABLE);
			// Any stored value other than "yes" (case ignored) sends the user to LoaderActivity,
			// and this activity stays underneath. That includes the "nothing" default on first
			// run.
			String install = myPrefs.getString("install", "nothing");
			if (!install.equalsIgnoreCase("yes")) {
				// Not installed yet: run the loader first
				Intent toLoader = new Intent(AboutListActivity.this,
						LoaderActivity.class);
				startActivity(toLoader);
			}
		} else if (!isChild()) {
			// Inside the About tabs the tab host shows the alert.
			onErrorShow(newFragment, ft);
		}
		
		

    }
    
    public void onErrorShow(Fragment newFragment,FragmentTransaction ft) {
        
        // The container is made visible first so the alert fragment added into it can be seen.
        findViewById(R.id.listFragment).setVisibility(View.VISIBLE);

        // Only the local parameter is reassigned, so the newFragment and ft fields keep their
        // values.
        newFragment = new AlertNetworkDialog();
    	FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.listFragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

	public void oncreateUI() {
		listview = (ListView) findViewById(R.id.list_about);

		ar_logo.add(R.drawable.ar_logo01);
		ar_logo.add(R.drawable.ar_logo02);
		ar_logo.add(R.drawable.ar_logo03);
		ar_logo.add(R.drawable.ar_logo04);
		ar_logo.add(R.drawable.ar_logo05);

		ar_name.add("TAT");
		ar_name.add("Amazing Thailand");
		ar_name.add("หลงรักประเทศไทย");
		ar_name.add("Discover Thainess");
		ar_name.add("ท่องเที่ยววิถีไทย");

		ar_desc.add("Find This Logo and Scan to update more on an interesting information.");
		ar_desc.add("Find This Logo and Scan to update more on an interesting information.");
		ar_desc.add("Find This Logo and Scan to update more on an interesting information.");
		ar_desc.add("Find This Logo and Scan to update more on an interesting information.");
		ar_desc.add("Find This Logo and Scan to update more on an interesting information.");

	}

	private void startDownload(String url) {
		// Called from inside the runOnUiThread block, because AsyncTask.execute must be invoked on
		// the UI thread.
		new DownloadFileAsync().execute(url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Managed dialog opened by onPreExecute. The instance is kept in mProgressDialog so
		// onProgressUpdate can set its percentage. It cannot be cancelled, so it stays until
		// onPostExecute dismisses it.
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	public void oncreateContent() {

		mAdapter = new AboutAdapter(AboutListActivity.this, ar_logo, ar_name, ar_desc);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Cleared before a new request; the 198 result path sets it back to true.
				ThailandContentActivity.finish_camera = false;
				// Rows are 0-based but logo ids start at 1, so tapping the third row requests logo
				// "3".
				position_update = position + 1;
				startloadfeed(position_update + "" );

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onActivityResult", "About List");

		// Both result codes forward the same way. Type "ar" opens the AR text screen with the
		// logo, app and photo ids, and anything else passes the captured image bytes to image
		// matching. Only 198, the code this class uses when starting the scanner, also sets
		// finish_camera.
		if (resultCode == 197) {
			if (data.getExtras().getString("type").equalsIgnoreCase("ar")) {
				Intent toPhoto = new Intent(AboutListActivity.this, AR_Text_Content.class);
				toPhoto.putExtra("logo_id", data.getExtras().getString("logo_id"));
				toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				toPhoto.putExtra("photo_type", data.getExtras().getString("photo_type"));
				startActivity(toPhoto);
			} else {

				Intent toCrop = new Intent(AboutListActivity.this, MatchImageActivity.class);
				toCrop.putExtra("image", data.getByteArrayExtra("image"));
				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));
				startActivity(toCrop);

			}
		} else if (resultCode == 198) {
			
			if (data.getExtras().getString("type").equalsIgnoreCase("ar")) {
				Intent toPhoto = new Intent(AboutListActivity.this, AR_Text_Content.class);
				toPhoto.putExtra("logo_id", data.getExtras().getString("logo_id"));
				toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				toPhoto.putExtra("photo_type", data.getExtras().getString("photo_type"));
				startActivity(toPhoto);
			} else {

				Intent toCrop = new Intent(AboutListActivity.this, MatchImageActivity.class);
				toCrop.putExtra("image", data.getByteArrayExtra("image"));
				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));
				startActivity(toCrop);

			}
			
			ThailandContentActivity.finish_camera = true;
			
		}

	}
	
	public HttpLoader getHTTPLoader() {
		// All requests go through the single loader held statically in Settings.
		return Settings.HTTPLoader;
	}
	
	public void startloadfeed(String logo) {

		String url;
		
		// The extras_app build identifies itself by the title LoaderActivity loaded rather than by
		// the configured id. The scanner launch below makes the same choice for app_id.
		if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
			url = UrlCreator.getARContent(LoaderActivity.app_title, logo);
		} else {
			url = UrlCreator.getARContent(ApplicationConfig.APPLICATION_ID, logo);
		}

		Bundle tag = new Bundle();
		// onHttpLoaderSuccess only handles responses whose tag has this flag set.
		tag.putBoolean("LOAD_FEED_Detail", true);

		// This activity is passed as the callback, so the response arrives in onHttpLoaderSuccess
		// or onHttpLoaderFail.
		HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, tag, HttpLoader.PRIORITY.HIGH, AboutListActivity.this, false, null, false);

		listHttpLoader.add(temp);
		Log.w("url", url);

	}
	
	@Override
	public void onHttpLoaderSuccess(HttpLoaderObject httpObject, String response) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(response);
			Log.d("jsonObject", "" + jsonObject);
			// A missing error_code or error_msg throws JSONException, which lands in the catch
			// below. Any code other than "0" is ignored without a message.
			String errorCode = jsonObject.getString("error_code");
			jsonObject.getString("error_msg");

			if (errorCode.equals("0")) {
				Log.d("tagHTTP", "" + httpObject.tag);

				if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {
					
					// name, title, content, url, type, logo and id are required. The first one
					// missing throws and skips the rest of the handling.
					JSONObject result = jsonObject.getJSONObject("result");
					name_ar = result.getString("name");
					title_ar = result.getString("title");
					content_ar = result.getString("content");
					url_bravilio = result.getString("url");
					type_ar = result.getString("type");
					logo_ar = result.getString("logo");
					id_ar = result.getString("id");
					
					// height is read only when width is present, so a response with width but no
					// height throws.
					if(result.has("width")) {
						width = result.getString("width");
						height = result.getString("height");
					}else {
						width = "100";
						height = "100";
					}
					
					if(result.has("png")) {
						image_3d = result.getString("png");
					}

					if (result.has("photo")) {
						JSONArray photo = result.getJSONArray("photo");

						for (int i = 0; i < photo.length(); i++) {
							JSONObject result_photo = photo.getJSONObject(i);
							pic_ar.add(result_photo.getString("pic_file_path"));
						}

					}
					
					if(result.has("resource")) {
						link_resource_ar = result.getString("resource");
					}
					
					// Any type other than "3d" (case ignored) goes to the 2D logo scanner.
					if(type_ar.equalsIgnoreCase("3d")) {

						AboutListActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Creates the storage folder before any download, so
								// FileOutputStream can open files in it.
								initDir();
								link_resource_ar.split("/");
								    
								DBClass mydb = new DBClass(AboutListActivity.this);
				    			mydb.getWritableDatabase();
				    			
				    			// Model already downloaded for this logo: open it directly
				    			if(mydb.SelectData3D(logo_ar).equalsIgnoreCase(link_resource_ar)) {
									
									Intent ARshot = new Intent(AboutListActivity.this, AR_3D_Activity.class);
									ARshot.putExtra("type", "about");
									ARshot.putExtra("type_ar", type_ar);
									ARshot.putExtra("logo_id", logo_ar);
									ARshot.putExtra("subtype", position_update + "");
									ARshot.putExtra("name_ar", name_ar);
									ARshot.putExtra("app_id", id_ar);
									ARshot.putExtra("image_3d", image_3d);
									ARshot.putExtra("width", width);
									ARshot.putExtra("height", height);
									ARshot.putExtra("rs_no", "558");
									ARshot.putExtra("pk_name", getResources().getString(R.string.package_name) + "_" + logo_ar);
									startActivity(ARshot);
									
									overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
									
				    			} else {
				    				
				    				// The link is recorded once both files have downloaded (onPostExecute).
									startDownload(link_resource_ar);
				    			}
							}
						});

					} else {

						Intent ARshot = new Intent(AboutListActivity.this, ImageTargets_logo.class);
						ARshot.putExtra("type", "about");
						ARshot.putExtra("subtype", position_update + "");
						ARshot.putExtra("type_ar", type_ar);
						ARshot.putExtra("logo_id", logo_ar);
						if (ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
							ARshot.putExtra("app_id", LoaderActivity.app_title);
						} else {
							ARshot.putExtra("app_id", ApplicationConfig.APPLICATION_ID);
						}
						// Results from this launch come back with code 198. Inside the About tabs it is
						// started by the tab host, whose onActivityResult handles it.
						(isChild() ? getParent() : this).startActivityForResult(ARshot, 198);
						
					}
					
				}
						
			}
			
		} catch (Exception e) {

			// Errors are only logged: the user sees no message and no screen opens.
			Log.e("ExceptionAbout", e.getMessage());
		}
					
		
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception e) {
		
	}

	/**
	 * Downloads the model and then its texture into the app's external folder, with the progress
	 * dialog open throughout. It returns null on success or the exception text on the first
	 * failure, so onPostExecute records nothing after a partial download.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {

				URL url = new URL(aurl[0]);
				// This connection is used only to read the content length. The bytes come from a
				// second connection opened by openStream.
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
				
				InputStream input = new BufferedInputStream(url.openStream());
				
				// Dots become underscores in the file name: package a.b.c and logo 7 give
				// a_b_c_7_template.obj. The folder keeps the dotted name.
				String pk_name = getResources().getString(R.string.package_name).replace(".", "_");
				
				OutputStream output = new FileOutputStream(fileInFolder(Environment.getExternalStorageDirectory() + Settings.PATH_FILE_TAT + getResources().getString(R.string.package_name)
						+ Settings.END_PATH_FILE_TAT, pk_name + "_" + logo_ar + "_template.obj"));
				
				byte data[] = new byte[1024];


				long total = 0;
				
				while ((count = input.read(data)) != -1) {					
					
					total += count;
					// total is a long so total * 100 cannot overflow an int. For example, 512 of
					// 2048 bytes reads as 25 percent.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
					
				}

				output.flush();
				output.close();
				input.close();


				// The texture URL comes from the png field, and progress restarts from 0 for this
				// second file.
				URL url2 = new URL(image_3d);
				URLConnection conexion2 = url2.openConnection();
				conexion2.connect();

				int lenghtOfFile2 = conexion2.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile2);
				
				String pk_name2 = getResources().getString(R.string.package_name).replace(".", "_");
				
				InputStream input2 = new BufferedInputStream(url2.openStream());
				
				OutputStream output2 = new FileOutputStream(fileInFolder(Environment.getExternalStorageDirectory() + Settings.PATH_FILE_TAT + getResources().getString(R.string.package_name)
						+ Settings.END_PATH_FILE_TAT, pk_name2 + "_" + logo_ar + "_template.png"));
				
				byte data2[] = new byte[1024];
				
				long total2 = 0;
				
				while ((count = input2.read(data2)) != -1) {					
					
					total2 += count;
					publishProgress("" + (int) ((total2 * 100) / lenghtOfFile2));
					output2.write(data2, 0, count);
					
				}

				output2.flush();
				output2.close();
				input2.close();

			} catch (Exception e) {
				// Told to onPostExecute, which then neither records the link nor opens the viewer.
				return e.toString();
			}
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			// The value parses back from the string published in doInBackground.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String failed) {
			
			// The dialog is closed whether or not the download succeeded.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			if (failed != null) {
				Toast.makeText(AboutListActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
				return;
			}
			// Recording the link lets a later tap on this logo match in SelectData3D and open the
			// viewer without downloading again. That holds as long as the server returns the same
			// resource link.
			new DBClass(AboutListActivity.this).InsertData3D(logo_ar, link_resource_ar);
			Intent ARshot = new Intent(AboutListActivity.this, AR_3D_Activity.class);
			ARshot.putExtra("type", "about");
			ARshot.putExtra("type_ar", type_ar);
			ARshot.putExtra("logo_id", logo_ar);
			ARshot.putExtra("subtype", position_update + "");
			ARshot.putExtra("name_ar", name_ar);
			ARshot.putExtra("app_id", id_ar);
			ARshot.putExtra("image_3d", image_3d);
			ARshot.putExtra("width", width);
			ARshot.putExtra("height", height);
			ARshot.putExtra("rs_no", "558");
			// The dotted package name is used here, while the downloaded files use the underscored
			// form.
			ARshot.putExtra("pk_name", getResources().getString(R.string.package_name) + "_" + logo_ar);
			startActivity(ARshot);
			
			overridePendingTransition(R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);
			
		}
	}
	
	/**
	 * Returns prefix + name only when the file's parent resolves to the same canonical directory
	 * as that of prefix + "_", so name cannot move the file elsewhere. For example, a name holding
	 * "/../x" resolves one level up, and a name holding "a/x" lands in a subfolder; both raise
	 * IOException.
	 */
	private File fileInFolder(String prefix, String name) throws IOException {
		File file = new File(prefix + name);
		File folder = new File(prefix + "_").getParentFile();
		File parent = file.getParentFile();
		if (folder == null || parent == null
				|| !parent.getCanonicalPath().equals(folder.getCanonicalPath())) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	public void initDir() {

		// When storage is not mounted nothing is created and cacheDir keeps its previous value.
		if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Built from the same settings as the download path in DownloadFileAsync.
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), Settings.PATH_FILE_TAT + getResources().getString(R.string.package_name) + Settings.END_PATH_FILE_TAT);

			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
	}

}
