/*
 * Dialog with two buttons for the picture at imagePath. Share sends the picture to another app
 * through a content uri. Delete removes the file and has the media store rescan that path, and
 * only after the scan completes is the listener told to requery and the dialog closed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.File;

/**
 * Share and delete actions for a single picture. Once the media store has seen the deletion, the
 * listener queries its list again.
 */
public class ImageFileOptionsDialog extends AlertDialog {
    final Context context;
    final String imagePath;
    CursorRefreshListener changeListener;

    public ImageFileOptionsDialog(Context c, String path, CursorRefreshListener listener) {
        super(c);
        this.context = c;
        this.imagePath = path;
        this.changeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_playlist_dialog);

        findViewById(R.id.share_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority packageName + ".fileprovider" must match a FileProvider declared
                // for this package, or getUriForFile throws. The read-permission flag lets the
                // receiving app open that uri.
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(imagePath)));
                context.startActivity(i);
                dismiss();
            }
        });

        findViewById(R.id.delete_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(imagePath);
                file.delete();
                // Scanning a path whose file is gone makes the media store drop its row, so the
                // refreshed query no longer lists the picture.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Runs on a thread the scanner chooses; LocalGalleryFragment's
                                // refreshCursor moves its own work to the UI thread.
                                changeListener.refreshCursor();
                                dismiss();
                            }
                        });
            }
        });
    }
}
