/*
 * Activity that only inflates its layout on creation and holds no state of its own.
 */
package ar;

import android.app.Activity;
import android.os.Bundle;

import com.ralrelio.tat210dayproject.R;

public class JpctExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpct_example);
	}
}
