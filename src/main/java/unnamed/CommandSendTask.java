/*
 * Sends one text command to the TV off the UI thread, carried as the file name of a MediaItem2
 * that is written as a serialized object. HistoryRemoteFragment.sendCommand starts one task per
 * command. doInBackground runs sendCommand, which reuses the fragment's shared connection and
 * output stream or opens them, then closes and clears both after the write. On failure the shared
 * fields are cleared so a later attempt opens them again. onPostExecute then runs resetConnection
 * on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class CommandSendTask extends AsyncTask {
    final HistoryRemoteFragment fragment;
    final String command;

    CommandSendTask(HistoryRemoteFragment fragment, String command) {
        this.fragment = fragment;
        this.command = command;
    }

    protected final Object doInBackground(Object[] objects) {
        return sendCommand((String[]) objects);
    }

    protected final void onPostExecute(Object o) {
        resetConnection((String) o);
    }

    protected final void onProgressUpdate(Object[] objects) {
        showProgress((String[]) objects);
    }

    /**
     * params is not read. The command field and the fragment's connection fields drive the send,
     * and command is returned so onPostExecute receives it.
     */
    protected String sendCommand(String... params) {
        boolean continueLoop = true;

        while (continueLoop) {
            try {
                if (fragment.connection == null && !command.equalsIgnoreCase("close")) {
                    fragment.connection = new SocketConnection(false, null, fragment.getActivity());
                }

                if (fragment.outputStream == null && !command.equalsIgnoreCase("close")) {
                    fragment.outputStream = new ObjectOutputStream(fragment.connection.getOutputStream());
                }

                MediaItem2 mediaItem = new MediaItem2();
                mediaItem.setFileName(command);
                fragment.outputStream.writeObject(mediaItem);
                fragment.outputStream.flush();
                // The stream is closed after every send, so each command gets its own connection.
                // The fields are nulled so the next task opens new ones.
                fragment.outputStream.close();
                fragment.outputStream = null;
                fragment.connection = null;
                continueLoop = false;
                Log.i("YoutubeControlFragment", "Sending message");
            } catch (SocketTimeoutException exception) {
                try {
                    if (fragment.connection != null) {
                        fragment.connection.close();
                        fragment.connection = null;
                    }

                    fragment.outputStream = null;
                } catch (Exception closeException) {
                    Log.e("YoutubeControlFragment", closeException.toString());
                    closeException.printStackTrace();
                }

                Log.e("YoutubeControlFrag stoe", exception.toString());
                exception.printStackTrace();

                // publishProgress routes this text to onProgressUpdate on the UI thread, which
                // hands it to showProgress.
                publishProgress(new String[]{"Can't Find TV...Please Try Again"});
                break;
            } catch (Exception exception) {
                try {
                    if (fragment.connection != null) {
                        fragment.connection.close();
                        fragment.connection = null;
                    }

                    fragment.outputStream = null;
                } catch (Exception closeException) {
                    Log.e("YoutubeControlFrag eio", closeException.toString());
                    closeException.printStackTrace();
                }

                Log.e("YoutubeControlFrag e", exception.toString());
                exception.printStackTrace();

                // a failed send is retried until the screen is stopped, unless the TV can't be reached
                if (fragment.stopped || exception instanceof SocketException) {
                    break;
                }
            }
        }

        return command;
    }

    /**
     * Runs on the UI thread after the send. For "close" it drops the fragment's references so the
     * next command starts a new connection. The argument is not read; the command field decides.
     */
    protected void resetConnection(String s) {
        if (command.equalsIgnoreCase("close")) {
            if (fragment.connection != null) {
                fragment.connection = null;
            }

            if (fragment.outputStream != null) {
                fragment.outputStream = null;
            }
        }
    }

    protected void showProgress(String...params) {
    }
}
