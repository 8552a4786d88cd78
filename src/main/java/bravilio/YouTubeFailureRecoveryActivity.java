package bravilio;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the screens that play a YouTube video in a player view. A subclass names the view its
 * player comes from and starts it; when the player cannot be initialized, this base tells the
 * user why.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		Toast.makeText(this, "Error initializing the YouTube player: " + errorReason,
				Toast.LENGTH_LONG).show();
	}

	/** The view the player of this screen is initialized from. */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
