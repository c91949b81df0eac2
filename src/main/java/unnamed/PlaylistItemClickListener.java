/*
 * Adds the selected history video to an existing playlist chosen in the chooser list. It inserts
 * one playlist_item row keyed by the clicked row's id. It then closes the old cursor, queries
 * create_playlist again and puts a new adapter on the list. Finally it dismisses the chooser and
 * sends an add-to-playlist analytics event.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;

import java.text.DateFormat;
import java.util.Date;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistButtonClickListener playlistButtonListener;
    final ListView listView;
    final Dialog dialog;

    PlaylistItemClickListener(PlaylistButtonClickListener playlistButtonListener, ListView listView, Dialog dialog) {
        this.playlistButtonListener = playlistButtonListener;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

        // The playlist name is copied from the clicked row's view rather than read from the
        // database.
        TextView playlistNameText = (TextView) view.findViewById(R.id.playlistname);

        Log.i("ContextDialog", "video added to item" + position + " --" + id);
        ContentValues values = new ContentValues();
        values.put("icon_url", playlistButtonListener.fragment.selectedResult.getIcon_url());
        values.put("published_on", playlistButtonListener.fragment.selectedResult.getPublished_on());
        values.put("title", playlistButtonListener.fragment.selectedResult.getTitle());
        values.put("videoId", playlistButtonListener.fragment.selectedResult.getVideoId());
        values.put("created_datetime", currentDateTimeString);
        values.put("modified_datetime", currentDateTimeString);
        values.put("playlist_name", playlistNameText.getText().toString());
        // For a cursor adapter, id is the clicked row's _id, so the item links to that
        // create_playlist row; position is only logged.
        values.put("playlist_id", id);
        Log.i("DateTime", "Date time of device is " + currentDateTimeString);

        // Adding the same video twice inserts a second row; nothing checks for duplicates.
        playlistButtonListener.fragment.database.insert("playlist_item", null, values);

        // The old cursor is closed before it is replaced, so swapping in the new adapter below
        // does not leave it open.
        playlistButtonListener.fragment.cursor.close();
        playlistButtonListener.fragment.cursor = playlistButtonListener.fragment.database.query("create_playlist", null, null, null, null, null, null);

        playlistButtonListener.fragment.playlistAdapter = new PlaylistCursorAdapter(playlistButtonListener.fragment.getActivity(), playlistButtonListener.fragment.cursor, 0);

        listView.setAdapter(playlistButtonListener.fragment.playlistAdapter);

        dialog.dismiss();

        playlistButtonListener.fragment.sendAnalyticsEvent(playlistButtonListener.fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), playlistButtonListener.fragment.getResources().getString(R.string.ga_event_act_addtoplaylist_clicked));
    }
}
