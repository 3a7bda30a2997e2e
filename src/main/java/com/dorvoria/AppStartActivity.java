/*
 * Shows the start screen, fades it in and hands the rest of startup to a SplashAnimationListener
 * attached to that fade. The helper classes built around this activity read and write its private
 * flags and messages through the static accessors at the bottom. hasGatewayMac calls
 * isWifiConnected before it reads the BSSID. Every exit goes through openNetworkActivity, which
 * removes the timeout task from the handler, opens NetworkActivity_new and closes this screen.
 */
package com.dorvoria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

import com.netsacnmanager.R;

import java.util.Locale;

import unnamed.CpeInitListener;
import unnamed.WelcomeListener;
import unnamed.MapResultCallback;
import unnamed.NetUtils;
import unnamed.ResponseListener;
import unnamed.SplashAnimationListener;
import unnamed.StartupTimeoutTask;

/**
 * ===第一二打开程序开始界面，判断wifi状态===>
 */
public class AppStartActivity extends Activity {
	private String gatewayMac = null; // 网关的MAC地址
	private WifiInfo wifiInfo = null;
	private String message = null;
	private String pushMessage = null;
	private boolean wifiReady = false;
	private boolean gatewayFound = false;
	private boolean scanStarted = false;
	/**
	 * openNetworkActivity removes timeoutTask from this handler, so a timeout posted here does not
	 * run once the next screen is open.
	 */
	public Handler handler = new Handler();
	/**
	 * Each helper below is built once per activity instance with a reference back to it.
	 */
	public Runnable timeoutTask = new StartupTimeoutTask(this);
	public MapResultCallback welcomeListener = new WelcomeListener(this);
	public ResponseListener templateWelcomeListener = new CpeInitListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View loadingView = View.inflate(this, R.layout.start_main, null);
		setContentView(loadingView);
		System.out.println("on Create!");
		setProgressBarIndeterminateVisibility(true);
		// 进入程序的时候一个渐变动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		// Fades from 30% to full opacity over 1000 ms.
		aa.setDuration(1000);
		loadingView.startAnimation(aa);

		// 获取应用包信息
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Attached in the same onCreate call that starts the fade, before any frame is drawn, so
		// the listener still sees the animation start and end.
		aa.setAnimationListener(new SplashAnimationListener(AppStartActivity.this));

	}

	private void openNetworkActivity() {
		// Removing the timeout first keeps a timeout posted earlier from running after the screen
		// has already moved on.
		handler.removeCallbacks(timeoutTask);
		startActivity(new Intent(this, NetworkActivity_new.class));
		// finish() takes this screen off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	// 判断Wi-FI连接是否成功，并成功后获取网关MAC地址
	public final boolean hasGatewayMac() {

		// Returns true only when Wi-Fi is connected and a BSSID is known. The BSSID is kept
		// upper-cased in gatewayMac, so "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF". Locale.US keeps
		// that result the same on every device locale. A null BSSID shows a toast and returns
		// false.
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		boolean flag = isWifiConnected();
		if (flag) {
			wifiInfo = wifiManager.getConnectionInfo();
			gatewayMac = wifiInfo.getBSSID();
			if (gatewayMac != null) {
				gatewayMac = gatewayMac.toUpperCase(Locale.US);
			}
			if (gatewayMac == null) {
				System.out.println("----GPF----获取网关的MAC地址失败");
				NetUtils.showToastShort("请用户检查WiFi网络");
				flag = false;
			}
		}
		return flag;
	}

	// 判断Wi-FI是否连接
	public final boolean isWifiConnected() {

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// A null WifiInfo counts as address 0. An address of 0 means none is assigned yet, so
		// Wi-Fi that is on but still connecting (for example, waiting for DHCP) returns false.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (wifiManager.isWifiEnabled() && ipAddress != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * These static accessors give outside code read and write access to the private state fields.
	 * Each one only reads or writes the field on the activity it is given.
	 */
	public static void setMessage(AppStartActivity activity, String value) {
		activity.message = value;
	}

	public static String getMessage(AppStartActivity appStartActivity) {
		return appStartActivity.message;
	}

	public static void setPushMessage(AppStartActivity activity, String value) {
		activity.pushMessage = value;
	}

	public static String getPushMessage(AppStartActivity activity) {
		return activity.pushMessage;
	}

	public static void setWifiReady(AppStartActivity activity, boolean value) {
		activity.wifiReady = value;
	}

	public static boolean isWifiReady(AppStartActivity appStartActivity) {
		return appStartActivity.wifiReady;
	}

	public static void setGatewayFound(AppStartActivity activity, boolean value) {
		activity.gatewayFound = value;
	}

	public static boolean isGatewayFound(AppStartActivity appStartActivity) {
		return appStartActivity.gatewayFound;
	}

	public static void setScanStarted(AppStartActivity activity, boolean value) {
		activity.scanStarted = value;
	}

	public static boolean isScanStarted(AppStartActivity appStartActivity) {
		return appStartActivity.scanStarted;
	}

	/**
	 * Each of the three finish helpers calls openNetworkActivity, so each one cancels the timeout
	 * and moves to NetworkActivity_new.
	 */
	public static void finishAfterDelay(AppStartActivity appStartActivity) {
		appStartActivity.openNetworkActivity();
	}

	public static void finishNow(AppStartActivity appStartActivity) {
		appStartActivity.openNetworkActivity();
	}

	public static void finishOnTimeout(AppStartActivity appStartActivity) {
		appStartActivity.openNetworkActivity();
	}

}
