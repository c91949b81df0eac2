/*
 * Builds its grid synchronously in onCreateView: the query runs on the UI thread between showing
 * and hiding the progress bar, then a LocalVideoAdapter takes the cursor. queryVideos also reveals
 * the grid when rows exist. refreshCursor posts RefreshVideosRunnable to the UI thread to swap in
 * a fresh cursor.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.Tracker;

/**
 * Two-column grid of videos from external MediaStore storage. refreshCursor() re-runs the query and
 * swaps the adapter's cursor.
 */
public class VideoStorageFragment extends Fragment implements CursorRefreshListener {
    LocalVideoAdapter adapter;
    private HomeActivity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remote_storage, container, false);
        activity = (HomeActivity) getActivity();
        // Get tracker.
        tracker = ((YouTvApp) activity.getApplication()).getTracker(
                AnalyticsTrackerId.APP_TRACKER);
        activity.getSupportActionBar().setTitle(" ");
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        emptyView = (TextView) view.findViewById(R.id.novideo_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The query and adapter setup run between these two visibility calls on the same thread.
        progressBar.setVisibility(View.VISIBLE);
        // queryVideos reads emptyView and recyclerView, so both must be found before this call.
        adapter = new LocalVideoAdapter(activity, queryVideos(), tracker, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public Cursor queryVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA};
        // Only the id and file path columns are fetched, ordered by the datetaken column, newest
        // first.
        Cursor videoCursor = activity.getContentResolver().query(uri, projection,
                null, null, "datetaken desc");
        int count = videoCursor.getCount();
        // When zero rows come back nothing changes, so the layout's initial visibility stands, and
        // a refresh that returns zero rows leaves the grid shown if it was shown before.
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        return videoCursor;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).updateTitleForPage(7);
    }

    @Override
    public void refreshCursor() {
        // getActivity() must be non-null when this is called, meaning the fragment is attached.
        getActivity().runOnUiThread(new RefreshVideosRunnable(this));
    }

}
