/*
 * Wraps one MediaStore row as the path string from its DATA column; fromCursor reads whichever row
 * the cursor currently stands on and throws if that column is missing.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One media row: its name is the file path of the row's DATA column.
 */
public class MediaItem {
    private final String name;

    private MediaItem(String name) {
        this.name = name;
    }

    /** Reads the row the cursor stands on. */
    public static MediaItem fromCursor(Cursor cursor) {
        return new MediaItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
    }

    public String getName() {
        return name;
    }
}
