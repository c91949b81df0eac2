/*
 * Dialog that loads one playlist's current name by id into a text field. On confirm, a non-empty
 * name is written to the playlist's own row and to every item row with that playlist_id, then all
 * playlists are requeried into the adapter. An empty name shows a toast and leaves the dialog
 * open; cancel closes it without writing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Renames one playlist. The id selects its row and its items.
 */
public class PlaylistRenameDialog extends AlertDialog {
    EditText nameEditText;
    int playlistId;
    final SQLiteDatabase database;
    PlaylistCursorAdapter adapter;
    Cursor cursor;
    Context context;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Opens its own writable database instead of sharing the caller's.
     */
    protected PlaylistRenameDialog(Context context, int playlistId, PlaylistCursorAdapter adapter, Cursor cursor) {
        super(context);
        this.context = context;
        this.playlistId = playlistId;
        this.cursor = cursor;
        this.adapter = adapter;
        database = new PlaylistDatabaseHelper(context).getWritableDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_rename);
        // AlertDialog sets these flags by default when it has no input view of its own; clearing
        // them lets the EditText take focus and show the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        nameEditText = (EditText) findViewById(R.id.list_et);
        positiveButton = (Button) findViewById(R.id.positive_btn);
        negativeButton = (Button) findViewById(R.id.negative_btn);

        // Column 2 of create_playlist is playlist_name; if no row has this id, moveToFirst returns
        // false and getString throws.
        cursor = database.query("create_playlist", null, "_id=?", new String[]{String.valueOf(playlistId)}, null, null, null, null);
        cursor.moveToFirst();
        Log.i("PlayList"," play list cursor" +cursor.getString(2));

        nameEditText.setText(cursor.getString(2));
        // Closed right after reading, so the click handler assigns a new cursor before handing one
        // to the adapter.
        cursor.close();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isEmpty rejects only a zero-length name; a name of spaces is accepted.
                if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("playlist_name", nameEditText.getText().toString());
                    // Item rows carry their own copy of the name, so they are updated first by
                    // playlist_id to stay in step with the playlist row.
                    database.update("playlist_item",contentValues,"playlist_id=?",new String[]{String.valueOf(playlistId)});
                    database.update("create_playlist",contentValues,"_id=?",new String[]{String.valueOf(playlistId)});
                    // Requeries every playlist so the list shows the new name.
                    cursor = database.query("create_playlist", null, null, null,
                            null, null, null);
                    adapter.changeCursor(cursor);
                    dismiss();
                }
                else {
                    Toast.makeText(context, "please provide the List name", Toast.LENGTH_LONG).show();
                }


            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

    }
}
