/*
 * Presents a dialog with two actions on one audio file: share it to another app or delete it from
 * storage. The caller passes the file path to the constructor, and onCreate wires both buttons to
 * that path. Share dismisses the dialog at once. Delete dismisses it only after its background
 * work reports back.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.File;

public class MusicContextDialog extends AlertDialog {
    Context context;
    private final int position;
    private LinearLayout shareButton, deleteButton;
    /**
     * Absolute path taken from the media store row; both share and delete act on it.
     */
    String filePath;

    public MusicContextDialog(Context context, String filePath, int position) {
        super(context);
        this.context = context;
        this.filePath = filePath;
        this.position = position;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_remote_context_dialog);

        shareButton = (LinearLayout) findViewById(R.id.share_rmusic_btn);
        deleteButton = (LinearLayout) findViewById(R.id.delete_rmusic_btn);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share hands the file, as a content Uri that this app's FileProvider serves, to
                // any app that accepts ACTION_SEND with an audio MIME type.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri fileUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(filePath));
                shareIntent.setType("audio/*");
                // Without this grant, the receiving app could not open the content Uri it is
                // given.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                context.startActivity(shareIntent);
                dismiss();
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declared final so the anonymous background task can capture it.
                final File file = new File(filePath);
                try {
                    // shows the result once the deletion has finished, without holding the UI
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            String result = "";

                            // delete() returns false rather than throwing when the file cannot be
                            // removed, so both outcomes become a message. On failure, the message
                            // reports the path instead.
                            if (file.delete()) {
                                result = "Audio Deleted";
                            } else {
                                result = "File in SD Card/Internal Storage: " + filePath;
                            }

                            // Runs after either outcome so the media store re-checks the path
                            // after the delete attempt.
                            MediaScannerConnection.scanFile(context,
                                    new String[]{filePath}, null,
                                    null);
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // onPostExecute runs on the main thread, where showing the toast and
                            // dismissing the dialog are allowed.
                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    }.execute();
                } catch (Exception e) {
                    // Only failures while creating or starting the task land here; exceptions
                    // inside doInBackground occur on the worker thread.
                    e.printStackTrace();
                }
            }
        });
    }
}
