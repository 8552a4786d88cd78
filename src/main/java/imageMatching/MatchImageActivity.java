package imageMatching;

import android.content.Intent;
import android.os.Bundle;

import ar.CompareImage;

/**
 * Matches a picture from the camera screens against the reference picture of its AR item.
 *
 * Started from the camera results with extras "image" (JPEG/PNG bytes) and "id_ar" (the AR item).
 * The comparison screen is CompareImage: it shows the picture as "crop" and the reference picture
 * it names by "default", and its compare button tells whether the two are duplicates. The app holds
 * one reference picture, "bkk", the picture of Bangkok, whose AR items have the id "219".
 */
public class MatchImageActivity extends CompareImage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String id_ar = getIntent().getStringExtra("id_ar");
		Intent compare = new Intent(getIntent());
		compare.putExtra("crop", getIntent().getByteArrayExtra("image"));
		compare.putExtra("default", "219".equals(id_ar) ? "bkk" : String.valueOf(id_ar));
		setIntent(compare);
		super.onCreate(savedInstanceState);
	}
}
