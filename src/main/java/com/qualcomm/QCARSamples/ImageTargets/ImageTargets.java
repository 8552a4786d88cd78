package com.qualcomm.QCARSamples.ImageTargets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import configuration.Settings;

import java.io.ByteArrayOutputStream;

/**
 * 3D target viewer.
 *
 * STAND-IN: no camera, no image recognition engine and no 3D renderer run here. The preview is a
 * plain frame without a camera picture, recognise() stands in for the engine's recognition of the
 * image target (it takes the target in view to be the logo this screen was opened for), and the
 * model is shown flat as its downloaded texture picture, sized by the width and height extras (dp).
 *
 * Started by ThailandContentActivity (rs_no "197") and AR_3D_Activity (rs_no "198") after the
 * model was downloaded to
 * /sdcard/ + Settings.PATH_FILE_TAT + pk_name + Settings.END_PATH_FILE_TAT +
 * (pk_name_full with '.' as '_') + "_template.obj" / "_template.png".
 * It hands on, with result code rs_no:
 * - a tap on the shown model: type "ar" with the recognised logo_id, app_id and photo_type (the
 *   type_ar it got), which the callers open in AR_Text_Content;
 * - "Capture": the preview frame as JPEG bytes "image" with "id_ar" (the callers put the AR item's
 *   id in app_id), which the callers hand to MatchImageActivity.
 * Back leaves RESULT_CANCELED, which the callers ignore.
 */
public class ImageTargets extends Activity {

	String type_ar, logo_id, name_ar, app_id, width, height, rs_no, pk_name, pk_name_full;
	FrameLayout preview;
	TextView hint;
	ImageView model;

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
	}

	private View createContent() {
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView header = new TextView(this);
		header.setText(name_ar != null ? "Scan: " + name_ar : "Scan");
		header.setTextColor(Color.WHITE);
		header.setTextSize(20);
		header.setPadding(pad, pad, pad, pad);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		preview = new FrameLayout(this);
		preview.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		hint = new TextView(this);
		hint.setText("Camera preview\nPoint the camera at the picture and tap Scan");
		hint.setTextColor(Color.LTGRAY);
		hint.setGravity(Gravity.CENTER);
		preview.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

		model = new ImageView(this);
		model.setScaleType(ImageView.ScaleType.FIT_CENTER);
		model.setVisibility(View.GONE);
		model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnContent(recognise());
			}
		});
		preview.addView(model, new FrameLayout.LayoutParams((int) (Float.parseFloat(width) * density),
				(int) (Float.parseFloat(height) * density), Gravity.CENTER));
		root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad, pad, pad, pad);

		Button scan = new Button(this);
		scan.setText("Scan");
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModel(recognise());
			}
		});
		buttons.addView(scan, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button capture = new Button(this);
		capture.setText("Capture");
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnImage();
			}
		});
		buttons.addView(capture, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * Stand-in for the engine's recognition: with no camera, the image target in view is taken to
	 * be the one this screen was opened for. Returns that logo's id.
	 */
	private String recognise() {
		return logo_id;
	}

	/**
	 * Shows the model of the recognised target over the preview: its texture, from the file the
	 * callers downloaded. The files are named with '_' where pk_name_full has '.'.
	 */
	private void showModel(String recognisedLogo) {
		String texture = "/sdcard/" + Settings.PATH_FILE_TAT + pk_name + Settings.END_PATH_FILE_TAT
				+ pk_name_full.replace('.', '_') + "_template.png";
		Bitmap picture = BitmapFactory.decodeFile(texture);

		if (picture == null) {
			model.setVisibility(View.GONE);
			hint.setText("Target " + recognisedLogo + " recognised, but its model is missing:\n" + texture);
		} else {
			model.setImageBitmap(picture);
			model.setVisibility(View.VISIBLE);
			hint.setText("Target " + recognisedLogo + " recognised\nTap the model for its content");
		}
	}

	private void handOnContent(String recognisedLogo) {
		Intent data = new Intent();
		data.putExtra("type", "ar");
		data.putExtra("logo_id", recognisedLogo);
		data.putExtra("app_id", app_id);
		data.putExtra("photo_type", type_ar);
		setResult(Integer.parseInt(rs_no), data);
		finish();
	}

	/** Hands on the preview frame, with the model if shown, for image matching. */
	private void handOnImage() {
		Bitmap frame = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(frame));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);

		Intent data = new Intent();
		data.putExtra("type", "image");
		data.putExtra("image", out.toByteArray());
		data.putExtra("id_ar", app_id);
		setResult(Integer.parseInt(rs_no), data);
		finish();
	}
}
