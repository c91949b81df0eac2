package unnamed;

import android.content.DialogInterface;

/**
 * Closes the confirmation dialog and leaves the stored history untouched.
 */
class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
    final LocalHistoryFragment owner;
    ClearHistoryCancelListener(LocalHistoryFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
