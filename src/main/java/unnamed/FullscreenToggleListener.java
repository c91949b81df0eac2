/*
 * Hands playback to a full-screen fragment whenever the embedded player reports a fullscreen
 * change, in either direction, because isFullscreen is not checked. It saves the video id and the
 * current position under "youtubevideo" and "youtubetime" in the history screen's preferences. It
 * then replaces frame_layout with a new FullscreenVideoFragment. owner.owner reaches the
 * LocalHistoryFragment through the item click listener.
 */
package unnamed;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.valbebex.youtubetvandremotecontrol.R;
import com.google.android.youtube.player.YouTubePlayer;

class FullscreenToggleListener implements YouTubePlayer.OnFullscreenListener {
    final HistoryItemClickListener owner;

    FullscreenToggleListener(HistoryItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        int currentTime = owner.player.getCurrentTimeMillis();
        String lastPlayedVideoId = owner.owner.prefs.getString("youtubevideo", "");
        // remember the video and position for the fullscreen screen
        owner.owner.prefsEditor.putString("youtubevideo", owner.owner.videoId);
        owner.owner.prefsEditor.putInt("youtubetime", currentTime);
        owner.owner.prefsEditor.apply();

        FullscreenVideoFragment fullScreenFrag = new FullscreenVideoFragment();
        FragmentManager fragmentManager = owner.owner.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout, fullScreenFrag);
        transaction.commit();
    }
}
