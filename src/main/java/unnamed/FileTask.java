/*
 * Sends one file chosen on the phone to the receiver as a MediaItem2 built from its URI. When the
 * file's embedded picture can be read, it is attached as a thumbnail. The connection and object
 * stream come from the owning StreamSender and are created when null. After one write, the stream
 * is closed and both owner fields are cleared. Every path ends the loop after one attempt.
 * onPostExecute then hides the progress bar and shows the image view that
 * StreamSender.sendFileWithViews set, if any.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;

class FileTask extends AsyncTask<String, String, String> {
    private String filePath;
    final StreamSender owner;
    /**
     * Send files from internal or external storage to server
     *
     * @param filePaths of the file
     * @return transfer operation status
     */
    protected String sendFileInBackground(String... filePaths) {
        Log.i("SendStream","SENDING FILE IN BACKGROUND....");
        // Only the first path is used; StreamSender passes exactly one.
        filePath = filePaths[0];

        MediaItem2 mediaItem = null;
        boolean continueLoop = true;
        while (continueLoop) {
            try {
                if(owner.connection == null) {
                    if (filePath.equalsIgnoreCase("close") == false) {
                        owner.connection = new SocketConnection(false, null, owner.context);
                    }
                }
                if(owner.objectOutput == null) {
                    if (filePath.equalsIgnoreCase("close") == false) {
                        owner.objectOutput = new ObjectOutputStream(owner.connection.getOutputStream());
                    }
                }

                    // An OutOfMemoryError raised while building or writing the item is caught
                    // below together with exceptions, so the task still reaches onPostExecute.
                    mediaItem = new MediaItem2();
                Log.i("SendStream","SENDING FILE IN BACKGROUND setFile....");
                    mediaItem.loadFile(Uri.parse(filePath));
                // Thumbnail extraction has its own try, so a file whose metadata cannot be read is
                // still sent. getEmbeddedPicture returns null when the file has no picture, and
                // that null becomes the thumbnail.
                try {
                    Log.i("SendStream",Uri.parse(filePath).getEncodedPath());
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(filePath);
                    byte[] embeddedPicture = retriever.getEmbeddedPicture();
                    mediaItem.setThumbnail(embeddedPicture);
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("SendStream","SENDING FILE IN BACKGROUND writeObject....");

                // The receiver reads one object per connection, so the item is the only thing
                // written before closing.
                owner.objectOutput.writeObject(mediaItem);
                owner.objectOutput.flush();
                owner.objectOutput.close();
                owner.objectOutput = null;
                // Only the field is cleared: closing the object stream above already closed the
                // socket's output, and with it the socket.
                owner.connection = null;
                Log.i("SendStream","SENDING FILE....");

                continueLoop = false;
            } catch (SocketTimeoutException s) {
                /* Reset socket information if connection Timeout*/
                try {
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", "excep " + e1.toString());
                    e1.printStackTrace();
                }

                Log.e("SendStream",s.toString());
                s.printStackTrace();
                //error occured send error to activity
                publishProgress("Can't Find TV...Please Try Again");
                // break leaves the loop at once. The progress text goes to updateProgress, which
                // ignores it.
                break;
            } catch (Exception | OutOfMemoryError e) {
                /* Reset socket information after send process */
                try {
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", e1.toString());
                    e1.printStackTrace();
                }

                Log.e("SendStream", e.toString());
                e.printStackTrace();
                continueLoop = false;
            }
        }

        return this.filePath;
    }

    protected void updateProgress(String... progress) {
    }

    protected void resetAfterSend(String result) {
        // The views are static and set only by sendFileWithViews, so after a plain sendFile they
        // are null unless an earlier call set them.
        if(StreamSender.progressBar != null) {
            StreamSender.progressBar.setVisibility(View.GONE);
        }
        if(StreamSender.imageView!= null)
        {
            StreamSender.imageView.setVisibility(View.VISIBLE);
        }
        Log.i("SendStream","OnpostExecute");
        // Only the "close" path clears the owner fields here; a normal send cleared them already.
        if(filePath.equalsIgnoreCase("close"))
        {
            /* Reset socket information after send process*/
            if(owner.connection != null){
                owner.connection = null;
            }
            if(owner.objectOutput != null){
                owner.objectOutput= null;
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        return this.sendFileInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        resetAfterSend(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

    FileTask(StreamSender owner)
    {
      this.owner = owner;
    }

}
