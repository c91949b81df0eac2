package unnamed;

/**
 * Callbacks for Wi-Fi state, named the other way round: onConnected when the Wi-Fi connection is
 * lost, onDisconnected when it is back (the disconnect dialog goes).
 */
public interface WifiStateListener {
    void onConnected();

    void onDisconnected();
}
