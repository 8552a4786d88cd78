package com.qualcomm.QCARSamples.ImageTargets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualcomm.vuforia.CameraTracker;
import com.qualcomm.vuforia.samples.SampleApplication.utils.LoadingDialogHandler;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 3D viewer: the camera preview of the image target with the downloaded model standing on it.
 *
 * Started by ThailandContentActivity (rs_no "197") and AR_3D_Activity (rs_no "198") once the model
 * was downloaded to the external storage folder Settings.PATH_FILE_TAT + pk_name +
 * Settings.END_PATH_FILE_TAT, as (pk_name_full with '.' as '_') + "_template.obj" (the model) and
 * "_template.png" (its texture). While both load, the loading indicator shows. No 3D renderer runs
 * here: the model is shown flat as its texture (a Texture3D), sized by the width and height extras
 * (dp), with the size of the model read.
 *
 * It hands on, with result code rs_no:
 * - a tap on the model: type "ar" with logo_id, app_id and photo_type (the type_ar it got), which
 *   the callers open in AR_Text_Content;
 * - "Capture": the camera picture as JPEG bytes "image" with "id_ar" (the callers put the AR item's
 *   id in app_id), which the callers hand to MatchImageActivity.
 * Back leaves RESULT_CANCELED, which the callers ignore.
 */
public class ImageTargets extends Activity {

	String type_ar, logo_id, name_ar, app_id, width, height, rs_no, pk_name, pk_name_full;
	CameraTracker camera;
	ImageView model;
	TextView caption;
	LoadingDialogHandler loadingDialogHandler;
	Texture3D texture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		type_ar = intent.getStringExtra("type_ar");
		logo_id = intent.getStringExtra("logo_id");
		name_ar = intent.getStringExtra("name_ar");
		app_id = intent.getStringExtra("app_id");
		width = intent.getStringExtra("width");
		height = intent.getStringExtra("height");
		rs_no = intent.getStringExtra("rs_no");
		pk_name = intent.getStringExtra("pk_name");
		pk_name_full = intent.getStringExtra("pk_name_full");

		setContentView(createContent());
		loadModel();
	}

	private View createContent() {
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		caption = new TextView(this);
		caption.setText(name_ar != null ? name_ar : "");
		caption.setTextColor(Color.WHITE);
		caption.setTextSize(18);
		caption.setPadding(pad, pad, pad, pad);
		root.addView(caption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout view = new FrameLayout(this);
		camera = new CameraTracker(this);
		view.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		model = new ImageView(this);
		model.setScaleType(ImageView.ScaleType.FIT_CENTER);
		model.setVisibility(View.GONE);
		model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnContent();
			}
		});
		view.addView(model, new FrameLayout.LayoutParams((int) (Float.parseFloat(width) * density),
				(int) (Float.parseFloat(height) * density), Gravity.CENTER));

		LinearLayout loading = new LinearLayout(this);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER);
		loading.setBackgroundColor(0xCC000000);
		loading.addView(new ProgressBar(this));
		TextView loadingText = new TextView(this);
		loadingText.setText("Loading the model…");
		loadingText.setTextColor(Color.WHITE);
		loading.addView(loadingText);
		loading.setVisibility(View.GONE);
		view.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingDialogHandler = new LoadingDialogHandler(this);
		loadingDialogHandler.mLoadingDialogContainer = loading;

		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button capture = new Button(this);
		capture.setText("Capture");
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnImage();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(pad, pad, pad, pad);
		root.addView(capture, params);
		return root;
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera.startTracking(logo_id, ar.ImageTargets_logo.logoPicture(logo_id), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.stopTracking();
	}

	/** The model's file with the given ending ("obj" or "png"): dots of pk_name_full become '_'. */
	File templateFile(String ending) {
		return new File(Environment.getExternalStorageDirectory(), Settings.PATH_FILE_TAT + pk_name
				+ Settings.END_PATH_FILE_TAT + pk_name_full.replace('.', '_') + "_template." + ending);
	}

	/** Reads the model and its texture off the main thread, with the loading indicator shown. */
	private void loadModel() {
		loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.SHOW_LOADING_DIALOG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File obj = templateFile("obj");
				int vertices = 0, faces = 0;
				Bitmap picture = null;
				try {
					BufferedReader in = new BufferedReader(new FileReader(obj));
					try {
						for (String line; (line = in.readLine()) != null;) {
							if (line.startsWith("v ")) {
								vertices++;
							} else if (line.startsWith("f ")) {
								faces++;
							}
						}
					} finally {
						in.close();
					}
					InputStream png = new FileInputStream(templateFile("png"));
					try {
						picture = BitmapFactory.decodeStream(png);
					} finally {
						png.close();
					}
				} catch (IOException e) {
					picture = null;
				}
				final Bitmap shown = picture;
				final String size = vertices + " vertices, " + faces + " faces";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showModel(shown, size, obj);
					}
				});
			}
		}).start();
	}

	private void showModel(Bitmap picture, String size, File obj) {
		String name = name_ar != null ? name_ar + ": " : "";
		if (picture == null) {
			caption.setText(name + "the model is missing: " + obj.getPath());
		} else {
			texture = new Texture3D(picture);
			model.setImageBitmap(picture);
			model.setVisibility(View.VISIBLE);
			caption.setText(name + "model of " + size + ". Tap it for its content.");
		}
		loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.HIDE_LOADING_DIALOG);
	}

	private void handOnContent() {
		Intent data = new Intent();
		data.putExtra("type", "ar");
		data.putExtra("logo_id", logo_id);
		data.putExtra("app_id", app_id);
		data.putExtra("photo_type", type_ar);
		setResult(Integer.parseInt(rs_no), data);
		finish();
	}

	/** Hands on the camera picture, with the model if shown, for image matching. */
	private void handOnImage() {
		View view = (View) camera.getParent();
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(frame));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);

		Intent data = new Intent();
		data.putExtra("type", "image");
		data.putExtra("image", out.toByteArray());
		data.putExtra("id_ar", app_id);
		setResult(Integer.parseInt(rs_no), data);
		finish();
	}
}
