/*
 * Each control action is logged as an analytics event through sendEvent. The adapter, which
 * receives this fragment, is created only while write storage permission is held. That happens
 * either at once in onCreateView or later in onRequestPermissionsResult. queryVideos both runs the
 * query and switches the empty-state views, so every place that builds or refreshes the adapter
 * also updates the layout. Setup order in onCreateView matters: views and tracker come first, then
 * the query.
 */
package unnamed;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Lists the device's videos in a two-column grid and sends play, seek and volume commands through
 * StreamSender. It reloads the grid when called back through CursorRefreshListener.
 */
public class VideoAlbumFragment extends Fragment implements CursorRefreshListener{
    private LinearLayout controlPanel;
    private RecyclerView recyclerView;
    private ImageView playImage;
    private TextView noVideoText;
    private SeekBar volumeSeekBar;
    private Button playButton;
    private Button backwardButton;
    private Button forwardButton;
    RemoteVideoAdapter adapter;
    OutputStream outputStream = null;
    InputStream inputStream = null;
    private ObjectOutputStream objectOutputStream = null;
    private HomeActivity activity;
    private ProgressBar progressBar;
    private Tracker tracker;
    public VideoAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_video_album, container, false);
        // The host must be a HomeActivity; the action bar, application tracker and content
        // resolver all come through this reference.
        activity = (HomeActivity) getActivity();
        YouTvApp application = (YouTvApp) activity.getApplication();
        // The tracker, like noVideoText, controlPanel and recyclerView, must be set before
        // queryVideos runs below. queryVideos logs through sendEvent and toggles those views.
        tracker = application.getTracker(AnalyticsTrackerId.APP_TRACKER);
        activity.getSupportActionBar().setTitle(" ");
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        playImage= (ImageView) view.findViewById(R.id.play_img);
        noVideoText = (TextView) view.findViewById(R.id.novideo_tv);
        controlPanel = (LinearLayout) view.findViewById(R.id.cpanel_ll);





        // Gallery recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two vertical columns; items of different heights stack per column instead of sharing
        // rows.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.volume_seekbar);
        playButton = (Button) view.findViewById(R.id.play_btn);
        backwardButton = (Button) view.findViewById(R.id.backward_btn);
        forwardButton = (Button) view.findViewById(R.id.forward_btn);
        // One sender serves every button and the seek bar. It is final so the anonymous listeners
        // can capture it.
        final StreamSender remoteController = new StreamSender(getActivity());
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);


        // Check for write external storage permission.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission no adapter is set here. 555 is the request code that
            // onRequestPermissionsResult matches to build the adapter later.
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    555);
        } else {
            // Get video cursor
            adapter = new RemoteVideoAdapter(activity, queryVideos(),playImage,tracker,this);
            recyclerView.setAdapter(adapter);
        }


        // Each control sends a fixed command string through remoteController, then logs an event
        // under the video remote category.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteController.sendAction("pp");

                sendEvent(getResources().getString(R.string.ga_event_cat_videoremotescreen),
                        getResources().getString(R.string.ga_event_act_playpuse_clicked));
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteController.sendAction("bw");

                sendEvent(getResources().getString(R.string.ga_event_cat_videoremotescreen),
                        getResources().getString(R.string.ga_event_act_backward_clicked));
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteController.sendAction("fw");

                sendEvent(getResources().getString(R.string.ga_event_cat_videoremotescreen),
                        getResources().getString(R.string.ga_event_act_forward_clicked));
            }
        });

        progressBar.setVisibility(View.GONE);
        // With the default maximum of 100, the bar starts full.
        volumeSeekBar.setProgress(100);
        // MULTIPLY tints the progress drawable red by multiplying its colors.
        volumeSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.MULTIPLY));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value seen while dragging, and only onStopTrackingTouch sends it,
            // once per touch. Dragging from 100 down to 40 sends the single command "valume:40"
            // when the finger lifts.
            int progress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                 progress = progresValue;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                remoteController.sendAction("valume:"+progress);

                sendEvent(getResources().getString(R.string.ga_event_cat_videoremotescreen),
                        getResources().getString(R.string.ga_event_act_volume_selected));
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 555, the one onCreateView uses, is handled; other codes fall
            // through.
            case 555: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Same setup as the granted branch in onCreateView. refreshCursor relies on the
                    // adapter created here or there.
                    adapter = new RemoteVideoAdapter(activity, queryVideos(),playImage,tracker,this);
                    recyclerView.setAdapter(adapter);

                } else {

                    // Permission denied.
                    Toast.makeText(activity, "Storage Access Deneid", Toast.LENGTH_LONG).show();
                }
        }
    }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The video cursor opened with this view closes with it.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports a screen view named after the host activity's class, then sets the
        // host title again.
        tracker.setScreenName(activity.getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((HomeActivity) getActivity()).updateTitleForPage(3);
    }

    /**
     * Queries every video on external storage for its _ID and DATA columns, newest DATE_TAKEN
     * first, with no selection. The cursor is returned even when it is empty, so the adapter can
     * be given zero rows. Each call also logs one storage event, so every refresh is counted
     * again.
     */
    public Cursor queryVideos() {

        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA};
        String queryOrder = MediaStore.Video.Media.DATE_TAKEN + " desc";
        Cursor videoCursor = activity.getContentResolver().query(contentUri,
                proj,  // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                queryOrder
        );

        // With rows, the grid and control panel show and the empty message hides. With none,
        // visibility is left as it was and only the not-available event is sent.
        if(videoCursor.getCount()>0){
            noVideoText.setVisibility(View.GONE);
            controlPanel.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);


            sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen),
                    getResources().getString(R.string.ga_event_act_storage_video_available));

        }
        else {

            sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen),
                    getResources().getString(R.string.ga_event_act_storage_video_not_available));

        }

        return videoCursor;
    }
    /**
     * Sends one analytics event hit with the given category and action; every caller in this class
     * passes resource strings.
     */
    final void sendEvent(String category,String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    @Override
    public void refreshCursor() {
        // queryVideos changes view visibility, which has to happen on the UI thread. Posting here
        // lets refreshCursor be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adapter.changeCursor(queryVideos());
            }
        });
    }
}
