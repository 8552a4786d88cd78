/*
 * Shows one image full-screen with its description and creation time, and lets the user hide the
 * details, close the screen or save the picture. onCreate reads the intent extras into fields.
 * oncreateUI then binds the views, and oncreateContent fills them and wires the click handlers, so
 * the views must be bound before the content step runs. The image loader's completion callback
 * stores the bitmap in img_bitmap. saveMyImage later writes that bitmap as a JPEG to external
 * storage and registers it in the media store.
 */
package com.ralrelio.tat210.live;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ViewImageActivity extends BaseTATActivity {
	ImageView image_view, image_close;
	RelativeLayout rela_detail;
	/**
	 * Tracks whether rela_detail is shown. It starts true to match the VISIBLE state set in
	 * oncreateUI, and the image click flips the flag and the panel together.
	 */
	boolean detail_visible=true;
	String image_url,description,date_str,live_id;
	TextView save_image,text_date,text_detail;
	Bitmap img_bitmap;
	/**
	 * Creation time in seconds since the epoch, parsed from the "date" extra; it stays 0 when the
	 * intent has no extras.
	 */
	long date_long;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralrelio_live_viewimage);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			image_url = extras.getString("url_image");
			description = extras.getString("description");
			live_id = extras.getString("live_id");
			date_str = extras.getString("date");
			// Long.parseLong throws NumberFormatException when the "date" extra is absent or not a
			// plain integer, so callers must send digits only.
			date_long=Long.parseLong(date_str);
		} 
		// Order matters: oncreateContent uses the views that oncreateUI looks up.
		oncreateUI();
		oncreateContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void oncreateUI() {
		image_view = (ImageView) findViewById(R.id.image_view);
		rela_detail = (RelativeLayout) findViewById(R.id.rela_detail);
		image_close = (ImageView) findViewById(R.id.image_close);
		text_detail = (TextView) findViewById(R.id.text_detail);
		save_image = (TextView) findViewById(R.id.save_image);
		text_date = (TextView) findViewById(R.id.text_date);
		rela_detail.setVisibility(View.VISIBLE);
	}

	@Override
	protected void oncreateContent() {
		RelativeLayout.LayoutParams image_rela = new RelativeLayout.LayoutParams(
				image_view.getLayoutParams());
		// Top and bottom margins are each a fifth of the screen height, so on a 1920-pixel screen
		// the centered image has 384 pixels free above and below.
		image_rela.topMargin = (int) (Settings.SCREEN_HEIGHT * 0.2);
		image_rela.bottomMargin = (int) (Settings.SCREEN_HEIGHT * 0.2);
		image_rela.addRule(RelativeLayout.CENTER_IN_PARENT);
		image_view.setLayoutParams(image_rela);
		text_detail.setText(description);
		// the "date" extra holds seconds since the epoch
		Date date = new Date(date_long*1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		// The time is shown in a fixed GMT-4 zone rather than the device's zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));
		String formattedDate = sdf.format(date).toString();
		text_date.setText("Create Date: "+formattedDate);
		// The details panel gets the same fifth of the screen height as each image margin.
		rela_detail.getLayoutParams().height = (int) (Settings.SCREEN_HEIGHT * 0.2);
		imageloader.displayImage(image_url, image_view, options,new ImageLoadingListener() {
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
						// Only a completed load sets img_bitmap, and the save handler reads this
						// field.
						img_bitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		save_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves under a folder named after the app, with live_id as the file name.
				saveMyImage(getResources().getString(R.string.app_name),live_id);
			}
		});

		image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail_visible) {
					rela_detail.setVisibility(View.GONE);
					detail_visible=false;
				} else {
					rela_detail.setVisibility(View.VISIBLE);
					detail_visible=true;
				}
			}
		});
		image_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void saveMyImage(String name, String imgName) {
		try {
			String root = Environment.getExternalStorageDirectory()
					.toString();
			// mkdirs also creates missing parent folders; if the folder still cannot be made,
			// opening the stream below throws and the catch handles it.
			File myDir = new File(root + "/" + name);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			// Saving the same imgName again replaces the earlier file, since FileOutputStream
			// truncates an existing file.
			File file = new File(myDir.getAbsolutePath() + "/" + imgName
					+ ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG quality is 90 out of 100. If no load has completed yet, img_bitmap is null,
			// this call throws, and the catch prints the trace without showing the toast.
			img_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			// register the saved file with the media store so it shows up in the gallery
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.TITLE, name);
			image.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
			image.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
			// In seconds, as the media store keeps it.
			image.put(MediaStore.Images.Media.DATE_ADDED,
					System.currentTimeMillis() / 1000);
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			image.put(MediaStore.Images.Media.ORIENTATION, 0);
			File parent = file.getParentFile();
			String path = parent.toString().toLowerCase();
			String name2 = parent.getName().toLowerCase();
			// The bucket fields group the image with its folder: the id is the hash of the
			// lowercased folder path and the name is the lowercased folder name.
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					name2);
			// Read after the stream is closed, so the size covers every written byte.
			image.put(MediaStore.Images.Media.SIZE, file.length());
			image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			ContentResolver cr = getContentResolver();
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			Toast.makeText(ViewImageActivity.this, "Save Complete . ",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// Errors are only printed; the user sees no message when saving fails.
			e.printStackTrace();
		}
	}
}
