/*
 * Shows the device's images in a two-column grid that a RemoteGalleryAdapter fills from a
 * MediaStore cursor. The grid is only built once write access to external storage is held: at
 * creation if it is already granted, otherwise after the permission callback grants it.
 * queryImages both returns the cursor and switches the empty view and grid visibility, logging
 * whether any images exist. refreshCursor posts a RefreshImagesRunnable to the UI thread, which
 * re-queries and swaps the adapter's cursor, so it relies on adapter having been set.
 */
package unnamed;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ObjectOutputStream;

public class ImageStorageFragment extends Fragment implements CursorRefreshListener {
    private Tracker tracker;
    private HomeActivity activity;
    RemoteGalleryAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView playImage;
    private TextView emptyView;

    private ObjectOutputStream outputStream = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remote_storage, container, false);
        activity = (HomeActivity) getActivity();
        activity.setActive(true);
        // Get tracker.
        tracker = ((YouTvApp) activity.getApplication()).getTracker(
                AnalyticsTrackerId.APP_TRACKER);
        activity.getSupportActionBar().setTitle(" ");
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        playImage = (ImageView) view.findViewById(R.id.play_img);
        emptyView = (TextView) view.findViewById(R.id.novideo_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Without the grant, adapter stays null until onRequestPermissionsResult; the request code
        // 555 must match the case handled there.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    555);
        } else {
            // queryImages reads emptyView and recyclerView, so it must run after the findViewById
            // calls above.
            adapter = new RemoteGalleryAdapter(activity, queryImages(), playImage, tracker, this);
            recyclerView.setAdapter(adapter);

        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 555:
                // An empty result array counts as a denial, as does any first entry that is not
                // granted; on denial the grid gets no adapter.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter = new RemoteGalleryAdapter(activity, queryImages(), playImage, tracker, this);
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(activity, "Storage Access Denied", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        tracker.setScreenName(activity.getLocalClassName());
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        ((HomeActivity) getActivity()).updateTitleForPage(1);
    }

    public Cursor queryImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};
        // The sort string also carries a limit, so at most 2000 rows come back, newest DATE_TAKEN
        // first; a null projection returns all columns.
        Cursor imagecursor = activity.getContentResolver().query(uri, null,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC limit 2000");

        int count = imagecursor.getCount();
        // With no rows, visibility is left as the layout set it and only the not-available event
        // is logged; every call, refreshes included, sends exactly one event.
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            trackEvent(getResources().getString(R.string.ga_event_cat_galleryremotescreen),
                    getResources().getString(R.string.ga_event_act_gallery_image_clicked));
        } else {
            trackEvent(getResources().getString(R.string.ga_event_cat_galleryremotescreen),
                    getResources().getString(R.string.ga_event_act_image_not_available));
        }
        return imagecursor;
    }

    private void trackEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).build());
    }

    @Override
    public void refreshCursor() {
        // The runnable touches views and the adapter, so it is posted to the UI thread;
        // getActivity() must be non-null, meaning the fragment is attached.
        getActivity().runOnUiThread(new RefreshImagesRunnable(this));
    }
}
