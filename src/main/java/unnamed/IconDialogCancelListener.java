/*
 * Cancel button of the icon path's name dialog: it closes that dialog and writes nothing to the
 * database.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class IconDialogCancelListener implements View.OnClickListener {
    final IconButtonClickListener iconButtonListener;
    final Dialog dialog;

    IconDialogCancelListener(IconButtonClickListener iconButtonListener, Dialog dialog) {
        this.iconButtonListener = iconButtonListener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.cancel();
    }
}
