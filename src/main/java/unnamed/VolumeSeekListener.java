/*
 * Sends the volume to the TV once per drag, when the finger lifts, using the last value seen while
 * dragging, then sends an analytics event.
 */
package unnamed;

import android.widget.SeekBar;

import com.valbebex.youtubetvandremotecontrol.R;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    int progress;
    final HistoryRemoteFragment fragment;

    VolumeSeekListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is only stored here. For example, dragging to 40 and releasing sends
        // "valume:40".
        this.progress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        fragment.sendCommand("valume:" + this.progress);

        // send analytics event for volume clicked
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_volume_clicked));
    }
}
