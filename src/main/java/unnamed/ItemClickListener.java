/*
 * Plays the tapped list row: the shared cursor is moved to the tapped position, and that row's
 * album id, path, title, artist and duration go to the adapter's playback controller.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MusicCursorAdapter adapter;
    final Cursor cursor;
    ItemClickListener(MusicCursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Moving the shared cursor here also sets the start point that the forward and backward
        // buttons step from; an out-of-range position plays nothing.
        if (cursor.moveToPosition(position)) {
            long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.
                    Media.DURATION));
            adapter.playbackController.playTrack(albumId, filePath, title, artist, duration);
        }

    }
}
