/*
 * Sends one MatrixState from the render view to the receiver as a single serialized object over
 * the owner's shared connection. The connection and object stream are created when null, the
 * object is written, and the stream is closed. onPostExecute then clears both owner fields so the
 * next sender opens a new connection. Unlike the other tasks it has no "close" check, and a
 * general exception resets the connection and sends again.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class TouchTask extends AsyncTask<MatrixState, String, String> {
    private MatrixState touchBundle;
    final StreamSender owner;

    /**
     * Send image object from render-view to server
     * for further processing
     *
     * @param bundles bundle of render-view processed output
     * @return transfer status
     */
    protected String sendTouchInBackground(MatrixState... bundles) {
        this.touchBundle = bundles[0];
        Log.i("SendStream","SENDING TOUCH BUNDLE BACKGROUND...");

        boolean continueLoop = true;
        // A SocketException or a timeout ends the loop. Any other exception leaves continueLoop
        // true, so the send repeats on a new connection until it succeeds or one of those two
        // occurs.
        while(continueLoop)
        {
            try {
                if(owner.connection == null) {
                    owner.connection = new SocketConnection(false, null, owner.context);
                }
                if(owner.objectOutput == null) {
                    owner.objectOutput = new ObjectOutputStream(owner.connection.getOutputStream());
                }
                owner.objectOutput.writeObject(touchBundle);
                owner.objectOutput.flush();
                // Closing the object stream also closes the socket's output, which is why
                // resetConnection drops both fields instead of reusing them.
                owner.objectOutput.close();
                continueLoop = false;
                Log.i("SendStream","Sending Bundle");
            } catch (SocketException s) {
                Log.e("SendStream", "SocketException TouchTask");
                continueLoop = false;
            } catch (SocketTimeoutException s) {
                try {
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", "excep " + e1.toString());
                }
                Log.e("SendStream",s.toString());
                //error occured send error to activity
                publishProgress("Can't Find TV...Please Try Again");
                continueLoop = false;
            } catch (Exception e) {
                // reset the connection and try again
                try {
                    if (owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                } catch (Exception e1) {
                    Log.e("SendStream", e1.toString());
                }
                Log.e("SendStream",e.toString());
            }

        }
        return "";
    }

    protected void updateProgress(String... progress) {

    }

    /**
     * Only clears the fields; on success the socket was already closed through the object stream.
     */
    protected void resetConnection(String result) {
        Log.i("SendStream","OnpostExecute");
        if(owner.connection != null){
            owner.connection = null;
        }
        if(owner.objectOutput != null){
            owner.objectOutput= null;
        }
    }

    @Override
    protected String doInBackground(MatrixState... params) {
        return this.sendTouchInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        resetConnection(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

TouchTask(StreamSender owner)
    {
        this.owner = owner;
    }
}
