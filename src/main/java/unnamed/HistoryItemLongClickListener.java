package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

/**
 * Long-pressing a history row selects it and sends its video id to the TV just like a tap, then
 * opens the options dialog for that row.
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryRemoteFragment fragment;

    HistoryItemLongClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        fragment.selectedPosition[0] = i;
        // A null row is skipped, but selectedPosition[0] has already been set above.
        if (fragment.resultAdapter.getResults().get(i) != null) {
            fragment.selectedResult = (SearchResult) fragment.resultAdapter.getResults().get(i);
            fragment.imageLoader = new ImageLoader(fragment.getActivity().getApplicationContext());
            fragment.sendCommand(((SearchResult) fragment.resultAdapter.getResults().get(i)).getVideoId());
            fragment.videoId = ((SearchResult) fragment.resultAdapter.getResults().get(i)).getVideoId();

            HistoryItemOptionsDialog historyDialog = new HistoryItemOptionsDialog(fragment.getActivity(), fragment.videoId, fragment.selectedResult, i, fragment.resultLayout, fragment.resultList, fragment.resultAdapter);
            historyDialog.show();
        }

        // Returning true consumes the event, so a regular item click does not also fire.
        return true;
    }
}
