/*
 * Shows the device's audio files in a list and sends play, skip and volume commands through
 * StreamSender, logging each action to analytics. The list fills only once storage permission is
 * held. onCreateView either builds the MusicListAdapter at once or asks for permission, and
 * onRequestPermissionsResult builds it when the grant arrives. getAudioCursor queries the media
 * store and, when any rows come back, reveals the list and control panel. The adapter calls back
 * through MusicPlaybackListener: a tap fills the now-playing area via showNowPlaying, and a long
 * press opens MusicContextDialog via showContextDialog.
 */
package unnamed;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Acts as the adapter's MusicPlaybackListener, so row taps and long presses in the list come back
 * to this fragment.
 */
public class AudioAlbumFragment extends Fragment implements MusicPlaybackListener {

    private TextView noVideoText;
    private LinearLayout controlPanel;
    private Button playButton, backwardButton, forwardButton;
    private ListView listView;
    private SeekBar volumeSeekBar;
    private ProgressBar loadingBar;
    private ImageView playImage;
    private TextView songTitleText, songArtistText;
    private HomeActivity homeActivity;
    private ImageLoader imageLoader;

    private Tracker tracker;
    private ProgressBar progressBar;
    OutputStream outputStream = null;
    InputStream inputStream = null;
    private ObjectOutputStream objectOutput = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audio_album_remote, container, false);

        // The cast assumes the fragment is hosted by HomeActivity. The action bar, the tracker and
        // the content resolver used below all come from it.
        homeActivity = (HomeActivity) getActivity();

        tracker = ((YouTvApp) homeActivity.getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);
        homeActivity.getSupportActionBar().setTitle(" ");

        imageLoader = new ImageLoader(getActivity().getApplicationContext());

        homeActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        playImage = (ImageView) rootView.findViewById(R.id.play_img);
        noVideoText = (TextView) rootView.findViewById(R.id.novideo_tv);
        songTitleText = (TextView) rootView.findViewById(R.id.song_title_tv);
        songArtistText = (TextView) rootView.findViewById(R.id.song_artist_tv);
        controlPanel = (LinearLayout) rootView.findViewById(R.id.cpanel_ll);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seekbar);
        playButton = (Button) rootView.findViewById(R.id.play_btn);
        backwardButton = (Button) rootView.findViewById(R.id.backward_btn);
        forwardButton = (Button) rootView.findViewById(R.id.forward_btn);

        // One sender serves the play, back, forward and volume controls, and each command is a
        // short string such as "pp", "bw" or "fw".
        final StreamSender streamSender = new StreamSender(getActivity());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_bar1);
        loadingBar.setVisibility(View.GONE);

        // Without this permission the adapter is not built here, so the list stays empty until the
        // grant arrives. 555 is the request code that onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(homeActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(homeActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    555);

        } else {
            MusicListAdapter adapter = new MusicListAdapter(homeActivity, getAudioCursor(), listView, this, tracker, loadingBar, playImage, playButton);

            listView.setAdapter(adapter);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamSender.sendAction("pp");
                sendEvent(getResources().getString(R.string.ga_event_cat_musicremotescreen), getResources().getString(R.string.ga_event_act_playpuse_clicked));

            }
        });
        progressBar.setVisibility(View.GONE);
        // The bar starts full at 100. A value is sent only when the user finishes a drag, not when
        // it is set here.
        volumeSeekBar.setProgress(100);
        volumeSeekBar.getProgressDrawable().
                setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.MULTIPLY));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest value from onProgressChanged, so onStopTrackingTouch sends one
            // command per drag rather than one per step. For example, dragging from 100 to 40
            // sends only "valume:40".
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                streamSender.sendAction("valume:" + progress);
                sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen), getResources().getString(R.string.ga_event_act_volume_selected));
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamSender.sendAction("bw");
                sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen), getResources().getString(R.string.ga_event_act_backward_clicked));
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamSender.sendAction("fw");
                sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen), getResources().getString(R.string.ga_event_act_forward_clicked));
            }
        });
        return rootView;
    }

    /**
     * Handles only request code 555. Any other code falls through the switch, and nothing beyond
     * the superclass call happens.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 555: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Builds the same adapter as onCreateView, now that storage access is granted.
                    MusicListAdapter adapter = new MusicListAdapter(homeActivity, getAudioCursor(), listView, this, tracker, loadingBar, playImage, playButton);

                    listView.setAdapter(adapter);

                } else {

                    // A denial leaves the list without an adapter, so the null check in
                    // onDestroyView skips it.
                    Toast.makeText(homeActivity, "Storage Access Denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The media cursor opened with this view closes with it.
        if (listView.getAdapter() != null) {
            ((MusicListAdapter) listView.getAdapter()).changeCursor(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is the hosting activity's class name, so the view is reported under the
        // activity rather than this fragment.
        tracker.setScreenName(homeActivity.getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((HomeActivity) getActivity()).updateTitleForPage(2);
    }

    /**
     * Queries every audio row on external storage with no filter or sort order. It returns id,
     * title, artist, path, album, album id, duration and display name, which the adapter reads by
     * column name. With one or more rows it reveals the list and control panel; with none it
     * leaves their visibility as it was. Either way, one analytics event records whether audio was
     * found. The cursor goes to the adapter, which closes it when onDestroyView swaps in null.
     */
    public Cursor getAudioCursor() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE
                , MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = homeActivity.getContentResolver().query(uri, projection, null,
                null, null);

        if (cursor.getCount() > 0) {
            noVideoText.setVisibility(View.GONE);
            controlPanel.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen), getResources().getString(R.string.ga_event_act_storage_video_available));
        } else {
            sendEvent(getResources().getString(R.string.ga_event_cat_Storageremotescreen), getResources().getString(R.string.ga_event_act_storage_video_not_available));
        }
        return cursor;
    }



    /**
     * Sends one analytics event with only a category and an action set.
     */
    private void sendEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Called by the adapter on a long press; the row position and file path are passed on to the
     * dialog.
     */
    @Override
    public void showContextDialog(int position, String fileName) {
        MusicContextDialog musicContextDialog = new MusicContextDialog(getActivity(), fileName, position);
        musicContextDialog.show();
    }

    @Override
    public void showNowPlaying(long albumId, String filePath, String title, String artistName, long duration) {
        imageLoader.displayImage(String.valueOf(albumId), playImage);
        songTitleText.setText(title);
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSingleLine(true);
        songTitleText.setMarqueeRepeatLimit(5);
        songTitleText.setSelected(true);

        songArtistText.setText(artistName);
        songArtistText.setSingleLine(true);
    }
}
