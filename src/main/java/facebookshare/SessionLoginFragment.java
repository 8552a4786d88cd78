package facebookshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Signs in to Facebook and shares one item on the user's timeline: the link share_url with its
 * title, description and picture (image), all from the arguments. The screen shows what will be
 * shared (the texts and the picture), the sign-in state, a log in / log out button and a share
 * button that works once signed in. The status line then says whether the story was posted.
 */
public class SessionLoginFragment extends Fragment {

	private TextView textStatus;
	private Button buttonLogin, buttonShare;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateView();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView textPost = new TextView(context);
		textPost.setText(describePost());
		root.addView(textPost);

		String image = getArguments().getString("image");
		if (image != null) {
			ImageView picture = new ImageView(context);
			picture.setAdjustViewBounds(true);
			picture.setMaxHeight(8 * padding);
			root.addView(picture);
			ImageLoader.getInstance().displayImage(image, picture);
		}

		textStatus = new TextView(context);
		textStatus.setPadding(0, padding, 0, padding);
		root.addView(textStatus);

		buttonLogin = new Button(context);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});
		root.addView(buttonLogin);

		buttonShare = new Button(context);
		buttonShare.setText("Share on Facebook");
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishStory();
			}
		});
		root.addView(buttonShare);

		updateView();
		return root;
	}

	/** The title, description and link to share, one a line; missing ones are left out. */
	private String describePost() {
		Bundle args = getArguments();
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "title", "description", "share_url" }) {
			String value = args.getString(key);
			if (value != null) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(value);
			}
		}
		return text.toString();
	}

	private boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	private void updateView() {
		if (isLoggedIn()) {
			textStatus.setText("Logged in to Facebook");
			buttonLogin.setText("Log out");
		} else {
			textStatus.setText("Not logged in");
			buttonLogin.setText("Log in with Facebook");
		}
		buttonShare.setEnabled(isLoggedIn());
	}

	private void onClickLogin() {
		if (isLoggedIn()) {
			Session.getActiveSession().closeAndClearTokenInformation();
		} else {
			Session.openActiveSession(getActivity(), true, statusCallback);
		}
	}

	/** Posts the link with its name, description and picture to the user's feed. */
	private void publishStory() {
		Bundle args = getArguments();
		Bundle params = new Bundle();
		putIfSet(params, "name", args.getString("title"));
		putIfSet(params, "description", args.getString("description"));
		putIfSet(params, "link", args.getString("share_url"));
		putIfSet(params, "picture", args.getString("image"));

		buttonShare.setEnabled(false);
		new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (getActivity() == null) {
							return;
						}
						if (response.getError() == null) {
							textStatus.setText("Posted on Facebook");
							Toast.makeText(getActivity(), "Shared on Facebook",
									Toast.LENGTH_SHORT).show();
						} else {
							textStatus.setText("Not posted: " + response.getError().getErrorMessage());
							buttonShare.setEnabled(isLoggedIn());
						}
					}
				}).executeAsync();
	}

	private static void putIfSet(Bundle params, String key, String value) {
		if (value != null) {
			params.putString(key, value);
		}
	}
}
