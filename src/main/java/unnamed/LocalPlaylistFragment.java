/*
 * Opens the playlist database through PlaylistDatabaseHelper and shows every create_playlist row
 * through a PlaylistCursorAdapter, with an empty message when there are none. A tap reads the
 * row's _id and passes it to HomeActivity.openPlaylist with 1. A long press hands a new query of
 * the same table, the position and the adapter to PlaylistContextDialog.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Lists create_playlist rows. A tap opens that playlist, and a long press opens the rename/delete
 * dialog.
 */
public class LocalPlaylistFragment extends Fragment {
    PlaylistCursorAdapter playlistAdapter;
    SQLiteDatabase database;
    Cursor cursor;
    /**
     * Set on tap to the chosen row's _id; nothing else in this fragment reads it.
     */
    int selectedId;
    private PlaylistDatabaseHelper dbHelper;
    private ListView listView;
    private TextView emptyView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_play_list_display, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        emptyView = (TextView) rootView.findViewById(R.id.NoFavorites_tv);
        // The empty view shows whenever create_playlist has no rows.
        listView.setEmptyView(emptyView);

        dbHelper = new PlaylistDatabaseHelper(getActivity());
        // The database and cursor stay open as fields for the whole life of the view, and the
        // click listeners reuse them.
        database = dbHelper.getWritableDatabase();
        // All columns come in table order, so column 0 is _id and column 2 is playlist_name.
        cursor = database.query("create_playlist", null, null, null, null, null, null);

        playlistAdapter = new PlaylistCursorAdapter(getActivity(), cursor, 0);

        listView.setAdapter(playlistAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position matches the cursor position because the adapter is backed by
                // this same cursor.
                cursor.moveToPosition(position);

                selectedId = cursor.getInt(0);


                (((HomeActivity) getActivity())).openPlaylist(cursor.getInt(0), 1);

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

                // Asks the list to redraw from its current cursor before the dialog opens.
                playlistAdapter.notifyDataSetChanged();
                // The dialog gets a fresh query, and the adapter keeps its own cursor until the
                // dialog swaps it.
                cursor = database.query("create_playlist", null, null, null, null, null, null);
                // position indexes the new cursor, which matches the list only while the table is
                // unchanged since the adapter's query.
                PlaylistContextDialog playlistContextDialog = new PlaylistContextDialog(getActivity(), position, playlistAdapter, cursor);
                playlistContextDialog.show();
                return true;
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        // Each resume, after the super call, sets the title for page 12 again.
        super.onResume();
        (((HomeActivity) getActivity())).updateTitleForPage(12);
    }


}
