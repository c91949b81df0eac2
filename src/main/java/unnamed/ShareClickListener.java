/*
 * Share action with two modes set by the constructor. From the history fragment it shares a text
 * link for the selected video id; from the local music dialog it shares the dialog's audio file.
 * Only one of the two fields is set, and onClick checks fragment first.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.File;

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
     * Shares the file, as a content URI that this app's FileProvider serves, as an audio stream,
     * logs the share event, starts the share activity, then closes the menu.
     */
    public void onClick(View view) {
        if (fragment != null) {
            shareVideoLink();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared for this package name with
        // ".fileprovider" appended, and the file must lie under a path it exposes, otherwise
        // getUriForFile throws.
        Uri shareUri = FileProvider.getUriForFile(dialog.context,
                dialog.context.getPackageName() + ".fileprovider", new File(dialog.filePath));
        shareIntent.setType("audio/*");
        // The read grant lets the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        dialog.trackEvent(dialog.context.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                dialog.context.getResources().getString(R.string.ga_event_act_share_clicked));
        dialog.context.startActivity(shareIntent);
        dialog.dismiss();
    }

    private void shareVideoLink() {
        // With no selected video only a toast is shown; the analytics event below is sent in both
        // cases.
        if (TextUtils.isEmpty(fragment.videoId)) {
            Toast.makeText(fragment.activity, "please select the Video from the List to share!", Toast.LENGTH_LONG).show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + fragment.videoId);
            fragment.startActivity(shareIntent);
        }
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_sharevideo_clicked));
    }
}
