/*
 * Opens the add-to-playlist chooser for the video picked by a long press, or shows a toast when
 * none is picked. The chooser lists every create_playlist row through a cursor adapter stored on
 * the fragment. This lets the three listeners wired here (pick an existing playlist, icon button,
 * create button) reach and reattach it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

class PlaylistButtonClickListener implements View.OnClickListener {
    final HistoryRemoteFragment fragment;

    PlaylistButtonClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        if (fragment.selectedResult != null) {
            final Dialog dialog = new Dialog(fragment.getActivity());
            dialog.setContentView(R.layout.dialog_remote);
            ListView listView = (ListView) dialog.findViewById(R.id.listviewitem);

            // Queries all columns and rows, unsorted. The cursor and adapter are kept on the
            // fragment for the follow-up listeners.
            fragment.cursor = fragment.database.query("create_playlist", null, null, null, null, null, null);

            fragment.playlistAdapter = new PlaylistCursorAdapter(fragment.getActivity(), fragment.cursor, 0);

            listView.setAdapter(fragment.playlistAdapter);

            listView.setOnItemClickListener(new PlaylistItemClickListener(this, listView, dialog));

            Button iconButton = (Button) dialog.findViewById(R.id.iconButton);
            Button createPlayButton = (Button) dialog.findViewById(R.id.createPlaybtn);

            dialog.show();

            iconButton.setOnClickListener(new IconButtonClickListener(this, dialog, listView));

            createPlayButton.setOnClickListener(new CreatePlayButtonClickListener(this, dialog, listView));
        } else {
            Toast.makeText(fragment.getActivity(), "Please Select The Video", Toast.LENGTH_LONG).show();
        }
    }
}
