package ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravilio.AR_Single_photo_Activity;
import bravilio.AR_Text_Content;
import bravilio.AR_Video_Activity;
import bravilio.AR_Video_YT_Activity;

import com.qualcomm.vuforia.CameraTracker;
import com.ralrelio.tat210.photoalbum.PhotoAlbumActivity;
import com.ralrelio.tat210dayproject.R;

import imageMatching.MatchImageActivity;

import java.io.ByteArrayOutputStream;

/**
 * Logo scanner: a camera preview that looks for the logo it was opened for, with a capture button.
 *
 * Started by AboutListActivity (type "about", for result 198) and by ThailandContentActivity
 * (type "thailand", without a result), with extras type, logo_id, type_ar, app_id and, from
 * Thailand, name_ar and id_ar.
 *
 * When the tracker finds the logo, the content of type_ar opens for logo_id and the AR item as
 * app_id (id_ar, or app_id when no id_ar is given): "photo", "album", "video" and "youtube" open
 * their screens; a text content ("text") goes back to the caller as type "ar" with logo_id, app_id
 * and photo_type when it asked for a result (result code 198 for "about", 197 for "thailand"), and
 * opens AR_Text_Content otherwise.
 * Capture sends the camera picture ("image", JPEG bytes) with "id_ar" (the AR item: id_ar, or
 * app_id, which names the item when no id_ar is given) to image matching the same two ways: as the
 * result, or by opening MatchImageActivity.
 * Back leaves RESULT_CANCELED, which the callers ignore.
 */
public class ImageTargets_logo extends Activity implements CameraTracker.TargetListener {

	/** The pictures of the AR logos, logo_id "1" first. */
	static final int[] LOGOS = { R.drawable.ar_logo01, R.drawable.ar_logo02, R.drawable.ar_logo03,
			R.drawable.ar_logo04, R.drawable.ar_logo05, R.drawable.ar_logo06, R.drawable.ar_logo07 };

	String type, logo_id, type_ar, app_id, name_ar, id_ar;
	CameraTracker camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		logo_id = intent.getStringExtra("logo_id");
		type_ar = intent.getStringExtra("type_ar");
		app_id = intent.getStringExtra("app_id");
		name_ar = intent.getStringExtra("name_ar");
		id_ar = intent.getStringExtra("id_ar");

		setContentView(createContent());
	}

	private View createContent() {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView header = new TextView(this);
		header.setText(name_ar != null ? "Scan the logo of " + name_ar : "Scan the logo");
		header.setTextColor(Color.WHITE);
		header.setTextSize(20);
		header.setPadding(pad, pad, pad, pad);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		camera = new CameraTracker(this);
		root.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button capture = new Button(this);
		capture.setText("Capture");
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnImage(camera.capture());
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
		camera.startTracking(logo_id, logoPicture(logo_id), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.stopTracking();
	}

	/** The picture of a logo, or 0 for an unknown logo. */
	public static int logoPicture(String logo) {
		try {
			int index = Integer.parseInt(logo) - 1;
			return index >= 0 && index < LOGOS.length ? LOGOS[index] : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Thailand's handler reads result code 197; the About handlers read 198. */
	private int resultCode() {
		return "thailand".equalsIgnoreCase(type) ? 197 : 198;
	}

	@Override
	public void onTargetFound(String logo) {
		Class<?> screen = AR_Text_Content.class;
		if ("photo".equalsIgnoreCase(type_ar)) {
			screen = AR_Single_photo_Activity.class;
		} else if ("album".equalsIgnoreCase(type_ar)) {
			screen = PhotoAlbumActivity.class;
		} else if ("video".equalsIgnoreCase(type_ar)) {
			screen = AR_Video_Activity.class;
		} else if ("youtube".equalsIgnoreCase(type_ar)) {
			screen = AR_Video_YT_Activity.class;
		}

		String item = id_ar != null ? id_ar : app_id;
		if (screen == AR_Text_Content.class && getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("type", "ar");
			data.putExtra("logo_id", logo);
			data.putExtra("app_id", item);
			data.putExtra("photo_type", type_ar);
			setResult(resultCode(), data);
		} else {
			Intent content = new Intent(this, screen);
			content.putExtra("logo_id", logo);
			content.putExtra("app_id", item);
			content.putExtra("photo_type", type_ar);
			startActivity(content);
		}
		finish();
	}

	/** Hands on the camera picture for image matching, with the AR item it belongs to. */
	private void handOnImage(Bitmap picture) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String item = id_ar != null ? id_ar : app_id;

		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("type", "image");
			data.putExtra("image", out.toByteArray());
			data.putExtra("id_ar", item);
			setResult(resultCode(), data);
		} else {
			Intent match = new Intent(this, MatchImageActivity.class);
			match.putExtra("image", out.toByteArray());
			match.putExtra("id_ar", item);
			startActivity(match);
		}
		finish();
	}
}
