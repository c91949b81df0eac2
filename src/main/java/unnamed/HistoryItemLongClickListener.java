/*
 * Long-pressing a history entry selects it for the remote. The entry is recorded on the fragment
 * as selectedResult and videoId, its video id is sent to the TV as a command, and an options
 * dialog opens for it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryRemoteFragment fragment;

    HistoryItemLongClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        fragment.selectedPosition[0] = position;
        if (fragment.resultAdapter.getResults().get(position) != null) {
            fragment.selectedResult = fragment.resultAdapter.getResults().get(position);
            fragment.imageLoader = new ImageLoader(fragment.getActivity().getApplicationContext());
            fragment.sendCommand(fragment.resultAdapter.getResults().get(position).getVideoId());
            fragment.videoId = fragment.resultAdapter.getResults().get(position).getVideoId();

            HistoryItemOptionsDialog historyDialog = new HistoryItemOptionsDialog(fragment.getActivity(), fragment.videoId, fragment.selectedResult, position, fragment.resultLayout, fragment.resultList, fragment.resultAdapter);
            historyDialog.show();
        }

        // Returning true consumes the long press, so Android does not also deliver it as a normal
        // item click.
        return true;
    }
}
