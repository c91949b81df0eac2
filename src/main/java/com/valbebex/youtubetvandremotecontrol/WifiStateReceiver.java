/*
 * Watches Wi-Fi state broadcasts for a RemoteControlActivity. It resets the same remoteClient and
 * outputStream fields that RemoteCommandTask uses, so both rely on null meaning no connection.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 * Wi-Fi state receiver: when Wi-Fi goes off the TV connection is dropped (the next command opens a
 * new one) and the user is told; when it comes back on, the user is told too. The sticky state
 * delivered at registration is ignored.
 */
class WifiStateReceiver extends BroadcastReceiver {
	WifiStateReceiver( RemoteControlActivity activity ) {

		this.activity = activity;
	}
	final RemoteControlActivity activity;
	@Override
	public void onReceive( Context context , Intent intent ) {
		if (isInitialStickyBroadcast())
			return;
		// A missing extra reads as WIFI_STATE_UNKNOWN. That state, like the enabling and disabling
		// states, matches neither branch and does nothing.
		int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			try {
				// close can throw; the fields are nulled after the catch either way.
				if (activity.remoteClient != null)
					activity.remoteClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.remoteClient = null;
			activity.outputStream = null;
			Toast.makeText(activity, "Wi-Fi is off: the TV can't be reached", Toast.LENGTH_LONG).show();
		} else if (state == WifiManager.WIFI_STATE_ENABLED) {
			Toast.makeText(activity, "Wi-Fi is on", Toast.LENGTH_SHORT).show();
		}
	}
}
