/*
 * Scans the device's network interfaces for an address to share, returning text and never
 * throwing.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's network address, as other devices on the network reach it.
 */
public class NetworkInfo {

    /**
     * The first address of an interface that is up and not loopback: IPv4 when useIPv4, else IPv6
     * (without its zone). "" when there is none.
     */
    public static String getAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped; on a device where only loopback is up,
                // the result is "".
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The instanceof test picks the family: with useIPv4 false, only non-IPv4
                    // addresses pass.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) continue;
                    String text = address.getHostAddress();
                    // The zone suffix is cut off: an address such as fe80::1%wlan0 comes back as
                    // fe80::1.
                    int zone = text.indexOf('%');
                    return zone < 0 ? text : text.substring(0, zone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
