package unnamed;

/**
 * Callbacks for Wi-Fi state: onConnected when a connection is up, onDisconnected when it is lost.
 */
public interface WifiStateListener {
    void onConnected();

    void onDisconnected();
}
