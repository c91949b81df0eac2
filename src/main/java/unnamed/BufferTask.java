/*
 * Streams a local video file to the receiver in two socket sessions. The first carries a
 * "bufferDuration" marker and then the duration in milliseconds as a string. After a ten-second
 * pause, the second carries the file contents as byte-array objects of up to 16 KB each.
 * Connection, stream, input file and running flag live on the owning StreamSender, so cancelling
 * this task or clearing running stops the transfer. While chunks go out, StreamSender.sendMode 4
 * means sendAction stored a command in StreamSender.action; it is written between chunks and the
 * mode is set back to 3.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

class BufferTask extends AsyncTask<String, String, String> {
    private String videoPath;
    final StreamSender owner;

    /**
     * Sends the video duration, then streams the video file to the server
     *
     * @param videoPath location of video file
     * @return result of operation
     */
    protected String streamVideoInBackground(String... videoPath) {
        Log.i("SendStream", "Sending Message b4 " + owner.running);
        this.videoPath = videoPath[0];
        // Each path through the body, success or exception, sets owner.running to false, so this
        // loop makes one pass.
        while (owner.running) {
            try {
                if(owner.connection == null) {
                    if (videoPath[0].equalsIgnoreCase("close") == false) {
                        owner.connection = new SocketConnection(false, null, owner.context);
                    }
                }
                if(owner.objectOutput == null) {
                    if (videoPath[0].equalsIgnoreCase("close") == false) {
                        owner.objectOutput = new ObjectOutputStream(owner.connection.getOutputStream());
                    }
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                //use one of overloaded setDataSource() functions to set your data source
                retriever.setDataSource(videoPath[0]);
                // The duration key yields milliseconds as a string, for example "90000" for a
                // 90-second clip. parseInt throws on a null or non-numeric value, which lands in
                // the general catch and stops streaming.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                int duration = Integer.parseInt(time);

                Log.i("SendStream", "Video Duration:" + duration);
                // The receiver reads a String "bufferDuration" and then takes the next object as
                // the duration, so these two writes must stay in this order.
                owner.objectOutput.writeObject("bufferDuration");
                owner.objectOutput.flush();
                // reset() clears the stream's back-reference table, so a later object is written
                // in full rather than as a reference to an earlier one, and the table does not
                // keep growing over thousands of chunks.
                owner.objectOutput.reset();
                owner.objectOutput.writeObject(String.valueOf(duration));
                owner.objectOutput.flush();
                owner.objectOutput.reset();
                // The duration has a connection of its own; closing it ends that session on the
                // receiver before the video connection is opened.
                owner.objectOutput.close();
                owner.objectOutput = null;
                owner.connection.close();
                owner.connection = null;

                // Blocks the worker thread for ten seconds. cancel(true) interrupts the thread,
                // and the resulting InterruptedException ends in the general catch.
                Thread.sleep(10000);
                Log.i("SendStream", "Writing Video");
                if(owner.connection == null) {
                    if (videoPath[0].equalsIgnoreCase("close") == false) {
                        owner.connection = new SocketConnection(false, null, owner.context);
                    }
                }
                if(owner.objectOutput == null) {
                    if (videoPath[0].equalsIgnoreCase("close") == false) {
                        owner.objectOutput = new ObjectOutputStream(owner.connection.getOutputStream());
                    }
                }

                owner.inputStream = new FileInputStream(videoPath[0]);
                // Each chunk holds at most 16 * 1024 = 16384 bytes. A 40000-byte file goes out as
                // chunks of 16384, 16384 and 7232 bytes.
                byte[] buffer = new byte[16 * 1024 ];
                long sentbytes =0;
                int bytesRead = 0;
                // Mode 3 marks a stream in progress, which makes StreamSender.sendAction skip its
                // own ActionTask and set mode 4 instead.
                StreamSender.sendMode = 3;
                Log.i("SendStream", "b4 Sent Bytes " );

                while (((bytesRead = owner.inputStream.read(buffer)) != -1)&& owner.running == true) {
                    Log.i("SendStream", "Sent Bytes " + sentbytes);
                    // A pending command is written as a String between two chunks. The receiver
                    // forwards a String found in the chunk sequence and takes the object after it
                    // as the next chunk.
                    if (StreamSender.sendMode == 4) {
                        owner.objectOutput.writeObject(StreamSender.action);
                        owner.objectOutput.flush();
                        owner.objectOutput.reset();
                        StreamSender.sendMode = 3;
                    }
                    // copyOf trims the array to bytesRead, so the last, shorter chunk carries no
                    // leftover bytes from the previous read.
                    owner.objectOutput.writeObject(Arrays.copyOf(buffer, bytesRead));
                    owner.objectOutput.flush();
                    owner.objectOutput.reset();
                    sentbytes += bytesRead;

                    // Checking isCancelled lets cancel() stop the stream between chunks even while
                    // the file still has data.
                    if(isCancelled()== true)
                    {
                        break;
                    }
                }
                owner.running = false;

                owner.objectOutput.flush();
                owner.objectOutput.close();
                if(owner.connection != null) {
                    owner.connection.close();
                    owner.connection = null;
                }
                owner.objectOutput = null;
                // Mode 0 means nothing is being sent, so sendAction starts its own ActionTask
                // again.
                StreamSender.sendMode = 0;
            } catch (SocketException s) {
                Log.e("SendStream", "SocketException BufferTask" + s);
                // A SocketException only stops the loop and leaves the connection fields as they
                // are; the input file is closed after the loop.
                owner.running = false;
            } catch (SocketTimeoutException s) {
                owner.running = false;
                try {
                    if(owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                    if (owner.inputStream != null) owner.inputStream.close();
                    owner.inputStream = null;

                } catch (Exception e1) {
                    Log.e("SendStream", "Socket Timeout  " + e1.toString());
                }
                Log.e("SendStream", "Socket Timeout  " + s.toString());
                publishProgress("Can't Find TV...Please Try Again");
                break;
            } catch (Exception e) {
                owner.running = false;
                try {
                    if(owner.connection != null) {
                        owner.connection.close();
                        owner.connection = null;
                    }
                    owner.objectOutput = null;
                    if (owner.inputStream != null) owner.inputStream.close();
                    owner.inputStream = null;
                } catch (Exception e1) {
                    Log.e("SendStream", "Exception " + e1.toString());
                }
                Log.e("SendStream","Exception "+e.toString());
            }
        }
        // Runs on every exit from the loop, including the timeout branch's break, so the video
        // file is closed even when the send failed.
        try {
            if (owner.inputStream != null) owner.inputStream.close();
        } catch (Exception e) {
            Log.e("SendStream", "Exception " + e.toString());
        }
        return this.videoPath;
    }

    protected void updateProgress(String... progress) {
    }

    /**
     * When the task was cancelled, AsyncTask calls this on the UI thread instead of onPostExecute,
     * so the progress dialog is not dismissed here. Clearing running ends the read loop at its
     * next check, and the shared connection is closed and dropped.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.running = false;
        try {
            if (owner.connection != null) {
                owner.connection.close();
                owner.connection = null;
            }
            owner.objectOutput = null;
            owner.objectInput = null;
        } catch (Exception e) {
            Log.e("SendStream", "Cancelled " + e.toString());
        }
        Log.i("SendStream", "---Current Stream Cancelled");
    }

    protected void resetStreamState(String result) {
        Log.i("SendStream","OnpostExecute");
        // Only a "close" path clears the shared fields here; a completed stream already cleared
        // them itself.
        if(videoPath.equalsIgnoreCase("close"))
        {
            if(owner.connection != null){
                owner.connection = null;
            }
            if(owner.objectOutput != null){
                owner.objectOutput= null;
            }
            if(owner.inputStream != null){
                owner.inputStream= null;
            }


        }
        // progressDialog is static and set by StreamSender.streamVideo before this task starts, so
        // the same dialog shown there is dismissed here.
        StreamSender.progressDialog.dismiss();
    }

    @Override
    protected String doInBackground(String... params) {
        return this.streamVideoInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        resetStreamState(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

    BufferTask(StreamSender owner)
        {
            this.owner = owner;
        }
}
