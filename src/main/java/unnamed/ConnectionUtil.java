/*
 * Returns the gateway IP as ScanManager reports it.
 */
package unnamed;

/** Where the router is: the gateway of the Wi-Fi network. */
public final class ConnectionUtil {
    public static String getGatewayIp() {
        return ScanManager.getGatewayIp();
    }
}
