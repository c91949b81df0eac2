/*
 * Handles the back button in two modes, chosen by which constructor ran. With a history fragment
 * it sends a remote command and logs it. With a music adapter and cursor it steps the shared
 * cursor one row back, plays that row's track, then logs the click.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

class BackwardClickListener implements View.OnClickListener {
    MusicCursorAdapter adapter;
    Cursor cursor;
    HistoryRemoteFragment fragment;

    BackwardClickListener(MusicCursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    BackwardClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Built with the history screen: sends the plain "backward" command to the TV.
        if (fragment != null) {
            fragment.sendCommand("backward");

            // send analytics event for back clicked
            fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_backward_clicked));
            return;
        }
        // On the first row, moveToPrevious returns false and the cursor then sits before the first
        // row, so nothing plays and a later forward click lands on row 0.
        if (cursor.moveToPrevious()) {
            long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.
                    Media.DURATION));
            adapter.playbackController.playTrack(albumId, filePath, title, artist, duration);
        }
        // Runs whether or not a previous row existed, and reaches resources through the adapter's
        // static context, since this listener holds no context of its own.
        adapter.trackEvent(MusicCursorAdapter.context.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                MusicCursorAdapter.context.getResources().getString(R.string.ga_event_act_backward_clicked));
    }
}
