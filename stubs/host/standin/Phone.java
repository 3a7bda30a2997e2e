/*
 * Stand-in for the phone's Wi-Fi state under Robolectric (the host of runs and tests): Wi-Fi on
 * and connected to "HomeNet", gateway 127.0.0.1 on a /24, the phone itself at 127.0.0.2.
 * Not part of the app.
 */
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public final class Phone {
	public static final String SSID = "HomeNet";
	public static final String BSSID = "aa:bb:cc:dd:ee:01";
	public static final String MAC = "02:00:00:00:00:02";

	private Phone() {
	}

	/** Android keeps IPv4 addresses as little-endian ints. */
	public static int ip(int a, int b, int c, int d) {
		return a | (b << 8) | (c << 16) | (d << 24);
	}

	public static void connectWifi(Context context) {
		connectWifi(context, ip(127, 0, 0, 2), ip(127, 0, 0, 1));
	}

	public static void connectWifi(Context context, int phoneIp, int gateway) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo shadow = Shadows.shadowOf(info);
		shadow.setSSID(SSID);
		shadow.setBSSID(BSSID);
		shadow.setMacAddress(MAC);
		try {
			shadow.setInetAddress(InetAddress.getByAddress(new byte[] { (byte) phoneIp, (byte) (phoneIp >> 8),
					(byte) (phoneIp >> 16), (byte) (phoneIp >> 24) }));
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(e);
		}
		Shadows.shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = phoneIp;
		dhcp.gateway = gateway;
		dhcp.netmask = ip(255, 255, 255, 0);
		Shadows.shadowOf(wifi).setDhcpInfo(dhcp);
		setNetwork(context, NetworkInfo.DetailedState.CONNECTED);
	}

	public static void disconnectWifi(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(wifi).setConnectionInfo(info);
		setNetwork(context, NetworkInfo.DetailedState.DISCONNECTED);
	}

	private static void setNetwork(Context context, NetworkInfo.DetailedState state) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean up = state == NetworkInfo.DetailedState.CONNECTED;
		NetworkInfo network = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// setActiveNetworkInfo(null) empties the shadow's network map, so it goes first.
		Shadows.shadowOf(cm).setActiveNetworkInfo(up ? network : null);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
	}
}
