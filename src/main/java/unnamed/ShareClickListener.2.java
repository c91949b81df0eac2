package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Shares a youtu.be link for the last selected video with any app handling ACTION_SEND.
 */
class ShareClickListener implements View.OnClickListener {
    final HistoryRemoteFragment fragment;

    ShareClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // videoId is set only by tapping or long-pressing a row, so before that only a toast
        // appears. The analytics event is sent either way.
        if (TextUtils.isEmpty(fragment.videoId)) {
            Toast.makeText(fragment.activity, "please select the Video from the List to share!", 1).show();
        } else {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", "https://youtu.be/" + fragment.videoId);
            fragment.startActivity(shareIntent);
        }
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_sharevideo_clicked));
    }
}
