/*
 * Binds a cursor of local video rows to thumbnails and ties taps to playback while managing the
 * app's music service. Each row becomes a MediaItem whose name is both the thumbnail source and
 * the video handed on. A tap pauses the music service if it is bound and playing, bumps a video
 * counter in shared preferences and may show a rating dialog. It then starts LocalMusicService,
 * opens VideoPlayerActivity and logs an analytics event. As a ServiceConnection, the adapter
 * stores the service once it connects and, depending on a stored music state, pauses it and asks
 * NotificationService to leave the foreground.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.VideoPlayerActivity;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LocalVideoAdapter extends CursorRecyclerAdapter<VideoViewHolder> implements ServiceConnection {

    /**
     * Static, so every instance, and the listeners of earlier ones, use the activity from the most
     * recent constructor call.
     */
    static Activity activity;
    public ImageLoader imageLoader;
    Tracker tracker;
    LocalMusicService musicService;
    /**
     * Set true in onServiceConnected; while it is false, the short-circuit in the tap handler
     * keeps the still-null musicService from being called.
     */
    boolean serviceBound = false;
    private SharedPreferences musicPrefs;
    private SharedPreferences.Editor musicPrefsEditor;
    CursorRefreshListener listener;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public LocalVideoAdapter(Activity activity, Cursor cursor, Tracker tracker, CursorRefreshListener listener) {
        super(activity, cursor);
        this.activity = activity;
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        this.tracker = tracker;
        this.listener = listener;
        this.prefs = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_item, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void bindItem(VideoViewHolder viewHolder, Cursor cursor) {
        // Built from the current row at bind time; the listeners keep this object rather than the
        // cursor, which moves on.
        final MediaItem mediaItem= MediaItem.fromCursor(cursor);
        imageLoader.displayImage(mediaItem.getName(), viewHolder.thumbnail);

        View.OnClickListener onClickGalleryItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, VideoPlayerActivity.class);
                i.putExtra("video", mediaItem.getName());
                Intent musicServiceIntent = new Intent(activity, LocalMusicService.class);
                // Music is paused before the player opens, so the two do not play at the same
                // time.
                if (serviceBound && musicService.isPlaying()) {
                    musicService.pause();
                }
                // Increase local video count in Shared prefs
                prefsEditor.putInt(activity.getResources().getString(R.string.local_video_count), prefs.getInt(activity.getResources().getString(R.string.local_video_count), 0) + 1);
                prefsEditor.commit();
                long refreshInterval = YouTvApp.getInstance().getRemoteConfig().getLong("video_local_rating_count");
                // Example: with video_local_rating_count at 3, the third, sixth and ninth taps
                // show the rating dialog; the commit above makes the new count readable here.
                if(prefs.getInt(activity.getResources().getString(R.string.local_video_count), 0) != 0 && prefs.getInt(activity.getResources().getString(R.string.local_video_count), 0) % refreshInterval == 0) {
                    showRatingDialog();
                }
                // Starting the service, rather than only binding it, keeps it running after
                // clients unbind, until it is stopped.
                activity.startService(musicServiceIntent);
                activity.startActivity(i);
                // Send Info to Tracker
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(activity.getResources().getString(R.string.ga_event_cat_videolocalscreen))
                        .setAction(activity.getResources().getString(R.string.ga_event_act_video_clicked)).build());
            }
        };
        viewHolder.itemView.setOnClickListener(onClickGalleryItemListener);

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                VideoFileOptionsDialog optionsDialog = new VideoFileOptionsDialog(activity, mediaItem.getName(), listener);
                optionsDialog.show();
                // Returning true consumes the long press, so no tap follows.
                return true;
            }
        };
        viewHolder.itemView.setOnLongClickListener(onLongClickListener);
    }

    final void showRatingDialog(){
        RatingDialog ratingDialog=new RatingDialog(activity);
        ratingDialog.show();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Bound to the music service; get the service instance from the binder
        LocalMusicBinder binder = (LocalMusicBinder) service;
        musicService = binder.getService();
        // The Music_details preferences are opened here, so musicPrefs stays null until the first
        // connection.
        musicPrefs = activity.getSharedPreferences("Music_details", Context.MODE_PRIVATE);
        musicPrefsEditor = musicPrefs.edit();
        serviceBound = true;
        if (serviceBound) {
            // A missing Music_State counts as 1: the service is paused and NotificationService
            // gets the stop-foreground action, while any other value is overwritten with 2.
            if (musicPrefs.getInt("Music_State", 1) == 1) {
                musicService.pause();
                Intent stopIntent = new Intent(activity, NotificationService.class);
                stopIntent.setAction("com.valbebex.youtubetvandremotecontrol.stopforeground");
                activity.startService(stopIntent);
            } else {
                musicPrefsEditor.putInt("Music_State", 2);
                musicPrefsEditor.commit();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
