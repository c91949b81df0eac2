/*
 * Handles the chooser dialog's icon button the same way as the create-playlist button. It closes
 * the chooser and opens the playlist_dialog name-entry dialog. That dialog's save and cancel
 * buttons get listeners with a link back here to reach the fragment, the chooser and its list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valbebex.youtubetvandremotecontrol.R;

class IconButtonClickListener implements View.OnClickListener {
    final PlaylistButtonClickListener playlistButtonListener;
    final Dialog dialog;
    final ListView listView;

    IconButtonClickListener(PlaylistButtonClickListener playlistButtonListener, Dialog dialog, ListView listView) {
        this.playlistButtonListener = playlistButtonListener;
        this.dialog = dialog;
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        // The chooser closes first; the save listener dismisses it again through the stored dialog
        // reference.
        dialog.dismiss();
        final Dialog saveDialog = new Dialog(playlistButtonListener.fragment.getActivity());
        saveDialog.setContentView(R.layout.playlist_dialog);
        saveDialog.show();
        Button saveButton = (Button) saveDialog.findViewById(R.id.save_btn);
        Button cancelButton = (Button) saveDialog.findViewById(R.id.cancel_btn);

        saveButton.setOnClickListener(new IconDialogSaveListener(this, saveDialog));

        cancelButton.setOnClickListener(new IconDialogCancelListener(this, saveDialog));
    }
}
