/*
 * Handles "YES" in the delete-history confirmation for either history screen, and the constructor
 * used decides which. onClick takes the remote path whenever fragment is set, and otherwise works
 * on owner. Both paths remove the stored history key and re-read it. They refill the adapter from
 * the parsed result, then show the empty-history layout and label in place of the list. The
 * owner's resultLayout and resultAdapter exist only when onCreateView found stored history.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    LocalHistoryFragment owner;
    HistoryRemoteFragment fragment;
    ClearHistoryConfirmListener(LocalHistoryFragment owner) {
        this.owner = owner;
    }

    ClearHistoryConfirmListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment != null) {
            clearRemoteHistory(dialog);
            return;
        }
        // commit writes synchronously, so the re-read below already sees the key removed and
        // historyJson matches what is stored.
        owner.prefsEditor.remove("searchlocalhistory");
        owner.prefsEditor.commit();
        owner.historyJson = owner.prefs.getString("searchlocalhistory", "");

        Log.i("his", owner.historyJson);
        // The list is rebuilt from the cleared preference rather than emptied directly, so the
        // adapter always mirrors storage.
        ArrayList<SearchResult> results = owner.parseHistory(owner.historyJson);
        owner.resultLayout.setVisibility(View.VISIBLE);
        owner.resultList.setVisibility(View.GONE);
        owner.resultAdapter.setResults(results);
        owner.resultAdapter.notifyDataSetChanged();
        // The label is looked up again because the empty-history branch of onCreateView may never
        // have assigned it.
        owner.emptyHistoryLabel = (TextView) owner.rootView.findViewById(R.id.empt_hist);
        owner.emptyHistoryLabel.setText("No item in History");
        dialog.dismiss();
    }

    /**
     * "YES" in the remote history's dialog removes the stored history and swaps the list for the
     * empty-history layout.
     */
    private void clearRemoteHistory(DialogInterface dialogInterface) {
        // The remote history key name comes from a string resource, not a literal.
        fragment.editor.remove(fragment.getResources().getString(R.string.search_history));
        fragment.editor.commit();
        fragment.searchHistory = fragment.preferences.getString(fragment.getResources().getString(R.string.search_history), "");
        Log.i("his", fragment.searchHistory);

        ArrayList<SearchResult> resultList = fragment.parseHistory(fragment.searchHistory);

        fragment.resultLayout.setVisibility(View.VISIBLE);
        fragment.resultList.setVisibility(View.GONE);

        fragment.resultAdapter.setResults(resultList);
        fragment.resultAdapter.notifyDataSetChanged();

        fragment.emptyHistoryText = (TextView) fragment.rootView.findViewById(R.id.empt_hist);
        fragment.emptyHistoryText.setText("No item in History");

        // Records the deletion under the remote history screen's analytics category before closing
        // the dialog.
        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_deletehis_clicked));

        dialogInterface.dismiss();
    }
}
