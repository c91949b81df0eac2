/*
 * Menu of rename and delete actions for one playlist, chosen by its list position. Each action
 * queries the whole create_playlist table with no ordering and takes the row at that position,
 * which assumes the adapter shows rows in the same order. Rename passes the row's _id on to
 * PlaylistRenameDialog; delete removes the row by _id and swaps a fresh cursor into the adapter.
 * The dialog opens its own writable database when constructed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

public class PlaylistContextDialog extends AlertDialog {

    Context context;
    PlaylistCursorAdapter adapter;
    Cursor cursor;
    int position;
    SQLiteDatabase database;
    private final PlaylistDatabaseHelper dbHelper;
    private LinearLayout renameButton;
    private LinearLayout deleteButton;

    /**
     * The given cursor is kept but replaced by a fresh query before either action reads a row.
     */
    public PlaylistContextDialog(Context context, int position, PlaylistCursorAdapter adapter, Cursor cursor) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.cursor = cursor;
        this.position = position;
        dbHelper = new PlaylistDatabaseHelper(context);
        // Opened once here and used by both button handlers.
        database = dbHelper.getWritableDatabase();

        Log.i("favrateFragment", "position  " + position);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlistdialog);
        renameButton = (LinearLayout) findViewById(R.id.rename_btn);
        deleteButton = (LinearLayout) findViewById(R.id.delete_btn);


        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("contextMenuDialog", "check edit button");
                // Requeried on click so the position is read against the table's current rows.
                cursor = database.query("create_playlist", null, null, null, null, null, null);

                cursor.moveToPosition(position);

                // Column 0 is _id, the first column in the create_playlist schema.
                int playlistId = cursor.getInt(0);
                Log.i("contextMenuDialog", "check edit button a  value..." + playlistId);

                // The new cursor is handed on, and this dialog is dismissed so only the rename
                // dialog stays open.
                PlaylistRenameDialog playlistRenameDialog = new PlaylistRenameDialog(context, playlistId, adapter, cursor);
                playlistRenameDialog.show();
                dismiss();


            }

        });


/*perform the delete task
  first query the database to get the id of the Item
  than perform delete*/
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //  do the query first


                cursor = database.query("create_playlist", null, null, null, null, null, null);
                // A new cursor starts before the first row (-1), so move(position) lands one
                // short; for position 2, -1 becomes 1, then moveToNext reaches 2.
                cursor.move(position);
                cursor.moveToNext();
                adapter.notifyDataSetChanged();
                int id = cursor.getInt(0);
                Log.i("favrateFragment", "position of a " + id);
                // Deletes only the playlist row; item rows in playlist_item that point to this id
                // are left in place.
                database.delete("create_playlist", "_id = ?", new String[]{String.valueOf(id)});
                // A fresh query is needed because the old cursor does not reflect the deletion.
                cursor = database.query("create_playlist", null, null, null, null, null, null);
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "Item Deleted.", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        });


    }


}
