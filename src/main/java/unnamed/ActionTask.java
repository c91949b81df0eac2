/*
 * Sends a single playback command string to the receiver over the connection shared through the
 * owning StreamSender. The command is wrapped as the file name of a MediaItem2. The background
 * step opens the owner's connection and object stream if either is null, writes and flushes one
 * object, then closes the stream. Every exception branch ends the loop, so at most one attempt is
 * made. onPostExecute then closes the socket and clears both owner fields, so the next task starts
 * a fresh connection.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class ActionTask extends AsyncTask<String, String, String> {
    private String action;
    /**
     * The owner holds the connection and stream fields that every sending task reads and replaces,
     * so tasks running at the same time share them.
     */
    final StreamSender owner;

    /**
     * StreamSender Task for Video Action commands
     *
     * @param action value
     * @return string of action
     */
    protected String sendActionInBackground(String... action) {
        Log.i("SendStream", "Sending Message b4");

        // Only the first argument is used; it is the array passed to executeOnExecutor by
        // StreamSender.sendAction.
        this.action = action[0];
        boolean continueLoop = true;

        // The loop makes one pass: success and every catch branch set continueLoop to false.
        while (continueLoop) {
            try {
                if(owner.connection == null) {
                    // A "close" command opens no new socket and reuses whatever connection the
                    // owner already holds.
                    if (this.action.equalsIgnoreCase("close") == false) {
                        owner.connection = new SocketConnection(false, null, owner.context);
                    }
                }
                if(owner.objectOutput == null) {
                    if (this.action.equalsIgnoreCase("close") == false) {
                        owner.objectOutput = new ObjectOutputStream(owner.connection.getOutputStream());
                    }
                }

                // The command goes out as the file name of an otherwise unset MediaItem2, so the
                // receiver handles it in its MediaItem2 branch.
                MediaItem2 item = new MediaItem2();
                item.setFileName(this.action);
                owner.objectOutput.writeObject(item);

                owner.objectOutput.flush();
                Log.i("SendStream", "Action Button message Sent");
                // Closing the ObjectOutputStream also closes the socket's output stream, so the
                // stream cannot be reused; resetConnection clears it afterwards.
                owner.objectOutput.close();
                continueLoop = false;

            } catch (SocketException s) {
                Log.e("SendStream", "SocketException ActionTask" );
                continueLoop = false;
            } catch (SocketTimeoutException s) {
                Log.e("SendStream", "Socket Timeout Exception ActionTask");
                try {
                    // A timeout drops the connection and stream so the next sender reconnects. The
                    // progress text reaches onProgressUpdate, and updateProgress does nothing with
                    // it.
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", e1.toString());
                }
                Log.e("SendStream",s.toString());
                publishProgress("Can't Find TV...Please Try Again");
                continueLoop = false;
            } catch (Exception e) {
                Log.e("SendStream","Exception ActionTask");
                // reset the connection and give up
                try {
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", "Exception ActionTask" + e1.toString());
                }
                continueLoop = false;
            }
        }
        return this.action;
    }

    protected void updateProgress(String... progress) {
    }

    /**
     * Runs on the UI thread after the send and closes the socket even on success, because the
     * stream written above is already closed.
     */
    protected void resetConnection(String result) {
        Log.i("SendStream","OnpostExecute");
        if(owner.connection != null){
            try {
                owner.connection.close();
            } catch (Exception e) {
                Log.e("SendStream", "Exception ActionTask" + e.toString());
            }
            owner.connection = null;
        }
        if(owner.objectOutput != null){
            owner.objectOutput= null;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return this.sendActionInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        resetConnection(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

    ActionTask(StreamSender owner)
    {
        this.owner = owner;
    }
}
