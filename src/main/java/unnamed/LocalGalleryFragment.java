/*
 * Queries the media store for image ids and paths, newest taken first, and hands the cursor to a
 * LocalGalleryAdapter on a two-column staggered grid. When there are no images, an empty message
 * shows instead. The fragment is also the adapter's refresh listener: after a change it queries
 * again and replaces the whole adapter. Each query sends an analytics event, and each resume sends
 * a screen view.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Two-column grid of the phone's pictures, viewed on the phone. HomeActivity opens it once storage
 * access is held; setActive(false) makes LocalGalleryAdapter open ImageViewActivity in local mode.
 */
public class LocalGalleryFragment extends Fragment implements CursorRefreshListener {
    private Tracker tracker;
    private HomeActivity activity;
    LocalGalleryAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remote_storage, container, false);
        activity = (HomeActivity) getActivity();
        activity.setActive(false);
        tracker = ((YouTvApp) activity.getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);
        activity.getSupportActionBar().setTitle(" ");
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        emptyView = (TextView) view.findViewById(R.id.novideo_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The query runs synchronously here, so the progress bar is hidden at once.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // Must follow the findViewById calls, since queryImages sets the visibility of emptyView
        // and recyclerView.
        adapter = new LocalGalleryAdapter(activity, queryImages(), tracker, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent on every resume under the activity's class name, not this
        // fragment's.
        tracker.setScreenName(activity.getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((HomeActivity) getActivity()).updateTitleForPage(5);
    }

    /**
     * Newest first; DATA is column 1, where LocalGalleryAdapter reads the path.
     */
    public Cursor queryImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // Zero rows shows emptyView and hides the grid, otherwise the reverse; the event's action
        // records which case it was.
        boolean found = cursor.getCount() > 0;
        emptyView.setVisibility(found ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(found ? View.VISIBLE : View.GONE);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_gallerylocalscreen))
                .setAction(getResources().getString(found ? R.string.ga_event_act_gallery_image_clicked
                        : R.string.ga_event_act_image_not_available)).build());
        return cursor;
    }

    /**
     * A new adapter, not changeCursor: LocalGalleryAdapter takes its path list from the cursor it
     * is built with.
     */
    @Override
    public void refreshCursor() {
        // Called from the media scanner's completion thread, so the query and the adapter swap are
        // moved to the UI thread, where views may be touched.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new LocalGalleryAdapter(activity, queryImages(), tracker, LocalGalleryFragment.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
