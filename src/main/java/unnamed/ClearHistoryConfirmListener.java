package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

/**
 * Deletes the stored history after the user confirms and switches the screen to its empty state.
 */
class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final LocalHistoryFragment owner;
    ClearHistoryConfirmListener(LocalHistoryFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.prefsEditor.remove("searchlocalhistory");
        // commit writes synchronously, so the read below already sees the key gone and gets "".
        owner.prefsEditor.commit();
        owner.historyJson = owner.prefs.getString("searchlocalhistory", "");

        Log.i("his", owner.historyJson);
        // Parsing "" fails inside parseHistory and returns an empty list, which clears the
        // adapter.
        ArrayList<SearchResult> results = owner.parseHistory(owner.historyJson);
        owner.resultLayout.setVisibility(View.VISIBLE);
        owner.resultList.setVisibility(View.GONE);
        owner.resultAdapter.setResults(results);
        owner.resultAdapter.notifyDataSetChanged();
        owner.emptyHistoryLabel = (TextView) owner.rootView.findViewById(R.id.empt_hist);
        owner.emptyHistoryLabel.setText("No item in History");
        dialog.dismiss();
    }
}
