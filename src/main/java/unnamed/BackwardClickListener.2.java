package unnamed;

import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Sends the plain "backward" command to the TV and records the click in analytics.
 */
class BackwardClickListener implements View.OnClickListener {
    final HistoryRemoteFragment fragment;

    BackwardClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.sendCommand("backward");

        // send analytics event for back clicked
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_backward_clicked));
    }
}
