package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

class ShareClickListener implements View.OnClickListener {
    MusicLocalContextDialog dialog;
    HistoryRemoteFragment fragment;

    ShareClickListener(MusicLocalContextDialog dialog) {
        this.dialog = dialog;
    }

    ShareClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shares the file path, parsed as a URI, as an audio stream, logs the share event, starts the
     * share activity, then closes the menu.
     */
    public void onClick(View view) {
        if (fragment != null) {
            shareVideoLink();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = Uri.parse(dialog.filePath);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        dialog.trackEvent(dialog.context.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                dialog.context.getResources().getString(R.string.ga_event_act_share_clicked));
        dialog.context.startActivity(shareIntent);
        dialog.dismiss();
    }

    /**
     * Shares a youtu.be link for the last selected video with any app handling ACTION_SEND.
     */
    private void shareVideoLink() {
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
