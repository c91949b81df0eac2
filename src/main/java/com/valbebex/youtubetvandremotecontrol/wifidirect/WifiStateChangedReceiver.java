/*
 * Maps every connectivity broadcast onto one of two WifiStateListener calls, keeping no memory of
 * the previous state.
 */
package com.valbebex.youtubetvandremotecontrol.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.WifiStateListener;

/**
 * Receives CONNECTIVITY_ACTION and tells the listener whether a Wi-Fi network is connected:
 * onWifiConnected when it is, onWifiLost when it is not.
 */
public class WifiStateChangedReceiver extends BroadcastReceiver {
    private final WifiStateListener listener;

    public WifiStateChangedReceiver(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any other outcome, such as no active network, mobile data or Wi-Fi still connecting,
        // counts as lost, so onWifiLost can fire on several broadcasts in a row.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
            listener.onWifiConnected();
        } else {
            listener.onWifiLost();
        }
    }
}
