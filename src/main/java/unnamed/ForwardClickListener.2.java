package unnamed;

import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Sends the plain "forward" command to the TV and records the click in analytics.
 */
class ForwardClickListener implements View.OnClickListener {
    final HistoryRemoteFragment fragment;

    ForwardClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.sendCommand("forward");

        // send analytics event for forward clicked
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_forward_clicked));
    }
}
