/*
 * Handles the play-pause button for the local music screen or the remote history screen, chosen by
 * the constructor used; onClick takes the remote branch whenever fragment is set. In local mode it
 * toggles the shared service. It then matches the button icon and the notification service's
 * foreground state to the resulting playing state.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;

class PlayPauseClickListener implements View.OnClickListener {
    LocalAudioFragment owner;
    HistoryRemoteFragment fragment;
    PlayPauseClickListener(LocalAudioFragment owner) {
        this.owner = owner;
    }

    PlayPauseClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // Built with the history screen: sends the single "playpause" toggle command to the TV.
        if (fragment != null) {
            fragment.sendCommand("playpause");

            // send analytics event for play-pause clicked
            fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_playpuse_clicked));
            return;
        }
        // When unbound, nothing is toggled, yet the analytics event below is still sent.
        if (owner.bound) {
            LocalAudioFragment.localService.togglePlayback();
            // The state is read after toggling: a playing service gets the pause icon and a
            // foreground notification, and a paused one gets the play icon and leaves the
            // foreground.
            if (LocalAudioFragment.localService.isPlaying()) {
                owner.playButton.setBackgroundResource(R.drawable.my_pause);
                Intent serviceIntent = new Intent(owner.getActivity(), NotificationService.class);
                serviceIntent.setAction("com.valbebex.youtubetvandremotecontrol.startforeground");
                owner.getActivity().startService(serviceIntent);
            } else {
                owner.playButton.setBackgroundResource(R.drawable.my_play);
                Intent serviceIntent = new Intent(owner.getActivity(), NotificationService.class);
                serviceIntent.setAction("com.valbebex.youtubetvandremotecontrol.stopforeground");
                owner.getActivity().startService(serviceIntent);
            }
        }
        owner.trackEvent(owner.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                owner.getResources().getString(R.string.ga_event_act_playpuse_clicked));
    }
}
