/*
 * Closes the delete-history confirmation on "NO" for either history screen. It only dismisses the
 * dialog and leaves the stored history untouched.
 */
package unnamed;

import android.content.DialogInterface;

class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
    LocalHistoryFragment owner;
    HistoryRemoteFragment fragment;
    ClearHistoryCancelListener(LocalHistoryFragment owner) {
        this.owner = owner;
    }

    ClearHistoryCancelListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
