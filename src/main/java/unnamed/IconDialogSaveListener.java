/*
 * Creates a playlist named from the dialog's text field and adds the currently selected history
 * video as its first item. The create_playlist row is inserted first because its returned row id
 * becomes the playlist_id of the playlist_item row. The shared adapter is then reattached, the
 * name dialog and the chooser are closed, and a create-playlist analytics event is sent under the
 * history-remote category.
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

class IconDialogSaveListener implements View.OnClickListener {
    final IconButtonClickListener iconButtonListener;
    final Dialog dialog;

    IconDialogSaveListener(IconButtonClickListener iconButtonListener, Dialog dialog) {
        this.iconButtonListener = iconButtonListener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // Both rows share this one locale-formatted timestamp as their created and modified time.
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        EditText playlistName = (EditText) dialog.findViewById(R.id.edittext);
        ContentValues values = new ContentValues();
        // The name is not checked: whatever is typed, empty included, is stored in both rows.
        values.put("playlist_name", playlistName.getText().toString());
        values.put("created_datetime", currentDateTimeString);
        values.put("modified_datetime", currentDateTimeString);
        values.put("icon_url", iconButtonListener.playlistButtonListener.fragment.selectedResult.getIcon_url());
        Log.i("DateTime", "Date time of device is " + currentDateTimeString);


        // SQLiteDatabase.insert yields the new row id, or -1 if the insert fails; the value is
        // stored unchanged as playlist_id.
        long newRowId = iconButtonListener.playlistButtonListener.fragment.database.insert("create_playlist", null, values);

        ContentValues valuesForPlaylistItem = new ContentValues();
        valuesForPlaylistItem.put("icon_url", iconButtonListener.playlistButtonListener.fragment.selectedResult.getIcon_url());
        valuesForPlaylistItem.put("published_on", iconButtonListener.playlistButtonListener.fragment.selectedResult.getPublished_on());
        valuesForPlaylistItem.put("title", iconButtonListener.playlistButtonListener.fragment.selectedResult.getTitle());
        valuesForPlaylistItem.put("videoId", iconButtonListener.playlistButtonListener.fragment.selectedResult.getVideoId());
        valuesForPlaylistItem.put("created_datetime", currentDateTimeString);
        valuesForPlaylistItem.put("modified_datetime", currentDateTimeString);
        valuesForPlaylistItem.put("playlist_name", playlistName.getText().toString());
        valuesForPlaylistItem.put("playlist_id", newRowId);
        Log.i("DateTime", "Date time of device is " + currentDateTimeString);

        iconButtonListener.playlistButtonListener.fragment.database.insert("playlist_item", null, valuesForPlaylistItem);

        // The adapter still wraps the cursor queried when the chooser opened; no new query is made
        // here.
        iconButtonListener.listView.setAdapter(iconButtonListener.playlistButtonListener.fragment.playlistAdapter);

        dialog.dismiss();
        iconButtonListener.dialog.dismiss();

        // send analytics event for create playlist clicked
        iconButtonListener.playlistButtonListener.fragment.sendAnalyticsEvent(iconButtonListener.playlistButtonListener.fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), iconButtonListener.playlistButtonListener.fragment.getResources().getString(R.string.ga_event_act_createplaylist_clicked));
    }
}
