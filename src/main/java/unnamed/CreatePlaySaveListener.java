/*
 * Saves a new playlist and adds the currently selected history video to it in one click. It
 * inserts a create_playlist row, then uses the row id SQLite returns as the playlist_id of a
 * playlist_item row built from fragment.selectedResult. It then reattaches the shared playlist
 * adapter, closes both dialogs and sends an analytics event. It relies on
 * PlaylistButtonClickListener opening the chooser only when a video is selected.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valbebex.youtubetvandremotecontrol.R;

import java.text.DateFormat;
import java.util.Date;

class CreatePlaySaveListener implements View.OnClickListener {
    final CreatePlayButtonClickListener createPlayButtonListener;
    final Dialog dialog;

    CreatePlaySaveListener(CreatePlayButtonClickListener createPlayButtonListener, Dialog dialog) {
        this.createPlayButtonListener = createPlayButtonListener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // One timestamp serves as both created and modified time for both rows.
        // getDateTimeInstance formats it in the device locale, so it is stored as display text.
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        EditText playlistNameField = (EditText) dialog.findViewById(R.id.edittext);
        ContentValues playlistValues = new ContentValues();
        // The name is stored exactly as typed; an empty field gives an empty name.
        playlistValues.put("playlist_name", playlistNameField.getText().toString());
        playlistValues.put("created_datetime", currentDateTimeString);
        playlistValues.put("modified_datetime", currentDateTimeString);
        playlistValues.put("icon_url", createPlayButtonListener.playlistButtonListener.fragment.selectedResult.getIcon_url());
        Log.i("DateTime", "Date time of device is " + currentDateTimeString);

        // insert returns the new row id, or -1 if the insert fails. The item row below stores
        // whichever value comes back.
        long playlistId = createPlayButtonListener.playlistButtonListener.fragment.database.insert("create_playlist", null, playlistValues);

        ContentValues valuesForPlaylistItem = new ContentValues();
        valuesForPlaylistItem.put("icon_url", createPlayButtonListener.playlistButtonListener.fragment.selectedResult.getIcon_url());
        valuesForPlaylistItem.put("published_on", createPlayButtonListener.playlistButtonListener.fragment.selectedResult.getPublished_on());
        valuesForPlaylistItem.put("title", createPlayButtonListener.playlistButtonListener.fragment.selectedResult.getTitle());
        valuesForPlaylistItem.put("videoId", createPlayButtonListener.playlistButtonListener.fragment.selectedResult.getVideoId());
        valuesForPlaylistItem.put("created_datetime", currentDateTimeString);
        valuesForPlaylistItem.put("modified_datetime", currentDateTimeString);
        valuesForPlaylistItem.put("playlist_name", playlistNameField.getText().toString());
        valuesForPlaylistItem.put("playlist_id", playlistId);
        Log.i("DateTime", "Date time of device is " + currentDateTimeString);

        createPlayButtonListener.playlistButtonListener.fragment.database.insert("playlist_item", null, valuesForPlaylistItem);

        // Reattaches the adapter built when the chooser opened rather than querying again.
        createPlayButtonListener.listView.setAdapter(createPlayButtonListener.playlistButtonListener.fragment.playlistAdapter);

        dialog.dismiss();
        createPlayButtonListener.dialog.dismiss();

        // send analytics event for create playlist clicked
        createPlayButtonListener.playlistButtonListener.fragment.sendAnalyticsEvent(createPlayButtonListener.playlistButtonListener.fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), createPlayButtonListener.playlistButtonListener.fragment.getResources().getString(R.string.ga_event_act_createplaylist_clicked));
    }
}
