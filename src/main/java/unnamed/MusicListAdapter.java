/*
 * Binds each row of an audio media-store cursor to a list item showing artwork, title, artist and
 * a formatted duration. Besides filling rows, bindView installs the list's tap and long-press
 * handlers, which move the same cursor to the pressed position to read that row. A tap streams the
 * file through StreamSender and bumps a play counter in shared preferences that can trigger a
 * rating prompt. It then tells the MusicPlaybackListener what is now playing. A long press asks
 * the listener to open the file's context dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MusicListAdapter extends CursorAdapter {
    Activity activity;
    MusicPlaybackListener listener;
    private LayoutInflater inflater;
    public ImageLoader imageLoader;
    public Button playButton;
    final ProgressBar progressBar;
    final ImageView playImage;
    private static ProgressDialog progressDialog;
    private final ListView listView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Tracker tracker;
    /**
     * The progress bar and artwork view come from the fragment and are handed to StreamSender on
     * each tap, so they update the fragment's screen.
     */
    public MusicListAdapter(Activity activity, Cursor cursor, ListView listView, MusicPlaybackListener listener, Tracker tracker, final ProgressBar progressBar, final ImageView playImage, Button playButton) {
        super(activity, cursor);
        this.activity = activity;
        this.playButton = playButton;
        this.listener = listener;
        this.imageLoader = new ImageLoader(activity.getApplicationContext());
        this.tracker=tracker;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");

        this.progressBar = progressBar;
        this.playImage = playImage;
        this.listView = listView;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The preferences file named by R.string.pref_name keeps the play counter across sessions.
        prefs = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }


    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.music_item, parent, false);
    }


    /**
     * CursorAdapter has already moved the cursor to this row, so the reads below take this row's
     * values.
     */
    public void bindView(View view, Context context, final Cursor cursor) {
        ImageView videoimg = (ImageView) view.findViewById(R.id.video_imgview);
        TextView titletv = (TextView) view.findViewById(R.id.title_tv);
        TextView ArtistTv = (TextView) view.findViewById(R.id.artist_tv);
        TextView duration_tv = (TextView) view.findViewById(R.id.duration_tv);

        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

        final String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        final String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

        imageLoader.displayImage(String.valueOf(albumId), videoimg);
        titletv.setText(title);
        titletv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titletv.setSingleLine(true);
        titletv.setMarqueeRepeatLimit(5);
        titletv.setSelected(true);

        ArtistTv.setText(artistName);
        ArtistTv.setSingleLine(true);


        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        // break milliseconds into component hours, minutes and seconds
        int seconds = (int) duration / 1000;
        // Worked example: 3723000 ms gives 3723 s, then 62 min and 3 s, then 1 h and 2 min, shown
        // as "01:02:03". 245000 ms gives 4 min 5 s, and since hours is 0 the text is "04:05".
        int minutes = seconds / 60;
        seconds = seconds % 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        String hrs, mnts, secs;
        // pad out 0 if required
        hrs = (hours < 10) ? "0" + hours + "" : hours + "";
        mnts = (minutes < 10) ? "0" + minutes + "" : minutes + "";
        secs = (seconds < 10) ? "0" + seconds + "" : seconds + "";
        // construct formatted length for this TextView
        String formattedDur = (hours == 0) ?
                mnts + ":" + secs :
                hrs + ":" + mnts + ":" + secs;

        duration_tv.setText(formattedDur);

        // Set on every bind, so each call replaces the previous listener. All of them read from
        // the adapter's cursor, so whichever was installed last serves every row.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's values are read fresh after the move, because the ones captured at
                // bind time belong to whichever row was bound last. The move also shifts the
                // adapter's own cursor position.
                if (cursor.moveToPosition(position)) {
                    long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    StreamSender streamSender = new StreamSender(activity);
                    streamSender.sendFileWithViews(filePath, progressBar, playImage);

                    String LRC_KEY = activity.getResources().getString(R.string.remote_audio_count);
                    // commit() writes before returning, so the reads on the lines below already
                    // see this tap's count.
                    prefsEditor.putInt(LRC_KEY, prefs.getInt(LRC_KEY, 0) + 1);
                    prefsEditor.commit();
                    long ratingCounter = YouTvApp.getInstance().getRemoteConfig().getLong("audio_remote_rating_count");
                    // With a remote-config value of 5, the rating dialog opens on the 5th, 10th
                    // and 15th tap, and so on.
                    if (prefs.getInt(LRC_KEY, 0) != 0 && prefs.getInt(LRC_KEY, 0) % ratingCounter == 0) {
                        showRatingDialog();
                    }

                    listener.showNowPlaying(albumId, filePath, title, artistName, duration);
                    sendEvent(activity.getResources().getString(R.string.ga_event_cat_musicremotescreen), activity.getResources().getString(R.string.ga_event_act_audio_clicked));

                }
            }
        });


        listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // As with a tap, the path comes from the cursor moved to the pressed row.
                if (cursor.moveToPosition(position)) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    String filePath = cursor.getString(columnIndex);

                    listener.showContextDialog(position, filePath);
                    sendEvent(activity.getResources().getString(R.string.ga_event_cat_musicremotescreen), activity.getResources().getString(R.string.ga_event_act_audio_clicked));
                }
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });
    }

    final void sendEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    final void showRatingDialog() {

        RatingDialog ratingDialog = new RatingDialog(activity);
        ratingDialog.show();

    }
}
