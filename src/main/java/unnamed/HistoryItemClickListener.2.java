package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

/**
 * Tapping a history row shows that video's thumbnail and title, sends its video id to the TV, and
 * remembers it for sharing and playlist actions.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryRemoteFragment fragment;

    HistoryItemClickListener(HistoryRemoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        fragment.selectedPosition[0] = i;
        // The position is recorded before this check, so a null row still updates
        // selectedPosition[0] but leaves selectedResult unchanged.
        if (fragment.resultAdapter.getResults().get(i) != null) {
            fragment.selectedResult = (SearchResult) fragment.resultAdapter.getResults().get(i);
            fragment.imageLoader = new ImageLoader(fragment.getActivity().getApplicationContext());
            fragment.imageLoader.displayImage(((SearchResult) fragment.resultAdapter.getResults().get(i)).getIcon_url(), fragment.thumbnailView);
            fragment.titleView.setText(((SearchResult) fragment.resultAdapter.getResults().get(i)).getTitle());
            fragment.sendCommand(((SearchResult) fragment.resultAdapter.getResults().get(i)).getVideoId());
            fragment.videoId = ((SearchResult) fragment.resultAdapter.getResults().get(i)).getVideoId();

            // send analytics event for video clicked
            fragment.sendAnalyticsEvent(fragment.getResources().getString(R.string.ga_event_cat_historyremotescreen), fragment.getResources().getString(R.string.ga_event_act_video_clicked));

            // set heading
            fragment.activity.getSupportActionBar().setTitle("History");
        }
    }
}
