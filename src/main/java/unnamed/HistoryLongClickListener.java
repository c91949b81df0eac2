/*
 * Opens the local video context dialog on a long press of a history row. Before that, it records
 * the row's index, result and video id on the fragment and sends an analytics event. It always
 * returns true, which consumes the press so no item click follows. For a null entry only the index
 * is recorded.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valbebex.youtubetvandremotecontrol.R;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocalHistoryFragment owner;
    HistoryLongClickListener(LocalHistoryFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex[0] = position;
        if(owner.resultAdapter.getResults().get(position)!=null) {
            owner.selectedResult = owner.resultAdapter.getResults().get(position);
            owner.imageLoader = new ImageLoader(owner.getActivity().getApplicationContext());
            owner.videoId = owner.resultAdapter.getResults().get(position).getVideoId();
            owner.trackEvent(owner.getResources().getString(R.string.ga_event_cat_historylocalscreen), owner.getResources().getString(R.string.ga_event_act_video_clicked));
            new LocalVideoContextDialog(owner.getActivity(), owner.videoId, owner.selectedResult, position, owner.resultLayout, owner.resultList, owner.resultAdapter).show();
        }
        return true;
    }
}
