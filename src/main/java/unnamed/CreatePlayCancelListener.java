/*
 * Closes the new-playlist name dialog when its cancel button is pressed; nothing is written to the
 * database.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class CreatePlayCancelListener implements View.OnClickListener {
    final CreatePlayButtonClickListener createPlayButtonListener;
    final Dialog dialog;

    CreatePlayCancelListener(CreatePlayButtonClickListener createPlayButtonListener, Dialog dialog) {
        this.createPlayButtonListener = createPlayButtonListener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.cancel();
    }
}
