/*
 * Fills one ListView row per playlist from a cursor of playlist rows, showing its icon, name,
 * creation time and video count. The constructor opens the adapter's own writable database through
 * PlaylistDatabaseHelper. Each bind counts the matching playlist_item rows with a separate query
 * and closes that cursor right after.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;

public class PlaylistCursorAdapter extends CursorAdapter {
    private final PlaylistDatabaseHelper dbHelper;
    private final SQLiteDatabase database;
    Context context;
    LayoutInflater inflater;

    public PlaylistCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        dbHelper = new PlaylistDatabaseHelper(context);
        // Held for the adapter's life; every bindView queries through it.
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.playlist_rowlayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NetworkImageView imgView = (NetworkImageView) view.findViewById(R.id.youtube_icon_iv);
        // The cursor must have icon_url, playlist_name, created_datetime and _id columns, since
        // getColumnIndex gives -1 for a missing one.
        String icon_url=cursor.getString(cursor.getColumnIndex("icon_url"));
        // A null URL skips setImageUrl and leaves the image view as it was.
        if (icon_url!=null) {
            imgView.setImageUrl(icon_url, YouTvApp.getInstance().getImageLoader());
        }

        TextView titleTV = (TextView) view.findViewById(R.id.playlistname);
        titleTV.setText(cursor.getString(cursor.getColumnIndex("playlist_name")));

        TextView timeTV = (TextView) view.findViewById(R.id.timetv);
        timeTV.setText(cursor.getString(cursor.getColumnIndex("created_datetime")));

        TextView countTV = (TextView) view.findViewById(R.id.count);
        // The count is the number of playlist_item rows whose playlist_id is this row's _id. It
        // is queried on every bind.
        Cursor c = database.query("playlist_item", null, "playlist_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))}, null, null, null);
        // Example: three matching rows show "3 Videos", and none show "0 Videos".
        countTV.setText(String.valueOf(c.getCount()) + " Videos");
        c.close();
    }
}
