/*
 * Deletes the dialog's file when its delete row is tapped. It runs a delete task and waits for its
 * result string, logs the click, shows the string in a toast and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {
    final MusicLocalContextDialog dialog;
    String result;

    DeleteClickListener(MusicLocalContextDialog dialog) {
        this.dialog = dialog;
        result = "";
    }

    public void onClick(View view) {
        File file = new File(dialog.filePath);
        try {
            // get() blocks until doInBackground returns; if it throws, result keeps its prior
            // value (empty on the first click) and the toast shows that.
            result = new DeleteMusicTask(this, file).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.trackEvent(dialog.context.getResources().getString(R.string.ga_event_cat_musiclocalscreen),
                dialog.context.getResources().getString(R.string.ga_event_act_deletemusic_clicked));
        Toast.makeText(dialog.context, result, Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
