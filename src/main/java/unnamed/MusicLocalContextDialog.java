/*
 * Context menu for one local audio file, with share and delete rows. It holds the file path and
 * context that ShareClickListener and DeleteClickListener read, and gives them trackEvent for
 * analytics.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MusicLocalContextDialog extends AlertDialog {
    Context context;
    String filePath;
    private final int position;
    private LinearLayout shareButton, deleteButton;
    private Tracker tracker;

    public MusicLocalContextDialog(Context context, String filePath, int position) {
        super(context);
        this.context = context;
        this.filePath = filePath;
        this.position = position;
        // The tracker may be null here; trackEvent then returns without sending rather than
        // failing.
        tracker = YouTvApp.getInstance().getTracker(AnalyticsTrackerId.APP_TRACKER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_local_context_dialog);
        shareButton = (LinearLayout) findViewById(R.id.share_lmusic_btn);
        deleteButton = (LinearLayout) findViewById(R.id.delete_lmusic_btn);

        // The click listeners are wired only after setContentView, since findViewById needs the
        // inflated layout.
        shareButton.setOnClickListener(new ShareClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    final void trackEvent(String category, String action) {
        if (tracker == null) {
            return;
        }
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).build());
    }
}
