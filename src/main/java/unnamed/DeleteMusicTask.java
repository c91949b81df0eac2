/*
 * Deletes one file on a background thread and returns a message for the toast. The media scanner
 * is asked to rescan the path whether or not the delete worked, so MediaStore queries reflect the
 * outcome.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.io.File;

class DeleteMusicTask extends AsyncTask<Void, Void, String> {
    final File file;
    final DeleteClickListener listener;

    DeleteMusicTask(DeleteClickListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    protected String deleteAudio(Void... v) {
        String message;
        if (file.delete()) {
            message = "Audio Deleted";
        } else {
            // On failure the message names the path that could not be deleted.
            message = "File in SD Card/Internal Storage: " + listener.dialog.filePath;
        }
        MediaScannerConnection.scanFile(listener.dialog.context, new String[]{listener.dialog.filePath},
                null, null);
        return message;
    }

    protected void showResult(String result) {
        // Only forwards to the base implementation; the caller reads the result through get(), not
        // here.
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return deleteAudio(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }
}
