/*
 * Shows the option dialog for one search result: share sends the video's short link as text, and
 * the playlist option opens a picker over the create_playlist table. Picking a playlist, or saving
 * a new one from the second dialog, ends in addToPlaylist. addToPlaylist stores the video as a
 * playlist_item row unless that playlist already holds it. One writable database from
 * PlaylistDatabaseHelper is passed down through the picker, the new-playlist dialog and the
 * insert.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.text.DateFormat;
import java.util.Date;

/**
 * Options for one video of a result list: share its youtu.be link, or add it to a playlist (an
 * existing one, or a new one made here).
 */
public class VideoOptionsDialog extends Dialog {
    /**
     * Used in the shared link and as the playlist_item key; the title, date and icon of the stored
     * row come from result instead.
     */
    final String videoId;
    final SearchResult result;

    public VideoOptionsDialog(Context context, String videoId, SearchResult result) {
        super(context);
        this.videoId = videoId;
        this.result = result;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_options);
        // The shared layout also has a delete option, which this dialog hides; only share and
        // playlist are offered.
        findViewById(R.id.option_delete).setVisibility(View.GONE);
        findViewById(R.id.option_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Only the id goes after the fixed short-link prefix; nothing from result is put
                // into the shared text.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + VideoOptionsDialog.this.videoId);
                getContext().startActivity(sharingIntent);
                dismiss();
            }
        });
        findViewById(R.id.option_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes before the picker opens, so only the picker is left on
                // screen; the picker's listeners still reach videoId and result through this
                // instance.
                dismiss();
                showPlaylists(new PlaylistDatabaseHelper(getContext()).getWritableDatabase());
            }
        });
    }

    /** The playlists to pick from; the create buttons open the new-playlist dialog instead. */
    void showPlaylists(final SQLiteDatabase database) {
        final Dialog picker = new Dialog(getContext());
        picker.setContentView(R.layout.dialog_remote);
        ListView list = (ListView) picker.findViewById(R.id.listviewitem);
        // Every row and column of create_playlist goes to the adapter; the id the list reports for
        // a clicked row is used as the playlist id in addToPlaylist.
        list.setAdapter(new PlaylistCursorAdapter(getContext(), database.query("create_playlist", null, null, null, null, null, null), 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The playlist name is read back from the clicked row's view, not from the cursor,
                // and is then stored on the item and shown in the toast.
                addToPlaylist(database, id, ((TextView) view.findViewById(R.id.playlistname)).getText().toString());
                picker.dismiss();
            }
        });
        // One listener serves both create controls; it closes the picker first so the new-playlist
        // dialog takes its place.
        View.OnClickListener create = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
                showNewPlaylist(database);
            }
        };
        picker.findViewById(R.id.iconButton).setOnClickListener(create);
        picker.findViewById(R.id.createPlaybtn).setOnClickListener(create);
        picker.show();
    }

    void showNewPlaylist(final SQLiteDatabase database) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.playlist_dialog);
        dialog.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) dialog.findViewById(R.id.edittext)).getText().toString();
                // A blank or whitespace-only name keeps the dialog open and shows a toast. A name
                // with spaces around it passes and is stored untrimmed.
                if (name.trim().isEmpty()) {
                    Toast.makeText(getContext(), "please provide the List name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created and modified times start out equal, stored as text in the default
                // locale's date-time style.
                String now = DateFormat.getDateTimeInstance().format(new Date());
                ContentValues values = new ContentValues();
                values.put("playlist_name", name);
                values.put("created_datetime", now);
                values.put("modified_datetime", now);
                // The new playlist takes this video's icon as its own.
                values.put("icon_url", result.getIcon_url());
                // insert returns the new row id, or -1 when the insert fails, and that id is used
                // directly as the item's playlist_id, so the video goes into the playlist just
                // made.
                addToPlaylist(database, database.insert("create_playlist", null, values), name);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Adds the video to the playlist unless it is already in it. */
    void addToPlaylist(SQLiteDatabase database, long listId, String listName) {
        // The match is on both playlist id and video id, so a video can be in several playlists
        // but only once in each. Only the row count matters, so just _id is fetched.
        Cursor cursor = database.query("playlist_item", new String[]{"_id"}, "playlist_id = ? AND videoId = ?",
                new String[]{String.valueOf(listId), videoId}, null, null, null);
        boolean present = cursor.getCount() > 0;
        // The cursor is closed before the early return, so it is released on both paths.
        cursor.close();
        if (present) {
            Toast.makeText(getContext(), "Video already in " + listName, Toast.LENGTH_SHORT).show();
            return;
        }
        String now = DateFormat.getDateTimeInstance().format(new Date());
        ContentValues values = new ContentValues();
        values.put("icon_url", result.getIcon_url());
        values.put("published_on", result.getPublished_on());
        values.put("title", result.getTitle());
        values.put("videoId", videoId);
        values.put("created_datetime", now);
        values.put("modified_datetime", now);
        // Each item stores the playlist's name as well as its id, taken as the name was when the
        // video was added.
        values.put("playlist_name", listName);
        values.put("playlist_id", listId);
        database.insert("playlist_item", null, values);
        Toast.makeText(getContext(), "Video added to " + listName, Toast.LENGTH_SHORT).show();
    }
}
