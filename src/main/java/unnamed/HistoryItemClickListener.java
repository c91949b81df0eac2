package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Plays a tapped history entry in the embedded player. It is created only after the player has
 * initialized. Built with the remote history screen instead, it sends the tapped video to the TV.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    LocalHistoryFragment owner;
    YouTubePlayer player;
    HistoryRemoteFragment fragment;

    HistoryItemClickListener(LocalHistoryFragment owner, YouTubePlayer player) {
        this.owner = owner;
        this.player = player;
    }

    HistoryItemClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment != null) {
            sendToTv(position);
            return;
        }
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
            Intent serviceIntent = new Intent(owner.getActivity(), LocalMusicService.class);
            // pause local music while the video plays
            if (owner.bound) {
                if (owner.musicService.isPlaying()) {
                    owner.musicService.pause();
                }
            } else {
                // When not yet bound, music is not paused here. onServiceConnected does it once
                // the connection arrives, depending on the saved music state.
                owner.getActivity().bindService(serviceIntent, owner, Context.BIND_AUTO_CREATE);
            }
            player.loadVideo(owner.videoId);
            player.play();
            // Every tap installs a new fullscreen listener, replacing the previous one.
            player.setOnFullscreenListener(new FullscreenToggleListener(this));
            owner.activity.getSupportActionBar().setTitle("History");
        }
    }

    /**
     * Shows the tapped video's thumbnail and title, sends its video id to the TV, and remembers it
     * for sharing and playlist actions.
     */
    private void sendToTv(int position) {
        fragment.selectedPosition[0] = position;
        // The position is recorded before this check, so a null row still updates
        // selectedPosition[0] but leaves selectedResult unchanged.
        if (fragment.resultAdapter.getResults().get(position) != null) {
            fragment.selectedResult = fragment.resultAdapter.getResults().get(position);
            fragment.imageLoader = new ImageLoader(fragment.getActivity().getApplicationContext());
            fragment.imageLoader.displayImage(fragment.resultAdapter.getResults().get(position).getIcon_url(), fragment.thumbnailView);
            fragment.titleView.setText(fragment.resultAdapter.getResults().get(position).getTitle());
            fragment.sendCommand(fragment.resultAdapter.getResults().get(position).getVideoId());
            fragment.videoId = fragment.resultAdapter.getResults().get(position).getVideoId();

            // send analytics event for video clicked
            fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_video_clicked));

            // set heading
            fragment.activity.getSupportActionBar().setTitle("History");
        }
    }
}
