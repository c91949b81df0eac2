/*
 * Entry point for sending media from the phone: each public method starts one AsyncTask on the
 * thread pool, and all tasks share this object's connection, object stream, input stream and
 * running flag. File sends and video streams replace the task held in currentTask and cancel the
 * earlier one, while touch bundles and commands run alongside it. The static sendMode records what
 * is in progress: 1 for a file, 2 for a touch bundle, 3 for video streaming, and 4 for a command
 * waiting to be written into a running stream. The static views and dialog are handed to the
 * tasks, which hide or dismiss them when they finish.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class StreamSender {

    /**
     * Static, so a send started from any StreamSender instance cancels the task that another
     * instance started.
     */
    private static AsyncTask<String, String, String> currentTask;


    static ProgressDialog progressDialog;


    static int sendMode = 0;


    /**
     * views showing the file sending process
     *
     */
    static ProgressBar progressBar;
    static ImageView imageView;

    //Socket connection objects
    OutputStream outputStream = null;
    InputStream inputStream = null;
    ObjectInputStream objectInput = null;
    ObjectOutputStream objectOutput = null;
    SocketConnection connection = null;

    /**
     * volatile, so when onCancelled clears it on the UI thread, BufferTask's loop on the worker
     * thread sees the change.
     */
    volatile boolean running = true;

    static String action = null;

    Context context;

    public StreamSender(Context context)
    {
        this.context = context;
    }


    /**
     * Send file from phone storage with progress bar and thumbnail
     *
     * @param filePath of selected file
     * @param progressBar of form
     * @param imageView of form
     */
    public void sendFileWithViews(String filePath, ProgressBar progressBar, ImageView imageView) {
        Log.i("SendStream","FILE SENDING...");

        StreamSender.progressBar = progressBar;
        StreamSender.imageView = imageView;
        StreamSender.progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        //send filePath to server
        sendMode = 1;
        //stop sending stream or touch action if in progress
        if(currentTask!=null)
        {
            // cancel(true) interrupts the running task's thread; for a BufferTask, its onCancelled
            // then clears running and drops the shared connection.
            currentTask.cancel(true);
        }

        //start new task
        currentTask = new FileTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,filePath);
    }

    /**
     * Send file from phone storage without progress bar and thumbnail
     *
     * @param filePath of selected file
     */
    public void sendFile(String filePath) {
        Log.i("SendStream","FILE SENDING...");

        sendMode = 1;
        //stop sending stream or touch action if in progress
        if(currentTask!=null)
        {
            currentTask.cancel(true);
        }
        //start new task
        currentTask = new FileTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,filePath);
    }

    /**
     * Send image object from render-view to server
     * for further processing
     *
     * @param touchBundle bundle of render-view output image
     */
    public void sendTouchBundle(MatrixState touchBundle) {
        Log.i("SendStream","TOUCH BUNDLE SENDING....");
        sendMode = 2;

        TouchTask task = new TouchTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,touchBundle);
    }

    /**
     * Send video file to server
     *
     * @param videoPath of video
     * @param progressDialog of the send process
     */
    public void streamVideo(String videoPath, ProgressDialog progressDialog) {
        Log.i("SendStream","b4 Sending");
        StreamSender.progressDialog = progressDialog;
        StreamSender.progressDialog.show();

        sendMode = 3;

        if(currentTask!=null )
        {
            // A task that is already cancelled is left alone, so cancel is requested only once.
            if (currentTask.isCancelled()==false) {
                Log.i("SendStream", "PREVIOUS TASK CANCELLED------------------------------");
                currentTask.cancel(true);
            }
        }

        try {
            // Blocks the calling thread for one second after cancelling, giving the earlier task
            // time to release the shared fields before the new BufferTask uses them.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        currentTask = new BufferTask(this);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,videoPath);
    }

    /**
     * Send video action command
     *
     * @param action command as string
     */
    public void sendAction(String action) {
        Log.i("SendStream","Action Sending");

        StreamSender.action = action;

        // While a stream runs (mode 3), no ActionTask starts: the command stays in
        // StreamSender.action and mode 4 tells BufferTask to write it between chunks. In any other
        // mode, ActionTask sends it on its own connection. Either way sendMode ends at 4.
        if(sendMode!=3) {
            ActionTask task = new ActionTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
        }
        sendMode = 4;

    }

}
