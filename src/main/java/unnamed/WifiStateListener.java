package unnamed;

/**
 * Callbacks for Wi-Fi state: onWifiLost when the Wi-Fi connection is lost, onWifiConnected when it
 * is back (the disconnect dialog goes).
 */
public interface WifiStateListener {
    void onWifiLost();

    void onWifiConnected();
}
