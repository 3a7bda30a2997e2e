/*
 * Runs on every connectivity broadcast and only ever clears state on NetAPP; reconnecting sets
 * nothing back, so the login and the router type must be established again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvoria.os.NetAPP;

/**
 * Registered by NetAPP for connectivity changes. When Wi-Fi is no longer connected, the login to
 * the router and its ZTE-style flag no longer hold.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
	private final NetAPP app;

	public NetworkChangeReceiver(NetAPP app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo answers null when the device has no Wi-Fi, and that case is handled like
		// a dropped connection.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected()) {
			app.setLoggedIn(false);
			app.setZteRouter(false);
		}
	}
}
