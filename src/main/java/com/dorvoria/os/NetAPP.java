/*
 * Keeps one process-wide instance, reachable through getInstance, and holds session state as plain
 * fields: network addresses, login details, router settings and scan flags. onCreate records the
 * instance, opens the DeviceDao on the application context and registers a NetworkChangeReceiver
 * for connectivity changes. The accessors only read or write a field, with no checks and no
 * persistence.
 */
package com.dorvoria.os;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import unnamed.DeviceDao;
import unnamed.NetworkChangeReceiver;

public class NetAPP extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null before the Application is created.
	 */
	private static NetAPP instance = null;

	public static boolean debugEnabled = false;
	private boolean initialized = false;
	private boolean portScanDisabled = false;

	private String localIp = null;

	private String bssid = null;
		
	private String gatewayIp = null;
	private boolean loggedIn = false;
	private DeviceDao database = null;
	private String username = null;
	private String loginBssid = null;
	private String routerPassword = null;
	public boolean autoScan = false;
	public boolean autoUpload = false;
	/**
	 * Has no initializer, so it starts false.
	 */
	public boolean scanning;
	/**
	 * pollInterval and lastNetworkId both start at -1 until code assigns them, so a check for "not
	 * set" must compare against -1.
	 */
	public int pollInterval = -1;
	private int lastNetworkId = -1;
	/**
	 * Starts true, so the app counts as in the background until some code clears the flag.
	 */
	public boolean inBackground = true;
	/**
	 * Built with a reference to this application and registered in onCreate.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	private boolean zteRouter = false;
	private String state = null;
	private String password = null;
	private boolean rebootRequired = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the database and receiver are created, so anything they trigger can already
		// call getInstance.
		instance = this;
		getSharedPreferences("ub", Context.MODE_APPEND);
		SharedPreferences preferences = getSharedPreferences("specialVersion",
				Context.MODE_APPEND);
		preferences.getString("version", "normal");
		Context context = getApplicationContext();
		System.out.println("-----GPF----create database and save data");
		database = new DeviceDao(context);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the Application rather than on a screen, so CONNECTIVITY_ACTION broadcasts
		// keep arriving for the life of the process.
		registerReceiver(networkReceiver, filter);
	}

	public static NetAPP getInstance() {
		return instance;
	}

	/**
	 * Returns null only when called before onCreate.
	 */
	public final DeviceDao getDatabase() {
		return database;
	}

	public final void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public final String getLocalIp() {
		return localIp;
	}

	public final void setLegacyName(String name) {
	}

	public final String getGatewayIp() {
		return gatewayIp;
	}

	public final void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public final void setLegacyTitle(String title) {
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final String getBssid() {
		return bssid;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void setLoggedIn(boolean loggedInVal) {
		this.loggedIn = loggedInVal;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getUsername() {
		return username;
	}

	public final void setLegacyGateway(String gateway) {
	}

	public final void setLoginBssid(String loginBssid) {
		this.loginBssid = loginBssid;
	}

	public final String getLoginBssid() {
		return loginBssid;
	}

	public final void setPortScanDisabled(boolean portScanDisabled) {
		this.portScanDisabled = portScanDisabled;
	}

	public final boolean isPortScanDisabled() {
		return portScanDisabled;
	}

	public final String getRouterPassword() {
		return routerPassword;
	}

	public final void setRouterPassword(String routerPassword) {
		this.routerPassword = routerPassword;
	}

	public final void setLegacyUrl(String url) {
	}

	public final int getLastNetworkId() {
		return lastNetworkId;
	}

	/**
	 * The stored id replaces the -1 start value.
	 */
	public final void setLastNetworkId(int networkId) {
		this.lastNetworkId = networkId;
	}

	public final void setLegacyFlagC(boolean flag) {
	}

	public final void setLegacyFlagE(boolean flag) {
	}

	public final void setLegacyKey(String key) {
	}

	public final boolean isZteRouter() {
		return zteRouter;
	}

	public final void setZteRouter(boolean zteRouter) {
		this.zteRouter = zteRouter;
	}

	/** The block state (trusted/disabled) the router last accepted for a device. */
	public final void updateState(String state) {
		this.state = state;
	}

	/** The Wi-Fi passphrase read from the router (5009), "" for an open network. */
	public final void setPassword(String password) {
		this.password = password;
	}

	/** Set when the router says a change needs a restart to take effect. */
	public final void setRebootRequired(boolean rebootRequired) {
		this.rebootRequired = rebootRequired;
	}
	
}
