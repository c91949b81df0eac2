package unnamed;

import android.content.DialogInterface;

/**
 * "NO" in the delete-history dialog closes it and leaves the stored history untouched.
 */
class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
    final HistoryRemoteFragment fragment;

    ClearHistoryCancelListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
