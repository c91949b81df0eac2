package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

class ShareClickListener implements View.OnClickListener {
    final MusicLocalContextDialog dialog;

    ShareClickListener(MusicLocalContextDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shares the file path, parsed as a URI, as an audio stream, logs the share event, starts the
     * share activity, then closes the menu.
     */
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = Uri.parse(dialog.filePath);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        dialog.trackEvent(dialog.context.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                dialog.context.getResources().getString(R.string.ga_event_act_share_clicked));
        dialog.context.startActivity(shareIntent);
        dialog.dismiss();
    }
}
