package unnamed;

import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Sends the single "playpause" toggle command to the TV and records the click in analytics.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final HistoryRemoteFragment fragment;

    PlayPauseClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.sendCommand("playpause");

        // send analytics event for play-pause clicked
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_playpuse_clicked));
    }
}
