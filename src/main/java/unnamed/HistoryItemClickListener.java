package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Plays a tapped history entry in the embedded player. It is created only after the player has
 * initialized.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final LocalHistoryFragment owner;
    final YouTubePlayer player;

    HistoryItemClickListener(LocalHistoryFragment owner, YouTubePlayer player) {
        this.owner = owner;
        this.player = player;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored on the fragment so onDestroy can release the player.
        owner.youtubePlayer = player;
        owner.selectedIndex[0] = position;
        player.setShowFullscreenButton(false);
        if (owner.resultAdapter.getResults().get(position) != null) {
            owner.selectedResult = owner.resultAdapter.getResults().get(position);
            owner.videoId = owner.resultAdapter.getResults().get(position).getVideoId();
            Log.i("video id", owner.videoId);
            if (owner.youtubeFrame.getVisibility() == View.GONE) {
                owner.youtubeFrame.setVisibility(View.VISIBLE);
            }
            Intent intPlay = new Intent(owner.getActivity(), LocalMusicService.class);
            // pause local music while the video plays
            if (owner.bound) {
                if (owner.musicService.isPlaying()) {
                    owner.musicService.pause();
                }
            } else {
                // When not yet bound, music is not paused here. onServiceConnected does it once
                // the connection arrives, depending on the saved music state.
                owner.getActivity().bindService(intPlay, owner, Context.BIND_AUTO_CREATE);
            }
            player.loadVideo(owner.videoId);
            player.play();
            // Every tap installs a new fullscreen listener, replacing the previous one.
            player.setOnFullscreenListener(new FullscreenToggleListener(this));
            owner.activity.getSupportActionBar().setTitle("History");
        }
    }
}
