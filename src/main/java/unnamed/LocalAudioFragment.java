/*
 * Lists the device's audio tracks from the media store and drives playback through a bound local
 * music service. Creating the view binds the service and, once storage permission is held, fills
 * the list from a cursor through an adapter that receives this fragment as its
 * AudioPlaybackCallback. playTrack saves the track's details in the "Music_details" preferences,
 * starts playback, counts plays for a rating prompt and refreshes the now-playing panel.
 * onServiceConnected restores that panel from the same preferences when the service already has a
 * player. The service reference is static and shared with the play-pause and seek bar listeners,
 * and the bound flag guards each use in this class.
 */
package unnamed;

import android.Manifest;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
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
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * @apiNote A class that provides UI and implementation to local music playback
 */

public class LocalAudioFragment extends Fragment
        implements ServiceConnection,//  ServiceConnection is an interface to establish connection to an Android Service
        AudioPlaybackCallback {
    private HomeActivity activity;
    private TextView noVideoText;
    private ProgressBar progressBar;
    /**
     * "Music_details" holds the last track's albumId, data, title, artist and Music_State, and
     * LocalHistoryFragment reads the same file.
     */
    private SharedPreferences musicPrefs;
    private SharedPreferences.Editor musicPrefsEditor;
    private Button forwardButton;
    private TextView totalDurationText;
    private Button backwardButton;
    private ListView listView;
    private ImageView albumArt;
    private LinearLayout controlPanel;
    private TextView titleText;
    private TextView artistText;
    /**
     * Package-private so PlayPauseClickListener can swap its play and pause icons.
     */
    Button playButton;
    /**
     * Static, so PlayPauseClickListener and SeekBarListener reach it through the class. It is set
     * in onServiceConnected.
     */
    static LocalMusicService localService;
    /**
     * False until onServiceConnected runs and again after onDestroyView, so playback calls made
     * before the connection are skipped.
     */
    boolean bound;
    private MediaPlayer mediaPlayer;
    private ImageLoader imageLoader;
    private SeekBar seekBar;
    private Intent musicIntent;
    private Handler handler;

    private Tracker tracker;
    /**
     * App-wide preferences that hold the local play counter used for the rating prompt.
     */
    private SharedPreferences appPrefs;
    private SharedPreferences.Editor localPrefsEditor;
    private MusicCursorAdapter musicAdapter;
    /**
     * A single Runnable instance, so onStop can remove exactly the callback that updateProgress
     * posts.
     */
    Runnable progressUpdater = new ProgressUpdater(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View musicView = inflater.inflate(R.layout.activity_audio_album, container, false);
        // The host must be a HomeActivity; any other host throws ClassCastException here.
        activity = (HomeActivity) getActivity();

        YouTvApp application = (YouTvApp) activity.getApplication();
        tracker = application.getTracker(AnalyticsTrackerId.APP_TRACKER);
        activity.getSupportActionBar().setTitle(" ");
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        noVideoText = (TextView) musicView.findViewById(R.id.novideo_tv);
        titleText = (TextView) musicView.findViewById(R.id.song_title_tv);
        artistText = (TextView) musicView.findViewById(R.id.song_artist_tv);
        positionText = (TextView) musicView.findViewById(R.id.song_duration_tv);
        totalDurationText = (TextView) musicView.findViewById(R.id.totaldur_tv);

        //connect to and start the local music service
        musicIntent = new Intent(getActivity(), LocalMusicService.class);
        // Binding is asynchronous: onServiceConnected arrives later, so bound stays false for the
        // rest of this method.
        getActivity().bindService(musicIntent, this, Context.BIND_AUTO_CREATE);
        listView = (ListView) musicView.findViewById(R.id.list_view);
        albumArt = (ImageView) musicView.findViewById(R.id.play_img);
        noVideoText = (TextView) musicView.findViewById(R.id.novideo_tv);

        controlPanel = (LinearLayout) musicView.findViewById(R.id.cpanel_ll);
        playButton = (Button) musicView.findViewById(R.id.play_btn);
        mediaPlayer = new MediaPlayer();
        musicPrefs = getActivity().getSharedPreferences("Music_details", Context.MODE_PRIVATE);
        musicPrefsEditor = musicPrefs.edit();
        appPrefs = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        localPrefsEditor = appPrefs.edit();

        playButton.setOnClickListener(new PlayPauseClickListener(this));
        backwardButton = (Button) musicView.findViewById(R.id.backward_btn);
        handler = new Handler();
        seekBar = (SeekBar) musicView.findViewById(R.id.volume_seekbar);
        forwardButton = (Button) musicView.findViewById(R.id.forward_btn);

        progressBar = (ProgressBar) musicView.findViewById(R.id.progress_bar);
        // The progress bar stays up until the list has an adapter.
        progressBar.setVisibility(View.VISIBLE);
        int permissionCheck;
        permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 555. While permission is missing, the list gets no adapter and the progress
        // bar stays visible until onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//if we can't write to external storage
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    555);
        } else {//if we have permission to write to external storage
            // The adapter takes over the cursor; onDestroyView detaches it with
            // changeCursor(null).
            Cursor cursor = loadAudioCursor();
            musicAdapter = new MusicCursorAdapter(activity, cursor, listView, tracker, this, forwardButton, backwardButton);
            listView.setAdapter(musicAdapter);
            progressBar.setVisibility(View.GONE);
        }
        return musicView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request 555 is handled. A grant builds the same adapter as onCreateView, while a
        // denial shows a toast and leaves the list empty with the progress bar visible.
        if (requestCode == 555) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                musicAdapter = new MusicCursorAdapter(activity, loadAudioCursor(), listView, tracker, this, forwardButton, backwardButton);
                listView.setAdapter(musicAdapter);
                progressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(activity, "Storage Access Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    // to update the position of the seekbar
    public void updateProgress() {
        // While bound, this reschedules itself through progressUpdater every 1000 ms. The chain ends
        // only when onStop removes the callback.
        if (bound) {
            int mCurrentPosition = localService.getCurrentPosition();
            seekBar.setProgress(mCurrentPosition);
            handler.postDelayed(progressUpdater, 1000);
        }
    }


    /**
     * Loads audio files from external storage
     *
     */
    public Cursor loadAudioCursor() {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String projection[] = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DISPLAY_NAME,
        };
        // With no selection or sort order, every external audio row is returned in the provider's
        // order.
        Cursor musicCursor = contentResolver.query(contentUri, projection, null, null, null);
        // With zero rows these three views keep the visibility the layout gave them.
        if (musicCursor.getCount() > 0) {//we have music
            noVideoText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            controlPanel.setVisibility(View.VISIBLE);
        }
        return musicCursor;
    }


    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        LocalMusicBinder musicBinder = (LocalMusicBinder) binder;
        //get service
        localService = musicBinder.getService();
        bound = true;
        // A service that still has a player outlived the previous view. Its panel is rebuilt from
        // saved preferences, with fallbacks such as albumId 200 when nothing was saved, while the
        // duration comes live from the service.
        if (localService.hasPlayer()) {
            String mArtist = musicPrefs.getString("artist", "artist");
            String mTitle = musicPrefs.getString("title", "title");
            String mData = musicPrefs.getString("data", "data");
            long mAlbumId = musicPrefs.getLong("albumId", 200);
            updateNowPlaying(mAlbumId, mData, mTitle, mArtist, localService.getDuration());
            updateProgress();
        }

    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {

    }


    @Override
    public void showItemMenu(final int position, final String filePath) {
        // Opens the per-file context dialog for the tapped row's path and position.
        MusicLocalContextDialog localContextDialog = new MusicLocalContextDialog(getActivity(), filePath, position);
        localContextDialog.show();
    }

    @Override
    public void playTrack(final long albumId, final String data, final String title, final String artist, final long duration) {
        // Each put is followed by its own synchronous commit. Music_State 1 marks local music as
        // playing, and LocalHistoryFragment pauses the service when it reads that value.
        musicPrefsEditor.putLong("albumId", albumId);
        musicPrefsEditor.commit();
        musicPrefsEditor.putString("data", data);
        musicPrefsEditor.commit();
        musicPrefsEditor.putString("title", title);
        musicPrefsEditor.commit();
        musicPrefsEditor.putString("artist", artist);
        musicPrefsEditor.commit();
        musicPrefsEditor.putInt("Music_State", 1);
        musicPrefsEditor.commit();
        // The seek bar restarts at zero for the new track before playback begins.
        seekBar.setProgress(0);
        // When the service is not yet connected, the track's details are saved but playback does
        // not start.
        if (bound) {
            localService.startPlayback(data);
        }
        //request rating
        int audioPlayCount = appPrefs.getInt(getActivity().getResources().getString(R.string.local_audio_count), 0);

        // The counter is incremented, committed, then read back below, so the read returns the
        // value just stored.
        audioPlayCount++;
        localPrefsEditor.putInt(getActivity().getResources().getString(R.string.local_audio_count), audioPlayCount);
        localPrefsEditor.commit();

        long remoteAudioCount = YouTvApp.getInstance().getRemoteConfig().getLong("audio_local_rating_count");

        audioPlayCount = appPrefs.getInt(getActivity().getResources().getString(R.string.local_audio_count), 0);

        // The rating dialog appears on every multiple of the remote setting: with
        // "audio_local_rating_count" at 5, it shows after plays 5, 10 and 15.
        if (audioPlayCount != 0 && (audioPlayCount % remoteAudioCount) == 0) {
            showRatingDialog();
        }
        // Asks the notification service to enter the foreground for the newly playing track.
        Intent serviceIntent = new Intent(getActivity(), NotificationService.class);
        serviceIntent.setAction("com.valbebex.youtubetvandremotecontrol.startforeground");
        getActivity().startService(serviceIntent);
        updateNowPlaying(albumId, data, title, artist, duration);
        updateProgress();
    }

    private void showRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog(getActivity());
        ratingDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation binds, makes a player and opens a cursor, so each destruction lets
        // them go.
        getActivity().unbindService(this);
        // Clearing bound stops updateProgress and the play-pause listener from touching the
        // service after unbinding.
        bound = false;
        mediaPlayer.release();
        if (musicAdapter != null) {
            musicAdapter.changeCursor(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).updateTitleForPage(6);
        // Resuming only logs; the progress loop is not restarted here.
        if (bound) {
            Log.i("onResume", "Resume");
        }
    }


    /**
     * Package-private because SeekBarListener writes the elapsed position into it on each progress
     * change.
     */
    TextView positionText;


    /**
     * Refreshes the play icon, album art, title, artist and, once the service is connected, the
     * duration, then installs the seek bar listener.
     */
    public void updateNowPlaying(long albumId, String data, String title, String artist, long duration) {
        if (bound) {
            if (localService.isPlaying()) {
                playButton.setBackgroundResource(R.drawable.my_pause);
            } else {
                playButton.setBackgroundResource(R.drawable.my_play);
            }
        }
        //update art and title
        imageLoader.displayImage(String.valueOf(albumId), albumArt);
        titleText.setText(title);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);
        titleText.setMarqueeRepeatLimit(5);
        titleText.setSelected(true);

        artistText.setText(artist);
        artistText.setSingleLine(true);
        // Until the service is connected nothing plays: there is no duration or position to show.
        if (!bound) {
            return;
        }
        // Both duration texts are filled from the total. SeekBarListener replaces positionText
        // with the elapsed time on the next progress change.
        long totalDur = localService.getDuration();
        localService.getCurrentPosition();

        positionText.setText("" + localService.formatTime(totalDur));
        positionText.setSingleLine(true);
        totalDurationText.setText("" + localService.formatTime(totalDur));
        totalDurationText.setSingleLine(true);
        // The seek bar's max equals the duration in milliseconds, so each progress value is a
        // position in milliseconds.
        seekBar.setMax(localService.getDuration());


        DateFormat dateFormat = new SimpleDateFormat("mm:ss");
        TimeZone.getDefault();
        // UTC makes a millisecond count read as elapsed time, so 75000 formats as "01:15" whatever
        // the device's zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // update seekbar on changing the slider
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, dateFormat));
    }

    /**
     * Sends one analytics event hit with the given category and action; PlayPauseClickListener
     * uses it for the music screen.
     */
    void trackEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
