/*
 * Turns system Wi-Fi P2P broadcasts into calls on one PeerListListener. A peers change delivers
 * the device list to that listener, and a state change is only logged. The manager and channel are
 * kept for the one case where the broadcast carries no list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;

/**
 * HomeActivity's Wi-Fi P2P receiver: when the peers change, the new list goes to the hub's
 * PeerListListener, taken from the broadcast or asked of the manager. The hub is reached only
 * through that listener.
 */
public class WifiDirectBroadcastReceiver extends BroadcastReceiver {
    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;
    private final WifiP2pManager.PeerListListener peerListListener;

    public WifiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                       WifiP2pManager.PeerListListener peerListListener, HomeActivity activity) {
        this.manager = manager;
        this.channel = channel;
        this.peerListListener = peerListListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions that reach this receiver are ignored.
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            WifiP2pDeviceList peers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            if (peers != null) {
                peerListListener.onPeersAvailable(peers);
            } else {
                // Without the list extra, the manager is asked for the peers, and the same
                // listener receives them later on the channel.
                manager.requestPeers(channel, peerListListener);
            }
        } else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // A missing state extra reads as -1, which is not ENABLED, so it is logged as
            // disabled.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            Log.i("WifiDirect", "Wi-Fi Direct " + (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED ? "enabled" : "disabled"));
        }
    }
}
