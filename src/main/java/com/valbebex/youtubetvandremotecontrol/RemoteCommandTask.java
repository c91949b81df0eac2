/*
 * Runs a single command off the UI thread. Its state lives in the activity's remoteClient and
 * outputStream fields, so later tasks and WifiStateReceiver see and reset the same connection.
 * doInBackground opens whichever of the two is missing, writes one object and tears both down
 * after a successful send. onPostExecute then clears them again on the UI thread for "close".
 */
package com.valbebex.youtubetvandremotecontrol;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.net.SocketException;

import unnamed.MediaItem2;
import unnamed.SocketConnection;

/**
 * Sends one command to the TV as the file name of a MediaItem2 over the activity's shared
 * connection, like RemoteControlFragment.sendCommand: a sent command or a failed send drops the
 * connection, and a failed send tries again while the activity is resumed and the TV can be
 * reached; "close" never opens a connection, and after it both references are dropped.
 */
class RemoteCommandTask extends AsyncTask<String, String, String> {
	RemoteCommandTask( RemoteControlActivity activity , String command ) {

		this.activity = activity;
		this.command = command;
	}
	final RemoteControlActivity activity;
	final String command;
	@Override
	protected String doInBackground( String... params ) {
		boolean retry = true;
		while (retry) {
			try {
				if (activity.remoteClient == null && !command.equalsIgnoreCase("close"))
					activity.remoteClient = new SocketConnection(false, null, activity);
				if (activity.outputStream == null && !command.equalsIgnoreCase("close"))
					activity.outputStream = new ObjectOutputStream(activity.remoteClient.getOutputStream());
				MediaItem2 item = new MediaItem2();
				item.setFileName(command);
				activity.outputStream.writeObject(item);
				activity.outputStream.flush();
				// Because the stream is closed after each write, the next command always opens a
				// new socket and writes a fresh stream header.
				activity.outputStream.close();
				activity.outputStream = null;
				activity.remoteClient = null;
				retry = false;
			} catch (Exception e) {
				try {
					if (activity.remoteClient != null)
						activity.remoteClient.close();
				} catch (Exception eio) {
					Log.e("RemoteControlActivity", eio.toString());
				}
				activity.remoteClient = null;
				activity.outputStream = null;
				Log.e("RemoteControlActivity", e.toString());
				// For example, an IOException on a resumed activity for a normal command loops
				// again with a new connection. A SocketException, a paused activity or "close"
				// ends the loop after one try.
				retry = activity.resumed && !command.equalsIgnoreCase("close") && !(e instanceof SocketException);
			}
		}
		return command;
	}
	@Override
	protected void onPostExecute( String sent ) {
		if (sent.equalsIgnoreCase("close")) {
			activity.remoteClient = null;
			activity.outputStream = null;
		}
	}
}
