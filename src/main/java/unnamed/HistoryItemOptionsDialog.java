/*
 * Extends the video options dialog with a delete option. Deleting removes the entry at its
 * position from the adapter's list, then writes the whole remaining list back to the preferences
 * as a JSON array.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Options for one entry of the remote history: those of VideoOptionsDialog, and delete it from
 * the history (the list shows the empty layout once nothing is left).
 */
public class HistoryItemOptionsDialog extends VideoOptionsDialog {
    /** The preferences key of the history this entry is in. */
    String historyKey;

    public HistoryItemOptionsDialog(final Context context, String videoId, SearchResult result, final int position,
            final LinearLayout resultLayout, final ListView resultList, final SearchResultAdapter adapter) {
        super(context, videoId, result);
        historyKey = context.getString(R.string.search_history);
        View delete = findViewById(R.id.option_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SearchResult> results = adapter.getResults();
                // position is the entry's index when the dialog was opened; removing it shifts
                // every later entry down by one.
                results.remove(position);
                adapter.notifyDataSetChanged();
                // The history is rebuilt from all remaining results rather than edited, so the
                // stored JSON mirrors the adapter's list, each item with videoId, title,
                // published_on and icon_url.
                JSONArray history = new JSONArray();
                try {
                    for (SearchResult r : results)
                        history.put(new JSONObject().put("videoId", r.getVideoId()).put("title", r.getTitle())
                                .put("published_on", r.getPublished_on()).put("icon_url", r.getIcon_url()));
                } catch (Exception e) {
                    return;
                }
                context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE).edit()
                        .putString(historyKey, history.toString()).apply();
                // Once the last entry is deleted, the list is hidden and the empty layout is shown
                // in its place.
                if (results.isEmpty()) {
                    resultList.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    ((TextView) resultLayout.findViewById(R.id.empt_hist)).setText("No item in History");
                }
                dismiss();
            }
        });
    }
}
