/*
 * Lists every saved playlist from the create_playlist table through a cursor adapter, and shows
 * NoFavorites_tv when there are none. A tap asks HomeActivity to open the playlist whose integer
 * id is in column 0 of the tapped row. A long press opens PlaylistContextDialog with the position,
 * the adapter and a freshly queried cursor. The database is opened once per view creation and
 * shared by both handlers.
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

public class RemotePlaylistFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    private PlaylistDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Cursor cursor;
    int selectedId;
    PlaylistCursorAdapter adapter;

    public RemotePlaylistFragment() {
        //empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_play_list_display, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyView = (TextView) rootView.findViewById(R.id.NoFavorites_tv);
        // The list shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        dbHelper = new PlaylistDatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();

        // All rows and columns of "create_playlist". Column 0 is read as the playlist's integer id
        // below.
        cursor = database.query("create_playlist", null, null, null, null, null, null);
        // Flags 0 gives the adapter neither auto-requery nor a content observer, so it only
        // changes when told to.
        adapter = new PlaylistCursorAdapter(getActivity(), cursor, 0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This reads the cursor field, which a long press replaces with a new query.
                // Positions match the list only while that cursor's rows match the adapter's.
                cursor.moveToPosition(position);
                // selectedId keeps the id of the most recently tapped playlist.
                selectedId = cursor.getInt(0);
                ((HomeActivity)getActivity()).openPlaylist(cursor.getInt(0), 0);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
                // The dialog gets a fresh query, but the adapter keeps its original cursor.
                cursor = database.query("create_playlist", null, null, null, null, null, null);
                new PlaylistContextDialog(getActivity(), position, adapter, cursor).show();

                // Returning true consumes the long press, so the item click handler does not fire
                // as well.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // After the superclass call, HomeActivity's title is set for page 10.
        super.onResume();
        ((HomeActivity)getActivity()).updateTitleForPage(10);
    }
}
