/*
 * Creates the local SQLite database of playlists. Version 1 builds two tables: create_playlist
 * holds one row per playlist, and playlist_item holds each saved video together with its
 * playlist's id and a copy of its name.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {

    public PlaylistDatabaseHelper(Context context) {
        // The onCreate tables are built only when no database of this name exists yet on the
        // device.
        super(context, "PlayListData", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; other
        // classes read column 0 as _id and column 2 as playlist_name, so the column order must
        // stay as it is.
        sqLiteDatabase.execSQL("create table create_playlist(_id Integer Primary Key," +
                "icon_url text," +
                "playlist_name text," +
                "created_datetime datetime," +
                "modified_datetime datetime" + ")");


        // Items keep both playlist_name and playlist_id. A rename updates these rows by matching
        // the playlist_id.
        sqLiteDatabase.execSQL("create table playlist_item(_id Integer Primary Key," +
                "icon_url text," +
                "title text," +
                "published_on text," +
                "videoId text," +
                "created_datetime datetime," +
                "modified_datetime datetime," +
                "playlist_name text," +
                "playlist_id Integer" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
