/*
 * Reuses the history item options dialog for entries on the local YouTube page. Because the
 * superclass constructor runs first, it sees the inherited historyKey; this one then switches it
 * to the key that LocalYoutubeFragment.addToHistory writes.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

/** HistoryItemOptionsDialog for an entry of the local history ("searchlocalhistory"). */
public class LocalVideoContextDialog extends HistoryItemOptionsDialog {
    public LocalVideoContextDialog(Context context, String videoId, SearchResult result, int position,
            LinearLayout resultLayout, ListView resultList, SearchResultAdapter adapter) {
        super(context, videoId, result, position, resultLayout, resultList, adapter);
        historyKey = "searchlocalhistory";
    }
}
