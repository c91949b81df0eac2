package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

/**
 * "YES" in the delete-history dialog removes the stored history and swaps the list for the
 * empty-history layout.
 */
class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final HistoryRemoteFragment fragment;

    ClearHistoryConfirmListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.editor.remove(fragment.getResources().getString(R.string.search_history));
        fragment.editor.commit();
        // The key was just removed, so this read returns the default and parseHistory yields an
        // empty list.
        fragment.searchHistory = fragment.preferences.getString(fragment.getResources().getString(R.string.search_history), "");
        Log.i("his", fragment.searchHistory);

        ArrayList<SearchResult> resultList = fragment.parseHistory(fragment.searchHistory);

        // resultLayout and resultAdapter are set only when onCreateView found history.
        fragment.resultLayout.setVisibility(View.VISIBLE);
        fragment.resultList.setVisibility(View.GONE);

        fragment.resultAdapter.setResults(resultList);
        fragment.resultAdapter.notifyDataSetChanged();

        fragment.emptyHistoryText = (TextView) fragment.rootView.findViewById(R.id.empt_hist);
        fragment.emptyHistoryText.setText("No item in History");

        fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_deletehis_clicked));

        dialogInterface.dismiss();
    }
}
