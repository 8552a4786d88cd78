/*
 * Shows one destination's detail screen and routes the user into its AR content. On each resume
 * with a network connection, it reads the destination key, name and list position from the intent
 * extras and requests that destination's feed. It then finds the views, binds them to the matching
 * entry of ThailandFragment.InfoList and attaches listeners. The first response fills a WebView
 * and stores the AR URL, which the main control later requests. The second response either opens
 * the logo AR screen, or opens the 3D AR screen after downloading the model and texture when the
 * database's stored link differs. Many string fields are written by one response and read by later
 * steps, so the order of calls matters.
 */
package com.ralrelio.tat210.thailandmenu;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.ImageTargets_logo;

import bravilio.AR_Text_Content;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.blur.Blur;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.LoaderActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.NetworkConfiguration;
import configuration.Settings;
import configuration.UrlCreator;

import database.DBClass;
import database.sInfo;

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
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThailandContentActivity extends BaseTATActivity implements HttpLoader.HttpLoaderInterface{

	 /**
	  * Set only by initDir, and only while external storage is mounted; otherwise it stays null.
	  */
	 File cacheDir;
	
	 RelativeLayout root_content,download_control,main_control;
	 SlidingUpPanelLayout mLayout;
	 
	 WebView content_detail;
	 TextView text_header;
	 ImageView icon_back,bullet_left,bullet_right,icon_app_content;
	 TextView dest_name_txt,download_content_text;
	 ProgressDialog progressDialog;
	 
	 ParserMaps.DownloadTask downloadTask;
	
	 /**
	  * Assigned from ThailandFragment.InfoList on each resume and always read at index pos, so
	  * that list must hold an entry at pos before setBackground or the panel listener runs.
	  */
	 List<sInfo> detail_InfoList;
	 
	 /**
	  * Reset to false on every resume; nothing else in this class writes it.
	  */
	 public static boolean finish_camera = false;

	 /**
	  * dest_name is both the feed's app id and the key into app_installed. The other fields are
	  * filled from the two feed responses and read later when building AR intents and downloading.
	  */
	 String dest_name = "",destination_name,title_ar,name_ar,content_ar,url_ar,id_ar,logo_ar,name_dest,desc,download_url,url_bravilio,type_ar;
	 String link_resource_ar,image_3d = "",width = "",height = "";
	 
	 /**
	  * Index into detail_InfoList taken from the "pos" extra. It stays 0 when the intent has no
	  * extras, and getInt also yields 0 when the key is absent.
	  */
	 int pos;
	 
	 /**
	  * Replaced with a new list on every response and filled from each "photo" entry's
	  * pic_file_path.
	  */
	 ArrayList<String> pic_ar = new ArrayList<String>();
	 
	 /**
	  * Each request handle from startHttpConnect is pushed here.
	  */
	 protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
	 /**
	  * Id of the last entry in the first feed's result array. Every successful response compares
	  * it with APPLICATION_ID to hide the download control.
	  */
	 String id_ar_2 = "";
	 
	 /**
	  * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
	  */
	 public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	 private ProgressDialog mProgressDialog;
	 
	 /**
	  * Maps a destination key, as received in dest_name, to the package name the download control
	  * launches or looks up in the store.
	  */
	 HashMap<String,String> app_installed = new HashMap<String,String>();
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before oncreateUI looks up views by id.
		setContentView(R.layout.com_ralrelio_thailand_content);
		app_installed.put("229","com.aya_tat_210");app_installed.put("219","com.bangkok_tat_210");app_installed.put("101","com.galravan");
		app_installed.put("102","com.cri_tat_210");app_installed.put("240","com.huahin_tat_210");app_installed.put("344","com.krabi_tat_210");
		app_installed.put("469","com.pattaya_tat_210");app_installed.put("350","com.pkt_tat_210");app_installed.put("587","com.ubon_tat_210");
		app_installed.put("588","com.udon_tat_210");

	}
	
	public void CheckApp() {
		
		for(int x = 0;x<app_installed.size();x++) {
			
		}
		
	}
	
	@Override
	protected void oncreateUI() {
		
		// oncreateUI is called from onResume on the main thread, where runOnUiThread runs the
		// action at once. The view fields are therefore set before setBackground and
		// oncreateContent dereference them.
		runOnUiThread(new Runnable() {
			public void run() {
				
				text_header = (TextView)findViewById(R.id.text_header);
				root_content = (RelativeLayout)findViewById(R.id.root_content);
				
				icon_back = (ImageView)findViewById(R.id.icon_back);
				mLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
				
				dest_name_txt = (TextView)findViewById(R.id.dest_name);
				bullet_left = (ImageView)findViewById(R.id.bullet_left);
				bullet_right = (ImageView)findViewById(R.id.bullet_right);
				
				download_content_text = (TextView)findViewById(R.id.download_content_text);
				icon_app_content = (ImageView)findViewById(R.id.icon_app_content);
				
				download_control = (RelativeLayout)findViewById(R.id.download_control);
				main_control = (RelativeLayout)findViewById(R.id.main_control);
				
			}
		});
		
	}
	
	@Override
	protected void oncreateContent() {
		
		// Runs on every resume, and each setOnClickListener call replaces the previous listener
		// rather than adding one.
		text_header.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_VarelaRound)));
		
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		download_control.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Package name for the current destination, looked up by the key from the "dest_"
				// extra.
				String uri = app_installed.get(dest_name).toString();
				
				Log.d("app_install",appInstalledOrNot(uri)+"");
				
			    // An installed package is started through its launch intent; otherwise a VIEW
			    // intent opens the package's store listing page in whatever app handles the URL.
			    if (appInstalledOrNot(uri)) {
			        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(uri);
			        startActivity(LaunchIntent);   
			        overridePendingTransition (R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);   
	
			    } else {
		        	Intent i = new Intent(Intent.ACTION_VIEW);
		        	i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+uri));
			        startActivity(i);
			        overridePendingTransition (R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);   
			    }
			    
			}
		});
		
		main_control.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		
				 // Requests url_ar, which is only set once the first feed response has been
				 // handled.
				 startloadfeedContent();
				   
			}
		});
		
		
		// Expanding the panel swaps the background for a blurred, darkened copy, and collapsing
		// restores the plain darkened one. Each call decodes the image afresh.
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			public void onPanelSlide(View panel, float slideOffset) {
			}
			
			public void onPanelExpanded(View panel) {
	          		
				// View.setBackground exists from API 16. Older devices use the deprecated
				// setBackgroundDrawable path.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackgroundV16Plus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),"blur"));
				}
				else {
					setBackgroundV16Minus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),"blur"));
				}
			}
			
			public void onPanelCollapsed(View panel) {
	          		
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackgroundV16Plus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),""));
				}
				else {
					setBackgroundV16Minus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),""));
				}
			}
			
			public void onPanelAnchored(View panel) {
			}
			
			public void onPanelHidden(View panel) {
			}
		});
				
	}
	
	public void onResume() {
		super.onResume();
		
		// When offline, nothing below runs. No dialog is shown, no feed is requested, and the
		// views get no data or listeners.
		if(NetworkConfiguration.CheckNetworkStatus(ThailandContentActivity.this)) {
			
			// A new dialog is created on each resume. It stays up until a response handler
			// dismisses it.
			progressDialog = new ProgressDialog(ThailandContentActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
			progressDialog.setTitle(getResources().getString(R.string.title_dialog));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
			
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				dest_name = extras.getString("dest_");
				name_dest = extras.getString("name_");
				pos = extras.getInt("pos");
			}
			
			// A shared static list filled elsewhere, indexed here by pos.
			detail_InfoList = ThailandFragment.InfoList;
			
			finish_camera = false;
			
			// The request starts before the views are bound. oncreateUI must then run before
			// setBackground and oncreateContent, which use the view fields it sets.
			startloadfeed(dest_name);
			
			oncreateUI();
			setBackground();
			SetLeftMenu(icon_back,R.drawable.ic_back_wh);
			oncreateContent();
			
		}
		
	}
	
	/**
	 * Fills both bullets, the icon, the name and the "Download <name> App" label from the entry at
	 * pos. It then sets the unblurred darkened background.
	 */
	public void setBackground() {
		
		bullet_left.setImageDrawable(getResources().getDrawable(detail_InfoList.get(pos).gBullet()));
		bullet_right.setImageDrawable(getResources().getDrawable(detail_InfoList.get(pos).gBullet()));
		
		icon_app_content.setImageDrawable(getResources().getDrawable(detail_InfoList.get(pos).gIcon()));
		dest_name_txt.setText(detail_InfoList.get(pos).gName());
		
		download_content_text.setTypeface(Typefaces.get(this, getResources().getString(R.string.font_sb)));
		download_content_text.setText("Download "+detail_InfoList.get(pos).gName()+" App");
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundV16Plus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),""));
		}
		else {
			setBackgroundV16Minus(root_content, ProcessingBitmap(detail_InfoList.get(pos).gImageBG(),""));
		}
		
	}
	
	/**
	 * inSampleSize 2 decodes at half width and half height, a quarter of the pixels. For example,
	 * a 1080x1920 resource becomes 540x960.
	 */
	public Bitmap setBitmap(int drawable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		return BitmapFactory.decodeResource(getResources(),drawable ,options);
	}
	
	/**
	 * Decodes at half size the same way as setBitmap, then passes the bitmap and 12 to
	 * Blur.fastblur.
	 */
	public Bitmap setBitmapBlur(int drawable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		Bitmap image = BitmapFactory.decodeResource(getResources(),drawable ,options);
		return Blur.fastblur(this,image,12);
	}
	
	// Draws the (optionally blurred) image semi-transparent over black to darken it.
	private Bitmap ProcessingBitmap(int drawImage,String type) {
		
		Bitmap bm1;
		
		// Only "blur", in any letter case, selects the blurred decode. Any other string, including
		// "", gives the plain one.
		if(type.equalsIgnoreCase("blur")) {
			bm1 = setBitmapBlur(drawImage);
		}
		else {
			bm1 = setBitmap(drawImage);
		}
		
		int w = bm1.getWidth();
		int h = bm1.getHeight();
		Bitmap.Config config = bm1.getConfig();
		
		// getConfig returns null for bitmaps whose format is not a public config. createBitmap
		// needs one, so ARGB_8888 is used then.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
		Canvas newCanvas = new Canvas(newBitmap);

		newCanvas.drawBitmap(bm1, 0, 0, null);
		// The opaque black fill covers the first drawBitmap completely, so only the second,
		// translucent draw shows over black.
		newCanvas.drawColor(Color.BLACK);  
		
		Paint paint = new Paint();
		// Alpha 180 of 255 scales each colour channel to about 71 percent. For example, a white
		// pixel at 255 ends up at 180 over the black.
		paint.setAlpha(180);
		newCanvas.drawBitmap(bm1, 0, 0, paint);
		
		return newBitmap;
	}
	
	/**
	 * The deprecated constructor takes no Resources, so the drawable does not get the screen
	 * density set.
	 */
	private void setBackgroundV16Minus(View view,Bitmap bitmap) {
		
		@SuppressWarnings("deprecation")
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		view.setBackgroundDrawable(bitmapDrawable);
		
	}
	
	/**
	 * Passing Resources gives the drawable the screen's density.
	 */
	@SuppressLint("NewApi")
	private void setBackgroundV16Plus(View view,Bitmap bitmap) {
		
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		
		view.setBackground(d);
		
	}
	
	public HttpLoader getHTTPLoader(){
		// All requests go through the one loader held in Settings.
		return Settings.HTTPLoader;
	}
	
	
	public void startloadfeed(String app_id) {
	    
		String url = UrlCreator.getThailandFeed(app_id);

	    Bundle tag = new Bundle();
	    // The LOAD_FEED flag is how onHttpLoaderSuccess tells this response from the AR content
	    // response.
	    tag.putBoolean("LOAD_FEED", true);
	    HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, 
	            tag, HttpLoader.PRIORITY.HIGH, ThailandContentActivity.this, false, 
	            null, false);
	    listHttpLoader.add(temp);
	    Log.w("url", url);
	    
	}
	
	public void startloadfeedContent() {
		
		// Reuses the dialog created in onResume.
		progressDialog.show();
		
	    
		String url = url_ar;

	    Bundle tag = new Bundle();
	    // The success handler tests only LOAD_FEED. Bundle.getBoolean returns false for a missing
	    // key, so this response takes the other branch.
	    tag.putBoolean("LOAD_FEED_Detail", true);
	    HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url, 
	            tag, HttpLoader.PRIORITY.HIGH, ThailandContentActivity.this, false, 
	            null, false);
	    listHttpLoader.add(temp);
	    Log.w("url", url);
	    
	}
	
	public void initDir()
    {
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		// The same external-root + PATH_FILE_TAT + package_name + END_PATH_FILE_TAT path is
    		// where DownloadFileAsync writes the model and texture.
    		cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),Settings.PATH_FILE_TAT + getResources().getString(R.string.package_name) + Settings.END_PATH_FILE_TAT);
    		
    		if(!cacheDir.exists())
    		{
    			// mkdirs also creates any missing parent directories.
    			cacheDir.mkdirs();
    		}
    	}
    }
	

	@Override
	public void onHttpLoaderSuccess(final HttpLoaderObject httpObject,
			final String data) {
		
		// The whole handler runs on the UI thread because it changes views and starts activities.
		runOnUiThread(new Runnable() {
			public void run() {
				JSONObject jsonObject;
				try {
				
					jsonObject = new JSONObject(data);
					
					pic_ar = new ArrayList<String>();
					
					JSONArray photo;
					
					// getString throws when a key is absent. Reading error_msg therefore requires
					// it to be present even though its value is discarded.
					String errorCode = jsonObject.getString("error_code");
					jsonObject.getString("error_msg");
					
					// Any code other than "0" skips all handling, including the check that hides
					// the download control.
					if(errorCode.equals("0")) {
						
						if(httpObject.tag.getBoolean("LOAD_FEED")) {
						
							JSONArray result = jsonObject.getJSONArray("result");
							
							content_detail = (WebView)findViewById(R.id.content_detail);
							
							// Each entry overwrites the same fields, so the last one wins. With
							// three entries, the fields hold the third one's values; an empty
							// array leaves them as they were.
							for(int i=0;i<result.length();i++) {
								JSONObject results = result.getJSONObject(i);
								
								desc = results.getString("content");
								download_url = results.getString("android_download");
								url_ar = results.getString("url_ar");
								id_ar_2 = results.getString("id");
								
							}
							
							content_detail.getSettings().setJavaScriptEnabled(true);
							
					        // The content is wrapped in a body with a 50px bottom margin and 150%
					        // line height.
					        String customHtml = "<html><body style=\" margin-bottom: 50px; line-height: 150%; \">"+ desc +"</body></html>";
					         
					        content_detail.getSettings().setDefaultFontSize(14);
					        content_detail.loadData(customHtml, "text/html", "UTF-8");
					        
							// Already on the UI thread, so this runs immediately.
							runOnUiThread(new Runnable() {
								public void run() {
								
									progressDialog.dismiss();
									
									
								}
							});
							
						}
						else {
							
							// In the AR content response, "result" is a single object rather than
							// an array.
							JSONObject result = jsonObject.getJSONObject("result");
							
							name_ar = result.getString("name");
							title_ar = result.getString("title");
							content_ar = result.getString("content");
							url_bravilio = result.getString("url");
							type_ar = result.getString("type");
							logo_ar = result.getString("logo");
							id_ar = result.getString("id");
							
							// Without "png", image_3d keeps its earlier value or the initial "".
							if(result.has("png")) {
								
								image_3d = result.getString("png"); 
							}
							
							// When "width" is present, "height" must be too, or getString throws
							// and the rest is abandoned. Without "width", both become "100".
							if(result.has("width")) {
							
								width = result.getString("width");
								height = result.getString("height");
							
							}else {
								
								width = "100";
								height = "100";
								
							}
							
							if(result.has("photo")) {
								
								photo = result.getJSONArray("photo");
								
								for(int i=0;i<photo.length();i++) {
									
									JSONObject result_photo = photo.getJSONObject(i);
									
									pic_ar.add(result_photo.getString("pic_file_path"));
									
								}
								
							}
							
							// link_resource_ar only changes when "resource" is present.
							if(result.has("resource")) {
								link_resource_ar = result.getString("resource");
							}
							
							runOnUiThread(new Runnable() {
								public void run() {
								
									progressDialog.dismiss();
									
								}
							});
							
							// A type of "3d", in any case, takes the 3D path. Every other type
							// opens ImageTargets_logo.
							if(type_ar.equalsIgnoreCase("3d")) {
								
								runOnUiThread(new Runnable() {
									public void run() {
										
										initDir();
										
										link_resource_ar.split("/");
										
										// SelectData3D(logo_ar) is compared with the response's
										// resource link.
										DBClass mydb = new DBClass(ThailandContentActivity.this);
										
										mydb.getWritableDatabase();
										
										// Reuse the downloaded model when the stored resource link is unchanged.
										if(mydb.SelectData3D(logo_ar).equalsIgnoreCase(link_resource_ar)) {
											
											Intent ARshot = new Intent(ThailandContentActivity.this,ImageTargets.class);
											
											ARshot.putExtra("type", "thailand");
											ARshot.putExtra("type_ar", type_ar);
											ARshot.putExtra("logo_id", logo_ar);
											ARshot.putExtra("name_ar", name_ar);
											ARshot.putExtra("app_id", id_ar);
											ARshot.putExtra("image_3d", image_3d);
											ARshot.putExtra("width", width);
											ARshot.putExtra("height", height);
											
											// The "rs_no" extra and request code are both 197.
											// onActivityResult acts on result code 197.
											ARshot.putExtra("rs_no","197");
											
											ARshot.putExtra("pk_name",getResources().getString(R.string.package_name));
											ARshot.putExtra("pk_name_full",getResources().getString(R.string.package_name)+"_"+logo_ar);
											
											
											startActivityForResult(ARshot, 197);			
											overridePendingTransition (R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);   
											
										
										}else {
											
											// DownloadFileAsync records the link and opens the AR
											// screen once both files arrive.
											startDownload(link_resource_ar);
											
										}
									}
								});
								
							}
							else {
								
								Intent ARshot = new Intent(ThailandContentActivity.this,ImageTargets_logo.class);
								ARshot.putExtra("type", "thailand");
								ARshot.putExtra("logo_id", logo_ar);
								ARshot.putExtra("type_ar", type_ar);
								ARshot.putExtra("name_ar", name_ar);
								ARshot.putExtra("id_ar", id_ar);
								
								ARshot.putExtra("width", width);
								ARshot.putExtra("height", height);
								
								// For the "extras_app" configuration, LoaderActivity.app_title is
								// sent as the app id instead of APPLICATION_ID.
								if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase("extras_app")) {
									ARshot.putExtra("app_id", LoaderActivity.app_title);
								}else {
									ARshot.putExtra("app_id", ApplicationConfig.APPLICATION_ID);
								}
								
								startActivity(ARshot);			
								overridePendingTransition (R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);   
								
							}
						
						}
						
						Log.d("Check_app",ApplicationConfig.APPLICATION_ID +" : "+ id_ar_2);
						
						// This runs for both responses. id_ar_2 comes from the first response and
						// keeps its value for the second.
						if(ApplicationConfig.APPLICATION_ID.equalsIgnoreCase(id_ar_2)) {
							download_control.setVisibility(View.GONE);
						}
						
					}
					
				} catch (Exception e) {
					// Any JSON or runtime error abandons the remaining steps of this response,
					// which are only logged.
					Log.e("ExceptionContent",e.getMessage());
				}
			}
		});
		
	}

	@Override
	public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception exception) {
		
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("onActivityResult","Thailand");
		
		// Only result code 197 is handled. The "type" extra picks the screen: "ar" goes to
		// AR_Text_Content with logo, app and photo type, and anything else sends the image bytes
		// and id_ar to MatchImageActivity.
		if(resultCode == 197) {
			if(data.getExtras().getString("type").equalsIgnoreCase("ar")) {
				Intent toPhoto = new Intent(ThailandContentActivity.this,AR_Text_Content.class);
				toPhoto.putExtra("logo_id", data.getExtras().getString("logo_id"));
				toPhoto.putExtra("app_id", data.getExtras().getString("app_id"));
				toPhoto.putExtra("photo_type", data.getExtras().getString("photo_type"));
				startActivity(toPhoto);
			}
			else {
				Intent toCrop = new Intent(ThailandContentActivity.this,MatchImageActivity.class);
				toCrop.putExtra("image", data.getByteArrayExtra("image"));
				toCrop.putExtra("id_ar", data.getExtras().getString("id_ar"));
				startActivity(toCrop);
			}
			
		}
		
	}
	
	/**
	 * The horizontal dialog cannot be cancelled, so it stays during the download. It is kept in
	 * mProgressDialog so onProgressUpdate can move its bar.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	   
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
	
	
	   /**
	    * Runs the two sequential downloads off the main thread. The progress dialog is shown
	    * before and dismissed after.
	    */
	   class DownloadFileAsync extends AsyncTask<String, String, String> {
		      
		   @Override
		   protected void onPreExecute() {
		       super.onPreExecute();
		       // onPreExecute runs on the UI thread before doInBackground, so the dialog exists
		       // before any progress arrives.
		       showDialog(DIALOG_DOWNLOAD_PROGRESS);
		   }

		   // Downloads the 3D model (.obj) and then its texture (.png) to external storage.
		   @Override
		    protected String doInBackground(String... aurl) {
		        int count;

		        try {         

		        	// aurl[0] is the resource link passed by startDownload.
		        	URL url = new URL(aurl[0]);
		            URLConnection conexion = url.openConnection();
		            conexion.connect();
               
		            int lenghtOfFile = conexion.getContentLength();
		            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
               
		            // Dots in the package name become underscores; "a.b.c" gives "a_b_c". The file
		            // is then named "a_b_c_<logo_ar>_template.obj".
		            String pk_name = getResources().getString(R.string.package_name).replace(".", "_");
		            
		            InputStream input = new BufferedInputStream(url.openStream());

		            // templateFile rejects a name that resolves outside the storage directory
		            // before the file is opened.
		            OutputStream output = new FileOutputStream(templateFile(Environment.getExternalStorageDirectory()+Settings.PATH_FILE_TAT +getResources().getString(R.string.package_name)+ Settings.END_PATH_FILE_TAT, pk_name+"_"+logo_ar+"_template.obj"));

		            byte data[] = new byte[1024];

		            long total = 0;

		            while ((count = input.read(data)) != -1) {
		                total += count;
		                // The long product avoids int overflow on large files. For example, 512000
		                // bytes of 2048000 gives 512000*100/2048000 = 25.
		                publishProgress(""+(int)((total*100)/lenghtOfFile));
		                output.write(data, 0, count);
		            }

		            output.flush();
		            output.close();
		            input.close();
		            
		            // The texture is fetched from image_3d after the model, and progress starts
		            // again from 0 for this file.
		            URL url2 = new URL(image_3d);
		            URLConnection conexion2 = url2.openConnection();
		            conexion2.connect();
	                   
		            int lenghtOfFile2 = conexion2.getContentLength();
		            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile2);
	                   
		            String pk_name2 = getResources().getString(R.string.package_name).replace(".", "_");
		            
		            InputStream input2 = new BufferedInputStream(url2.openStream());
		            OutputStream output2 = new FileOutputStream(templateFile(Environment.getExternalStorageDirectory()+Settings.PATH_FILE_TAT + getResources().getString(R.string.package_name) + Settings.END_PATH_FILE_TAT, pk_name2+"_"+logo_ar+"_template.png"));
		            
		            byte data2[] = new byte[1024];
		            long total2 = 0;
		            
		            while ((count = input2.read(data2)) != -1) {
		                total2 += count;
		                publishProgress(""+(int)((total2*100)/lenghtOfFile2));
		                output2.write(data2, 0, count);
		            }
		            
		            output2.flush();
		            output2.close();
		            input2.close();
		            
		      
		        } catch (Exception e) {
		        	// The exception text is returned as the result. onPostExecute treats any
		        	// non-null value as failure, and null only after both files are written.
		        	return e.toString();
		        }
		        return null;

		    }
		    /**
		     * Runs on the UI thread and parses the percentage string back to an int for the bar.
		     */
		    protected void onProgressUpdate(String... progress) {
		            Log.d("ANDRO_ASYNC",progress[0]);
		            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		       }

		    
		   @Override
		    protected void onPostExecute(String error) {
		    	// The dialog is dismissed before the outcome is checked, so it closes on both
		    	// success and failure.
		    	dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		    	// A failed download is not recorded, so the next tap downloads again.
		    	if (error != null) {
		    		Toast.makeText(ThailandContentActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	// Storing logo_ar with its link makes the next matching response reuse these files
		    	// instead of downloading.
		    	new DBClass(ThailandContentActivity.this).InsertData3D(logo_ar, link_resource_ar);

		    	// Carries the same extras as the cached-model path in the response handler.
		    	Intent ARshot = new Intent(ThailandContentActivity.this,ImageTargets.class);
				
				ARshot.putExtra("type", "thailand");
				ARshot.putExtra("type_ar", type_ar);
				ARshot.putExtra("logo_id", logo_ar);
				ARshot.putExtra("name_ar", name_ar);
				ARshot.putExtra("image_3d", image_3d);
				ARshot.putExtra("app_id", id_ar);
				
				ARshot.putExtra("width", width);
				ARshot.putExtra("height", height);
				
				ARshot.putExtra("rs_no","197");
				
				ARshot.putExtra("pk_name",getResources().getString(R.string.package_name));
				ARshot.putExtra("pk_name_full",getResources().getString(R.string.package_name)+"_"+logo_ar);
				
				
				startActivityForResult(ARshot, 197);			
				overridePendingTransition (R.anim.fade_in_start_activity, R.anim.fade_out_start_activity);   
			
		   }

		}
		
	   private void startDownload(String url) {
			
			new DownloadFileAsync().execute(url);
		}

	   /**
	    * Compares the canonical parent of prefix+"_" with that of prefix+name. With prefix
	    * "/p/d/", the name "a.obj" resolves under /p/d and is returned, while "../a.obj" resolves
	    * under /p and throws IOException.
	    */
	   private File templateFile(String prefix, String name) throws IOException {
			File file = new File(prefix + name);
			File dir = new File(prefix + "_").getCanonicalFile().getParentFile();
			File parent = file.getCanonicalFile().getParentFile();
			if (dir == null || !dir.equals(parent)) {
				throw new IOException("Invalid file name: " + name);
			}
			return file;
		}
	   
		private boolean appInstalledOrNot(String uri) { 
		    PackageManager pm = getPackageManager(); 
		    boolean app_installed = false; 
		    try { 
		        // getPackageInfo throws NameNotFoundException when no package with that name is
		        // installed, which gives false.
		        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES); 
		        app_installed = true; 
		     } 
		     catch (PackageManager.NameNotFoundException e) { 
		         app_installed = false; 
		     } 
		    return app_installed ; 
		}
	
	
}
