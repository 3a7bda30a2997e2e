/*
 * Starts NotifyService when the Wi-Fi network reports CONNECTED. On DISCONNECTED it clears
 * ScanManager's seen set and stops the service. Any other state, such as CONNECTING, is only
 * logged.
 */
package com.dorvoria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import unnamed.ScanManager;

public class StateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = network.getState();
		Log.i("StateBroadcastReceiver", "WIFI状态改变" + wifi);
		Intent notifyIntent = new Intent(context, NotifyService.class);
		if (wifi == NetworkInfo.State.CONNECTED) {
			Log.i("StateBroadcastReceiver", "WIFI连接");
			// Calling startService on a service that is already running does not create a second
			// one; the system only calls onStartCommand again.
			context.startService(notifyIntent);
		} else if (wifi == NetworkInfo.State.DISCONNECTED) {
			Log.i("StateBroadcastReceiver", "WIFI断开连接");
			ScanManager.getInstance().clearSeen();
			context.stopService(notifyIntent);
		}
	}

}
