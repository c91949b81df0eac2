/*
 * On a long press, moves the shared cursor to the pressed row and passes its position and file
 * path to the playback controller's showItemMenu.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MusicCursorAdapter adapter;
    final Cursor cursor;

    ItemLongClickListener(MusicCursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (cursor.moveToPosition(position)) {
            int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            String filePath = cursor.getString(pathColumnIndex);
            adapter.playbackController.showItemMenu(position, filePath);
            return true;
        }
        // Returns true either way, so the long press is consumed and no regular click follows,
        // even when the move fails.
        return true;
    }
}
