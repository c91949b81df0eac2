/*
 * Binds a cursor of video rows to thumbnails and sends a tapped video to be streamed. Each row
 * becomes a MediaItem whose name is both the thumbnail source and what StreamSender streams. A tap
 * starts the stream with the adapter's single progress dialog, bumps a remote video counter in
 * shared preferences and may show a rating dialog. It then copies the thumbnail into the ImageView
 * given to the constructor and sends an analytics event. A long press opens VideoFileOptionsDialog
 * with the refresh listener.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RemoteVideoAdapter extends CursorRecyclerAdapter<RemoteVideoViewHolder> {

    Activity activity;
    public ImageLoader imageLoader;
    /**
     * A view supplied by the caller, which each tap fills with the tapped video's thumbnail.
     */
    ImageView imageView;
    Tracker tracker;
    CursorRefreshListener listener;
    /**
     * The dialog this adapter hands to StreamSender.
     */
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public RemoteVideoAdapter(Activity activity, Cursor cursor, ImageView imageView, Tracker tracker, CursorRefreshListener listener) {
        super(activity,cursor);
        this.imageView=imageView;
        this.activity = activity;
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        this.tracker = tracker;
        // Created once; each tap builds its own StreamSender but passes it this same dialog
        // instance.
        this.progressDialog=new ProgressDialog(activity);
        this.progressDialog.setMessage("Loading...");
        this.listener = listener;
        this.prefs = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    @Override
    public RemoteVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_item, parent, false);
        return new RemoteVideoViewHolder(v);
    }

    @Override
    public void bindItem(RemoteVideoViewHolder viewHolder, Cursor cursor) {
        // Built from the current row at bind time; the listeners keep this object rather than the
        // cursor.
        final MediaItem mediaItem= MediaItem.fromCursor(cursor);
        imageLoader.displayImage(mediaItem.getName(), viewHolder.thumbnail);
        View.OnClickListener onClickVideoItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MyRemoteList", "Video Clicked View sending to tracker" + mediaItem.getName());
                StreamSender ss = new StreamSender(activity);
                ss.streamVideo(mediaItem.getName(), progressDialog);
                prefsEditor.putInt(activity.getResources().getString(R.string.remote_video_count), prefs.getInt(activity.getResources().getString(R.string.remote_video_count), 0) + 1);
                // commit stores the count synchronously, so it is read back below already
                // incremented.
                prefsEditor.commit();
                long refreshInterval = YouTvApp.getInstance().getRemoteConfig().getLong("video_remote_rating_count");
                int count = prefs.getInt(activity.getResources().getString(R.string.remote_video_count), 0);
                // Example: with video_remote_rating_count at 10, counts 10, 20 and 30 show the
                // dialog; count is read once and reused for both checks.
                if( count != 0 && count % refreshInterval==0 ) {
                    showRatingDialog();
                }
                imageLoader.displayImage(mediaItem.getName(), imageView);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(activity.getResources().getString(R.string.ga_event_cat_videoremotescreen))
                        .setAction(activity.getResources().getString(R.string.ga_event_act_video_clicked)).build());
            }
        };
        viewHolder.itemView.setOnClickListener(onClickVideoItemListener);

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

    final void showRatingDialog() {
        // Shows a new dialog on the adapter's activity on each call.
        RatingDialog ratingDialog = new RatingDialog(activity);
        ratingDialog.show();
    }

}
