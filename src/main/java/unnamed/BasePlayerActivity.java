/*
 * Handles YouTube player initialization failures for player activities. A recoverable error shows
 * the library's error dialog with request code 1, and when that flow returns, onActivityResult
 * asks the subclass's provider to initialize again with this activity as listener. Other errors
 * show a long toast.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class BasePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.error_player), errorReason.toString()),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This matches the request code given to getErrorDialog. resultCode is not checked, so the
        // retry runs however the recovery activity ended.
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }
}
