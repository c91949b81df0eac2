/*
 * Handles the create-playlist button in the playlist chooser. It closes the chooser, opens a
 * name-entry dialog and wires that dialog's save and cancel buttons to listeners. Those listeners
 * hold a link back here to reach the fragment, the chooser dialog and its list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valbebex.youtubetvandremotecontrol.R;

class CreatePlayButtonClickListener implements View.OnClickListener {
    final PlaylistButtonClickListener playlistButtonListener;
    final Dialog dialog;
    final ListView listView;

    CreatePlayButtonClickListener(PlaylistButtonClickListener playlistButtonListener, Dialog dialog, ListView listView) {
        this.playlistButtonListener = playlistButtonListener;
        this.dialog = dialog;
        this.listView = listView;
    }

    public final void onClick(View v) {
        // The chooser is dismissed before the name dialog appears; the save listener dismisses it
        // again through the stored reference.
        dialog.dismiss();
        final Dialog newplaylist = new Dialog(playlistButtonListener.fragment.getActivity());
        newplaylist.setContentView(R.layout.playlist_dialog);
        newplaylist.show();
        Button save_button = (Button) newplaylist.findViewById(R.id.save_btn);
        Button cancel_button = (Button) newplaylist.findViewById(R.id.cancel_btn);

        save_button.setOnClickListener(new CreatePlaySaveListener(this, newplaylist));

        cancel_button.setOnClickListener(new CreatePlayCancelListener(this, newplaylist));
    }
}
