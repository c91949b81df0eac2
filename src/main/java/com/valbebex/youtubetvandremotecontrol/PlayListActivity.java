package com.valbebex.youtubetvandremotecontrol;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import unnamed.PlaylistCursorAdapter;
import unnamed.PlaylistDatabaseHelper;

/**
 * This Class Holds all the User playlist.
 */
public class PlayListActivity extends Activity {

	/** Holds all the user playlist. */
	private ListView listView;
	/** Helps to create,manage and access database. */
	private PlaylistDatabaseHelper dbHelper;
	/**
	 * Represents entire contents of a selected row and is responsible for
	 * writing data into the ListView for each item.
	 */
	PlaylistCursorAdapter adapter;
	/**
	 * Package-visible so the click listeners can move it to the tapped row.
	 */
	Cursor cursor;
	/** Database to create, manage and access data from SQLite. */
	private SQLiteDatabase database;
	/** Selected List Id. */
	int selectedListId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list_display);

		listView = (ListView) findViewById(R.id.list);
		dbHelper = new PlaylistDatabaseHelper(this);

		// Open the database
		database = dbHelper.getWritableDatabase();
		// All columns and rows of "create_playlist"; the cursor stays open for the adapter and
		// listeners, which read column 0 as the list id, until onDestroy.
		cursor = database.query("create_playlist", null, null, null, null,
				null, null);

		adapter = new PlaylistCursorAdapter(this, cursor, 0);

		// Assigning the adapter to the ListView
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.NoFavorites_tv));

		listView.setOnItemClickListener(new PlaylistPickListener(this));

		listView.setOnItemLongClickListener(new PlaylistLongClickListener(this));

	}

	@Override
	protected void onDestroy() {
		adapter.getCursor().close();
		database.close();
		super.onDestroy();
	}

}
