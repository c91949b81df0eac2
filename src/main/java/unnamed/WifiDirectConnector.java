/*
 * Turns Wi-Fi on if needed, creates a Wi-Fi Direct group, then shows its network name and
 * passphrase in a dialog. With Wi-Fi off, connectWifiDirect only enables it and sets wifiEnabling,
 * so a later call is needed to create the group. With Wi-Fi on it sets groupPending, calls
 * createGroup and, on success, requests the group info that showInfoDialog displays. The
 * disconnect dialog is created once and reused, while an info dialog is built for each group and
 * reports its OK back through onDismissed.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.Toast;

/**
 * Creates a Wi-Fi Direct group and shows its credentials. groupPending stays true from the
 * createGroup request until a failure, a missing group or the info dialog's OK.
 */
public class WifiDirectConnector implements DialogDismissListener {

    WifiP2pManager p2pManager;
    WifiP2pManager.Channel p2pChannel;
    Context context;
    public boolean wifiEnabling;
    boolean groupPending;
    private WifiDisconnectDialog disconnectDialog;
    private WifiDirectInfoDialog infoDialog;

    public WifiDirectConnector(Context context) {
        this.context = context;
        // The channel is bound to the main looper, so the createGroup and group-info callbacks
        // below run on the main thread.
        p2pManager = (WifiP2pManager) this.context.getSystemService(Context.WIFI_P2P_SERVICE);
        p2pChannel = p2pManager.initialize(this.context, Looper.getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {

            }
        });
    }

    public void showDisconnectDialog() {
        // Created on first use and reused, keeping one disconnect dialog per connector.
        if (disconnectDialog == null) {
            disconnectDialog = new WifiDisconnectDialog(context, this);
        }
        disconnectDialog.show();
    }

    public void dismissDisconnectDialog() {
        // With no dialog, or one not showing, the call does nothing.
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
    }

    public void connectWifiDirect() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // No group is requested on this path; once Wi-Fi is on, a later call takes the other
            // branch.
            wifiManager.setWifiEnabled(true);
            wifiEnabling = true;
        } else {
            wifiEnabling = false;
            // Set before createGroup so it is already true while the request is outstanding.
            groupPending = true;
            p2pManager.createGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    try {
                        // Waits one second on the callback thread before requesting group info.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                        @Override
                        public void onGroupInfoAvailable(WifiP2pGroup group) {
                            // No group yet: nothing to show, and a new group may be requested.
                            if (group == null) {
                                groupPending = false;
                                return;
                            }
                            showInfoDialog(group.getNetworkName(), group.getPassphrase());
                        }
                    });
                }

                @Override
                public void onFailure(int reason) {
                    groupPending = false;
                    // The failure reason appears as a bare number in a long toast.
                    Toast.makeText(context, String.valueOf(reason), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    final void showInfoDialog(String groupName, String password) {
        // A fresh dialog on each call; the field now points to the new one and the previous dialog
        // is not dismissed here.
        infoDialog = new WifiDirectInfoDialog(context, this);
        infoDialog.setGroupName(groupName);
        infoDialog.setPassword(password);
        infoDialog.show();
    }

    @Override
    public void onDismissed() {
        // Called from the info dialog's OK button, ending the pending state begun in
        // connectWifiDirect.
        groupPending = false;
    }
}
