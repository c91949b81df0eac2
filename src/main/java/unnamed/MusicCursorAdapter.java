/*
 * Binds each audio row of a MediaStore cursor to a list item showing album art, a scrolling title,
 * the artist and a formatted length. Every bindView call also re-installs the list's click and
 * long-click listeners and the forward and backward button listeners. Each is given this adapter
 * and the shared cursor, so they move that same cursor and hand the chosen row to
 * playbackController. trackEvent sends analytics on behalf of those listeners.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Lists local audio rows from a MediaStore cursor. context is static so the forward and backward
 * listeners can reach resources through the class; it is the application context, so no activity
 * is kept.
 */
public class MusicCursorAdapter extends CursorAdapter {
    static Context context;
    public ImageLoader imageLoader;
    public Button backwardButton;
    public Button forwardButton;
    /**
     * Receives the playTrack and showItemMenu calls from the listeners this adapter installs.
     */
    AudioPlaybackCallback playbackController;
    private LayoutInflater inflater;
    private Tracker tracker;
    private final ListView listView;

    public MusicCursorAdapter(Context context, Cursor cursor, ListView listView,
                              Tracker tracker, AudioPlaybackCallback musicPlayback,
                              Button forwardButton, Button backwardButton) {
        super(context, cursor);
        this.context = context.getApplicationContext();
        imageLoader = new ImageLoader(context.getApplicationContext());
        this.tracker = tracker;
        this.playbackController = musicPlayback;
        this.listView = listView;
        this.forwardButton = forwardButton;
        this.backwardButton = backwardButton;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(R.layout.music_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView musicImageView = (ImageView) view.findViewById(R.id.video_imgview);
        TextView musicTitleTextView = (TextView) view.findViewById(R.id.title_tv);
        TextView musicDescTextView = (TextView) view.findViewById(R.id.artist_tv);
        TextView musicLengthTextView = (TextView) view.findViewById(R.id.duration_tv);
        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        // The album id is passed as text, so rows from the same album share one image key.
        imageLoader.displayImage(String.valueOf(albumId), musicImageView);
        musicTitleTextView.setText(title);
        musicTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        musicTitleTextView.setSingleLine(true);
        musicTitleTextView.setMarqueeRepeatLimit(5);
        musicTitleTextView.setSelected(true);
        musicDescTextView.setText(artist);
        musicDescTextView.setSingleLine(true);
        // The cast applies before the division: the millisecond duration is narrowed to int, then
        // divided to whole seconds, e.g. 3725000 ms gives 3725 s.
        int totalDuration = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.
                Media.DURATION)) / 1000;
        // Continuing 3725 s: seconds = 5, minutes = 62 % 60 = 2, hours = 1; each part under 10 is
        // zero-padded below to two digits.
        int seconds = totalDuration % 60;
        int minutes = (totalDuration / 60) % 60;
        int hours = (totalDuration / 60) / 60;
        String secondsString = "";
        String hoursString = "";
        if (hours < 10) {
            StringBuilder builder = new StringBuilder();
            builder.append("0");
            builder.append(hours);
            hoursString = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(hours);
            builder.append("");
            hoursString = builder.toString();
        }
        String minutesString = "";
        if (minutes < 10) {
            StringBuilder builder = new StringBuilder();
            builder.append("0");
            builder.append(minutes);
            minutesString = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(minutes);
            builder.append("");
            minutesString = builder.toString();
        }
        if (seconds < 10) {
            StringBuilder builder = new StringBuilder();
            builder.append("0");
            builder.append(seconds);
            secondsString = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(seconds);
            builder.append("");
            secondsString = builder.toString();
        }
        // Hours are dropped when zero: 245 s shows as "04:05", while 3725 s shows as "01:02:05".
        musicLengthTextView.setText(hours == 0
                ? minutesString + ":" + secondsString
                : hoursString + ":" + minutesString + ":" + secondsString);
        // Listeners are replaced on each bind, but all wrap the same cursor; the list's row clicks
        // and the buttons then reposition that cursor themselves.
        listView.setOnItemClickListener(new ItemClickListener(this,cursor));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this,cursor));
        forwardButton.setOnClickListener(new ForwardClickListener(this,cursor));
        backwardButton.setOnClickListener(new BackwardClickListener(this,cursor));
    }

    /**
     * Called by the forward and backward listeners through the adapter.
     */
    final void trackEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).build());
    }
}
