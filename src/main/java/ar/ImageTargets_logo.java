package ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/**
 * Logo scanner.
 *
 * STAND-IN: no camera and no image recognition engine run here. The preview is a plain frame
 * without a camera picture, and recognise() stands in for the engine's recognition of the logo
 * target: it takes the target in view to be the logo this screen was opened for.
 *
 * Started by AboutListActivity (type "about", for result 198) and by ThailandContentActivity
 * (type "thailand"), with extras type, logo_id, type_ar, app_id and, from Thailand, name_ar and id_ar.
 * It hands on, with result code 198 for "about" and 197 for "thailand":
 * - "Scan": type "ar" with the recognised logo_id, app_id and photo_type (the type_ar it got),
 *   which the callers open in AR_Text_Content;
 * - "Capture": the preview frame as JPEG bytes "image" with "id_ar", which the callers hand to
 *   MatchImageActivity.
 * Back leaves RESULT_CANCELED, which the callers ignore.
 */
public class ImageTargets_logo extends Activity {

	String type, logo_id, type_ar, app_id, name_ar, id_ar;
	FrameLayout preview;
	TextView hint;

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
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView header = new TextView(this);
		header.setText(name_ar != null ? "Scan logo: " + name_ar : "Scan logo");
		header.setTextColor(Color.WHITE);
		header.setTextSize(20);
		header.setPadding(pad, pad, pad, pad);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		preview = new FrameLayout(this);
		preview.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		hint = new TextView(this);
		hint.setText("Camera preview\nPoint the camera at the logo and tap Scan");
		hint.setTextColor(Color.LTGRAY);
		hint.setGravity(Gravity.CENTER);
		preview.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad, pad, pad, pad);

		Button scan = new Button(this);
		scan.setText("Scan");
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOnContent(recognise());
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
	 * Stand-in for the engine's recognition: with no camera, the logo target in view is taken to
	 * be the one this screen was opened for. Returns that logo's id.
	 */
	private String recognise() {
		return logo_id;
	}

	/** Thailand's handler reads result code 197; the About handlers read 198. */
	private int resultCode() {
		return "thailand".equalsIgnoreCase(type) ? 197 : 198;
	}

	private void handOnContent(String recognisedLogo) {
		Intent data = new Intent();
		data.putExtra("type", "ar");
		data.putExtra("logo_id", recognisedLogo);
		data.putExtra("app_id", app_id);
		data.putExtra("photo_type", type_ar);
		setResult(resultCode(), data);
		finish();
	}

	/** Hands on the preview frame for image matching, with the AR item it belongs to. */
	private void handOnImage() {
		Bitmap frame = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(frame));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);

		Intent data = new Intent();
		data.putExtra("type", "image");
		data.putExtra("image", out.toByteArray());
		// Only ThailandContentActivity passes id_ar; otherwise the recognised logo names the item.
		data.putExtra("id_ar", id_ar != null ? id_ar : recognise());
		setResult(resultCode(), data);
		finish();
	}
}
