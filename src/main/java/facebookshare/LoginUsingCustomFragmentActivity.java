/*
 * Reads the title, description, image and share_url extras from the launching intent, copies them
 * under the same keys into an arguments bundle, and on first creation adds a SessionLoginFragment
 * with those arguments to the R.id.fragment container, recording the transaction on the back
 * stack.
 */
package facebookshare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralrelio.tat210dayproject.R;

public class LoginUsingCustomFragmentActivity extends FragmentActivity {

	String _name, _detail, _image_url, share_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_fragment_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_name = bundle.getString("title");
			_detail = bundle.getString("description");
			_image_url = bundle.getString("image");
			share_url = bundle.getString("share_url");
		}
		// Built even when there are no extras; the fields then stay null and the fragment receives
		// null for all four keys.
		Bundle shareArgs = new Bundle();
		shareArgs.putString("image", _image_url);
		shareArgs.putString("title", _name);
		shareArgs.putString("description", _detail);
		shareArgs.putString("share_url", share_url);

		// On a re-creation the fragment manager restores the fragment, so it is added only once.
		if (savedInstanceState == null) {
			Fragment newFragment = new SessionLoginFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			newFragment.setArguments(shareArgs);
			ft.add(R.id.fragment, newFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

}
