/*
 * Shows a two-button dialog for one video file on storage. Share hands the file to another app as
 * a content Uri. Delete removes the file, makes the media store notice, and then calls the
 * listener so the owner can requery its list. The path and listener come in through the
 * constructor and onCreate wires both buttons, which each close the dialog when their work is
 * done.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.File;

/**
 * Share and delete actions for a single video file. The listener refreshes the video list
 * once the media store has seen the deletion.
 */
public class VideoFileOptionsDialog extends AlertDialog {
    final Context context;
    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    /**
     * The file path that both buttons act on; it is fixed for the dialog's lifetime.
     */
    final String videoPath;
    /**
     * Called once per delete on either branch below, without a null check, so it must be set for a
     * delete to finish.
     */
    CursorRefreshListener changeListener;

    public VideoFileOptionsDialog(Context c, String path, CursorRefreshListener listener) {
        super(c);
        this.videoPath = path;
        this.context = c;
        this.changeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_playlist_dialog);

        // These ids belong to the layout set just above, so setContentView has to come first for
        // findViewById to find them.
        shareButton = (LinearLayout) findViewById(R.id.share_bttn2);
        deleteButton = (LinearLayout) findViewById(R.id.delete_btn2);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The file is shared as a content Uri that this app's FileProvider serves.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(videoPath));

                i.setType("video/*");
                // Lets the receiving app read the content Uri it is handed; without the grant it
                // could not open the file through the provider.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(i);
                // The dialog closes as soon as the chooser intent is sent, not when the other app
                // finishes.
                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                // The return value is ignored. The media refresh and dismiss below run whether or
                // not the file was removed.
                file.delete();

                // The scanner takes an array of paths, so the single deleted path is wrapped in
                // one.
                String[] paths = { file.getAbsolutePath() };

                // Before KitKat, the MEDIA_MOUNTED broadcast triggers a rescan of the whole of
                // external storage. From KitKat on, apps may not send it, so only the deleted path
                // is scanned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    // On this branch the refresh runs at once and does not wait for the
                    // broadcast's rescan to finish.
                    changeListener.refreshCursor();
                    dismiss();
                } else {
                    // The cursor refresh waits for the scan to finish, so the requery no longer
                    // includes the deleted file.
                    MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Refresh and dismiss both wait for this callback, so the dialog stays
                            // open until the scan reports.
                            changeListener.refreshCursor();
                            dismiss();
                        }
                    });
                }
            }
        });
    }
}
