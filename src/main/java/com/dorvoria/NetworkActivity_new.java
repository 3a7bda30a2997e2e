/*
 * Scans the connected Wi‑Fi network for devices and shows them in a list, with a separate drawer
 * for prohibited devices, while keeping a local device database per router MAC in step with each
 * scan. onCreate restores the last router from shared preferences, reads live Wi‑Fi data and
 * starts a DeviceLoadTask; startScan resets the shared registry and starts another. onDeviceFound
 * merges each reported host into DeviceRegistry, and rebuildDeviceList reorders that registry,
 * writes online and prohibited devices to the database and calls onScanFinished to reset the
 * progress UI. State is shared through the DeviceRegistry and NetAPP singletons, and listener,
 * handler and task objects built with this activity reach its private fields through the static
 * accessors.
 */
package com.dorvoria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.DeviceListAdapter;
import unnamed.ProhibitedDeviceAdapter;
import unnamed.DeviceDao;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistry;
import unnamed.DownloadFullSpan;
import unnamed.DrawerCloseListener;
import unnamed.DrawerOpenedListener;
import unnamed.GestureTouchListener;
import unnamed.GroupExpandListener;
import unnamed.HostInfo;
import unnamed.IpAddress;
import unnamed.LoginManager;
import unnamed.MapResultCallback;
import unnamed.ScanManager;
import unnamed.NetUtils;
import unnamed.NetworkHandler;
import unnamed.ProhibitListCallbackHandler;
import unnamed.ProhibitListCallbackHandlerV2;
import unnamed.RecordLongClickListener;
import unnamed.RefreshClickListener;
import unnamed.RequestManager;
import unnamed.ResponseListener;
import unnamed.RouterPageClickListener;
import unnamed.ScanButtonListener;
import unnamed.ScanCallbackHandler;
import unnamed.ScanListener;
import unnamed.DeviceLoadTask;
import unnamed.StatusPollTask;
import unnamed.SwipeBackListener;
import unnamed.TwoButtonDialog;

/**
 * Holds the scan screen's state; the fields below are changed both by its own methods and, through
 * the static accessors, by listener and task objects constructed with this instance.
 */
@SuppressLint("DefaultLocale")
public class NetworkActivity_new extends Activity {
	private Button updateButton = null;
	private SlidingDrawer prohibitedDrawer = null;
	private TwoButtonDialog currentDevice = null;//the device pending for dialog operation
	/**
	 * Set in onDeviceFound when a host's MAC equals ScanManager.getMacAddress(); onScanFinished
	 * then swaps this entry to index 0 of the registry's device list.
	 */
	private DeviceInfo selfDevice = null;//store my device
	//store network info
	public String ssid = null;
	/**
	 * Overwritten by readWifiInfo with the upper-cased BSSID and written to preferences by
	 * saveRouterPrefs; the database rows written during a rebuild are keyed by it.
	 */
	public String bssid = "00:00:00:00:00:00";//router mac address
	public String gatewayIp = "0.0.0.0";//router ip

	/**
	 * SharedPreferences file read in onCreate and written by saveRouterPrefs; both must use this
	 * same name for the last router to be restored.
	 */
	private String prefsName = "HOME_NET_ROUTER";
	private String routerName = null;//router name
	/**
	 * Last router MAC restored from preferences in onCreate; when Wi‑Fi is off it selects which
	 * database rows the load task reads.
	 */
	private String savedBssid = null;//saved router mac address
	private String savedIp = null;
    //router alias
	private TextView routerNameView = null;
	private TextView routerIpView = null;
	private TextView routerCountView = null;
	private TextView routerMacView = null;
	private RelativeLayout routerRelative = null;
	private TextView wanRateView = null;
	/**
	 * Reset to 0 by startScan and increased by onDeviceFound whenever a host is added or an
	 * offline entry turns online while the list is set up.
	 */
	private int onlineCount = 0;
	private WifiInfo wifiInfo;
	/**
	 * Cached result of isWifiReady, refreshed by startScan, onCreate and every readWifiInfo call.
	 */
	private boolean wifiConnected = true;
	private NetAPP app = null;
	private DeviceListAdapter deviceAdapter = null;//device adapter
	private ExpandableListView deviceList = null;//device list
	private TextView prohibitedCountView = null;
	private ImageView prohibitedImage = null;
	private ListView prohibitedList = null;
	private ProhibitedDeviceAdapter prohibitedAdapter = null;//prohibited list
	private TextView scanPercentView = null;
	private ScanListener scanCallback = null;
	private DeviceDao deviceDb = null;

	/**
	 * Set true just before a DeviceLoadTask is started for a live network; onScanRefresh starts a
	 * ScanManager scan only while it is true and then clears it, so each such load leads to at
	 * most one scan start.
	 */
	private boolean refreshing = false;//manual refresh
	private ProgressBar scanProgress = null;
	/**
	 * Written only by fetchBssid and compared with the login BSSID to detect that the phone moved
	 * to another router.
	 */
	private String currentBssid = null;
	private SwipeBackListener gestureListener = null;
	private GestureDetector gestureDetector = null;
	private View.OnTouchListener touchListener;
	private LoginManager loginManager = null;
	private RelativeLayout updateLayout;
	public Handler handler = new Handler();
	/**
	 * Read here only through getPollDelay; no code in this class changes it.
	 */
	private int pollDelay = 100;
	/**
	 * Row count loaded from the database for the current router; onScanFinished subtracts it from
	 * the registry size to count newly found devices.
	 */
	private int deviceCount = 0;
	private LinearLayout routerItemLayout;
	/**
	 * At most one load task is kept; startScan cancels the stored one before runLoadTask replaces
	 * it, and onBackPressed cancels it on exit.
	 */
	private DeviceLoadTask loadTask = null;
	private TwoButtonDialog deleteDialog = null;
	private String prohibitStatus = null;
	//router setting
	private LinearLayout routerSettingLayout = null;//manual accesss setting page
	/**
	 * Lets onResume skip stopping the scanner on the first resume that follows onCreate.
	 */
	private boolean firstResume = true;
	/**
	 * While true, loadDevicesFromDb replaces each loaded device's icon with one derived from its
	 * vendor and writes it back to the database.
	 */
	private boolean autoIcon = true;
	/**
	 * Static accessors like this one expose private fields to helper objects that hold a reference
	 * to the activity; they add no checks, so callers see null until onCreate has set a field.
	 */
	public static TwoButtonDialog getCurrentDevice(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.currentDevice;
	}
	public static void setCurrentDevice(
			NetworkActivity_new networkactivity_new,
			TwoButtonDialog twoButtonDialog) {
		networkactivity_new.currentDevice=twoButtonDialog;
	}
	public static TextView getRouterNameView(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.routerNameView;
	}
	public static TextView getRouterIpView(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.routerIpView;
	}
	public static TextView getRouterMacView(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.routerMacView;
	}
	public static void setOnlineCount(NetworkActivity_new networkactivity_new,
			int onlineCount) {
		networkactivity_new.onlineCount=onlineCount;
	}
	public static int getOnlineCount(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.onlineCount;
	}
	public static boolean isWifiConnected(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.wifiConnected;
	}
	public static void setWifiConnected(NetworkActivity_new networkactivity_new,
			boolean b) {
		networkactivity_new.wifiConnected=b;
	}
	public static NetAPP getApp(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.app;
	}
	public static DeviceListAdapter getDeviceAdapter(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.deviceAdapter;
	}
	public static ExpandableListView getDeviceList(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.deviceList;
	}
	public static ImageView getProhibitedImage(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.prohibitedImage;
	}
	public static ProhibitedDeviceAdapter getProhibitedAdapter(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.prohibitedAdapter;
	}
	public static TextView getScanPercentView(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.scanPercentView;
	}
	public static void setDeviceDb(NetworkActivity_new networkactivity_new,
			DeviceDao databaseHelper) {
		networkactivity_new.deviceDb=databaseHelper;
	}
	public static DeviceDao getDeviceDb(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.deviceDb;
	}
	public static ProgressBar getScanProgress(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.scanProgress;
	}
	public static String getCurrentBssid(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.currentBssid;
	}
	public static GestureDetector getGestureDetector(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.gestureDetector;
	}
	public static RelativeLayout getUpdateLayout(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.updateLayout;
	}
	public static LinearLayout getRouterItemLayout(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.routerItemLayout;
	}
	public static LoginManager getLoginManager(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.loginManager;
	}
	public static void setLoginManager(NetworkActivity_new networkactivity_new,
			LoginManager loginManager) {
		networkactivity_new.loginManager=loginManager;
	}
	public static int getPollDelay(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.pollDelay;
	}
	public static int getDeviceCount(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.deviceCount;
	}
	public static TwoButtonDialog getDeleteDialog(
			NetworkActivity_new networkactivity_new) {
		return networkactivity_new.deleteDialog;
	}
	public static void setDeleteDialog(NetworkActivity_new networkactivity_new,
			TwoButtonDialog twoButtonDialog) {
		networkactivity_new.deleteDialog=twoButtonDialog;
	}
	public static void setProhibitStatus(NetworkActivity_new networkactivity_new,
			String text) {
		networkactivity_new.prohibitStatus=text;
	}
	public static String getProhibitStatus(NetworkActivity_new networkactivity_new) {
		return networkactivity_new.prohibitStatus;
	}
	/**
	 * One handler instance is shared by both the device list adapter and the prohibited list
	 * adapter.
	 */
	private Handler uiHandler = new NetworkHandler(this);//UI update message handler
	//Response Listener to get prohibited MAC list
	public MapResultCallback listCallback = new ProhibitListCallbackHandler(this);
	/**
	 * Used in place of listCallback by requestProhibitedList when the NetAPP router-type flag is
	 * false; onBackPressed sets it to null.
	 */
	public ResponseListener legacyListCallback=new ProhibitListCallbackHandlerV2(this);
	//task posted to the handler
	public Runnable refreshRunnable = new StatusPollTask(this);
	//Command-refresh the scanning info
	public final void startScan()
	{
		// Three outcomes: no Wi‑Fi returns after a toast, a scan already flagged by NetAPP
		// autoScan only shows a toast, and otherwise the registry and header are reset and a new
		// DeviceLoadTask is started for the router's BSSID.
		wifiConnected = isWifiReady();
		if(!wifiConnected)
		{
			NetUtils.showToastShort(NetUtils.noWifiMessage);
			return;
		}
		else if(NetAPP.getInstance().autoScan)
		{
			NetUtils.showToastShort("正在扫描");		
		}
		else
		{
			// fetchBssid refreshes currentBssid so a router change since login can be seen; when
			// it fails currentBssid keeps its previous value.
			fetchBssid();
			// On a different router the login is dropped and the prohibited MAC list is marked
			// ready and emptied, since it was fetched from the previous router.
			if(app.isLoggedIn()&&(app.getLoginBssid()!=null)&(currentBssid!=null)
				&&(!app.getLoginBssid().equals(currentBssid)))
			{
				System.out.println("-----GPF-----update-"+"the current router is another one");
				app.setLoggedIn(false);
				DeviceRegistry.getInstance().prohibitListReady=true;
				if(DeviceRegistry.getInstance().prohibitedMacs!=null&&DeviceRegistry.getInstance().prohibitedMacs.size()>0)
					DeviceRegistry.getInstance().prohibitedMacs.clear();
			}
			// Clearing before notifyAdapters empties the visible list at once; notifyAdapters also
			// sets NetAPP autoUpload to false and pollInterval to -1.
			DeviceRegistry.getInstance().clearDevices();
			notifyAdapters();
			DeviceRegistry.getInstance().clearSelectedDevices();
			// prohibitedAdapter is created in onCreate right after prohibitedDrawer, so its
			// presence also means updateProhibitedDrawer can use the drawer and its count view.
			if(prohibitedAdapter!=null){
			prohibitedAdapter.notifyDataSetChanged();
			updateProhibitedDrawer();}
			// autoScan is raised before readWifiInfo so a second call meanwhile takes the
			// toast-only branch; it is lowered again when Wi‑Fi data cannot be read.
			NetAPP.getInstance().autoScan = true;
			scanProgress.setProgress(0);
			scanPercentView.setText("0");
			routerItemLayout.setVisibility(View.GONE);
			NetUtils.showToastShort("开始扫描");
			onlineCount = 0;
			if(!readWifiInfo())//no wifi info
			{
				NetUtils.showToastShort(NetUtils.noWifiMessage);
				NetAPP.getInstance().autoScan = false;
				return;
			}
			// Publishes the freshly read gateway, BSSID and SSID to NetAPP and the header before
			// the load task runs.
			app.setGatewayIp(gatewayIp);
			app.setBssid(bssid);
			app.setLegacyTitle(ssid);
			routerNameView.setText(ssid);
			routerIpView.setText(gatewayIp);
			routerMacView.setText(bssid);
			//set update layout visible
			this.refreshing = true;
			updateLayout.setVisibility(View.VISIBLE);
			scanProgress.setVisibility(View.VISIBLE);
			// Only one DeviceLoadTask may run at a time, so the previous one is cancelled before a new
			// one is stored in loadTask.
			if(loadTask!=null)
			{
				loadTask.cancel(true);
				loadTask=null;
		    }
			// The task is started with the router MAC, not the SSID; saveRouterPrefs then stores
			// ssid, gatewayIp and bssid as the last known router.
			runLoadTask(bssid);
			saveRouterPrefs();
			}
		}

		/**
		 * Prints every row from queryAllDevices to standard output for debugging; deviceDb must
		 * already be set and open, and columns 1 to 10 are read in the same order
		 * loadDevicesFromDb uses.
		 */
		public static void logDatabase(NetworkActivity_new networkActivity) 
		{	
	        Cursor cursor = networkActivity.deviceDb.queryAllDevices();
			if (cursor.getCount()>0) {
				System.out.println("------GPF------"+"database all content count=" + cursor.getCount());//加字符串显示本次循环中开始和结束的字符串
				System.out
						.println("------------GPF-------+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				if (cursor.moveToFirst()) {
					do {
						String routermac = cursor.getString(1);
						String devicemac = cursor.getString(2);
						String deviceip = cursor.getString(3);
						String devicename = cursor.getString(4);
						String manufacture = cursor.getString(5);
						String finded= cursor.getString(6);
						String prohibittime = cursor.getString(7);
						String bitmap = cursor.getString(8);
						String credit = cursor.getString(9);
						String onlinestatus = cursor.getString(10);
						System.out.println("----GPF-----"+"database content:routermac="+ routermac
								+ ";ip=" + deviceip +";manufacture："+manufacture
								+ ";name=" + devicename + ";mac=" + devicemac
								+";"+onlinestatus+";credit："+credit+";bitmap="+bitmap
								+";find time="+finded+";prohibitted time="+prohibittime);
					} while (cursor.moveToNext());
				}
				System.out
						.println("------------GPF-------+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			}
			cursor.close();
		}
	/**
	 * For each connected device still carrying the placeholder name or default icon, copies the
	 * first stored value for the same device MAC on any router that differs from the placeholder;
	 * e.g. rows named [placeholder, Laptop] give the name Laptop.
	 */
	public final void refreshDeviceNames() 
	{
		//refresh registed name in table  or bitmap if it equals to the unknown or its default format
				for(int i=0;i<DeviceRegistry.getInstance().getConnectedDevices().size();i++)
				{
					String mac=DeviceRegistry.getInstance().getConnectedDevices().get(i).mac;
					String name=DeviceRegistry.getInstance().getConnectedDevices().get(i).name;
					String bitmap=DeviceRegistry.getInstance().getConnectedDevices().get(i).icon;
					Cursor cursor = null;
					try {
					cursor = deviceDb.queryDevicesByDeviceMac(mac);
					// Name and icon are searched in separate passes over the same cursor, so they
					// can come from different rows; an exception ends the work for this device,
					// keeping whatever was already copied, and the cursor is closed in finally.
					if(name.equals(NetUtils.unnamedDeviceText)&&(cursor.getCount()>0))
					{
						cursor.moveToFirst();
						do{
							String deviceName= cursor.getString(4);
							if(!(deviceName.equals(NetUtils.unnamedDeviceText)))
							{
								DeviceRegistry.getInstance().getConnectedDevices().get(i).name=deviceName;
								break;
							}
						}while(cursor.moveToNext());
					}
					if(bitmap.equals(NetUtils.defaultIconName)&&(cursor.getCount()>0))
					{
						cursor.moveToFirst();
						do{
							String deviceImage= cursor.getString(8);
							if(!deviceImage.equals(NetUtils.defaultIconName))
							{
								DeviceRegistry.getInstance().getConnectedDevices().get(i).icon=deviceImage;
								break;
							}
						}while(cursor.moveToNext());
					}
					}catch(Exception e)
					{}
					finally{
						if(cursor!=null)
						  cursor.close();
					}
				}
	}
	/**
	 * Stores the new task in loadTask, overwriting any previous reference, and passes the router
	 * MAC as the task argument.
	 */
	private void runLoadTask(String ssid) {
		loadTask = new DeviceLoadTask(this);
		loadTask.execute(ssid);
	}
	/**
	 * Appends the connected devices gathered by loadDevicesFromDb to the main device list as they
	 * are, then refreshes the list and the NetAPP flags through notifyAdapters.
	 */
	public final void mergeScannedDevices() {
		// merge scanned devices
		DeviceRegistry.getInstance().getDevices()
				.addAll(DeviceRegistry.getInstance().getConnectedDevices());
		notifyAdapters();
	}
	/**
	 * Raises autoScan, and if refreshing was set by startScan or onCreate, starts a ScanManager
	 * scan, creating a ScanCallbackHandler on first use and reusing it afterwards; refreshing is
	 * cleared in every case.
	 */
	public static void onScanRefresh(NetworkActivity_new a) {

			NetAPP.getInstance().autoScan = true;
			if(a.refreshing)
			{
				System.out.println("----GPF---isrefresh");
				if (a.scanCallback != null)
				{
					ScanManager.getInstance().start(a.scanCallback);
				}
				else {
					System.out.println("----GPF---initCallback");
					a.scanCallback = new ScanCallbackHandler(a);//re-init
					ScanManager.getInstance().start(a.scanCallback);
					NetUtils.showToastShort("开始扫描");
				}
				a.updateLayout.setVisibility(View.VISIBLE);
				a.scanProgress.setVisibility(View.VISIBLE);
			}
			a.refreshing = false;
		
	}
		/**
		 * Reads the rows stored for the given router MAC; the columns are 0 row id, 1 router MAC,
		 * 2 device MAC, 3 IP, 4 name, 5 vendor, 6 last-seen time, 7 prohibit time, 8 icon name and
		 * 9 trust state; deviceDb must be open.
		 */
		public static void loadDevicesFromDb(NetworkActivity_new a, String routerBssid) 
		{
			Cursor cursor = null;
			try
			{
			cursor = a.deviceDb.queryDevicesByRouterMac(routerBssid);
			if (cursor.getCount() > 0) {
				a.deviceCount = cursor.getCount();
				if (cursor.moveToFirst()) {
					do 
					{
						int index = cursor.getInt(0);
						String routermac = cursor.getString(1);
						String deviceMac = cursor.getString(2);
						String deviceip = cursor.getString(3);
						String deviceName = cursor.getString(4);
						String vendor = cursor.getString(5);
						String lastfinddate = cursor.getString(6);
						String prohibitedDate = cursor.getString(7);
						String bmp = cursor.getString(8);
						String state = cursor.getString(9);
						// Every loaded device starts offline; a later scan marks it online through
						// onDeviceFound.
						String status=NetUtils.offlineText;
						DeviceInfo info = new DeviceInfo(deviceip,deviceMac);
						info.routerMac = routermac;
						info.icon = bmp;
						info.lastSeen = lastfinddate;
						info.prohibitTime = prohibitedDate;
						info.vendor = vendor;
						info.name = deviceName;
						info.trustState = state;
						info.onlineStatus = status;//mark as offline at first
						// With autoIcon set, the stored icon is replaced by the vendor icon or the
						// generic one and written back by row id, so the icon saved in the
						// database is overwritten on each load.
						if(a.autoIcon)
						{
							if(assignIconByVendor(info,vendor,"",deviceMac))
							{
								a.deviceDb.updateBmp(index, info.icon);
							}
							else
							{
								info.icon="ic_newgeneric";//assign generic icon
								a.deviceDb.updateBmp(index, info.icon);
							}
						}
						// Rows whose state equals disabledText are not shown in the main list,
						// though they still count in deviceCount set above.
						if (!state.equals(NetUtils.disabledText)) {
							DeviceRegistry.getInstance().addConnectedDevice(info);
						}

					} while (cursor.moveToNext());
				}
			}
			}catch(Exception e)
			{
				// An exception stops loading; devices added before it stay in the registry, and
				// finally still closes the cursor.
				return;}
			finally{
			if(cursor!=null)	
			    cursor.close();}
		

	};

	/**
	 * Static wrappers such as this one let helper classes run the private UI methods of a given
	 * activity instance.
	 */
	public static void refreshRouterLabels(NetworkActivity_new a) {
		a.updateRouterLabels();
	}
	private void updateRouterLabels()//refresh SSID/IP/MAC
	{
		routerNameView.setText(ssid);
		routerIpView.setText(gatewayIp);
		routerMacView.setText(bssid);
	}
	public static void refreshListAdapter(NetworkActivity_new a) {
		a.notifyAdapters();
	}


	/**
	 * Besides refreshing the device list, each call sets NetAPP autoUpload to false and
	 * pollInterval to -1, so every list refresh also resets those app-wide values.
	 */
	private void notifyAdapters() {
		if (deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();
		NetAPP.getInstance().autoUpload = false;
		NetAPP.getInstance().pollInterval = -1;
	}

	/**
	 * Does nothing unless Wi‑Fi is connected and the user is logged in; when NetUtils.isInList
	 * returns false it requests the router's prohibited MAC list, otherwise it empties the local
	 * prohibited list and selected devices and marks the list ready.
	 */
	public static void requestProhibitedList(NetworkActivity_new a) 
	{
		if(!ScanManager.isWifiConnected()||!a.app.isLoggedIn())
			return;
		if(!NetUtils.isInList(null, "/blacklistinfo.properties"))
		{
		if(NetAPP.getInstance().isZteRouter())
		{
			if(a.listCallback != null)
			{
				System.out.println("-----GPF-----"+"send to get prohibited list");
				// The items list is replaced and the registry disabled before sending, so the
				// callback fills a fresh list. The request code depends on isZteRouter, and
				// each code is paired with its own callback.
				DeviceRegistry.getInstance().prohibitedMacs=new ArrayList<String>();
				DeviceRegistry.getInstance().prohibitListReady=false;
				RequestManager.getInstance().sendRequest(null, 5016, null, a.listCallback);
			}
		}
		else
		{
			if(a.legacyListCallback != null)
			{
				System.out.println("-----GPF-----"+"send to get prohibited list");
				DeviceRegistry.getInstance().prohibitedMacs=new ArrayList<String>();
				DeviceRegistry.getInstance().prohibitListReady=false;
				RequestManager.getInstance().sendRequest(null, 1103, null, a.legacyListCallback);
			}
		}
		}
		else
		{
			// In this branch prohibitListReady is set true directly, while the request branch
			// above leaves it false after sending.
			if(DeviceRegistry.getInstance().prohibitedMacs!=null&&DeviceRegistry.getInstance().prohibitedMacs.size()>0)
			{
				DeviceRegistry.getInstance().prohibitedMacs.clear();
				DeviceRegistry.getInstance().clearSelectedDevices();
				// The drawer is refreshed only when the selection is empty after the clear above.
				a.updateProhibitedCount();
				if(DeviceRegistry.getInstance().getSelectedDevices().length<=0)
				{
					a.updateProhibitedDrawer();
				}
			}
			DeviceRegistry.getInstance().prohibitListReady=true;
		}
	}

	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_new);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//vertical screen
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		startService(new Intent(this, NotifyService.class));
		// The same detector receives every touch through dispatchTouchEvent, and the
		// GestureTouchListener attached to the scan layout also uses the activity.
		gestureListener = new SwipeBackListener(new ActivityNavigator(this));
		LinearLayout saoyisaolLayout = (LinearLayout) this
				.findViewById(R.id.saoyisao_linear);
		gestureDetector = new GestureDetector(this, gestureListener);
		touchListener = new GestureTouchListener(this);
		saoyisaolLayout.setOnTouchListener(touchListener);
		app = (NetAPP) this.getApplication();
        //click update function
		updateButton = (Button) this.findViewById(R.id.update);
		//router setting
		routerSettingLayout = (LinearLayout) this
				.findViewById(R.id.routersetting_layout);
		routerSettingLayout.setOnClickListener(new RouterPageClickListener(this));
		updateButton.setOnClickListener(new RefreshClickListener(this));
		// Stops any scan ScanManager is running before this screen starts its own.
		ScanManager.getInstance().stop();
		routerNameView = (TextView) this.findViewById(R.id.router_name);
		routerIpView = (TextView) this.findViewById(R.id.myrouter_ip);
		routerCountView = (TextView) this.findViewById(R.id.router_count);
		routerMacView = (TextView) this.findViewById(R.id.router_MAC);
		routerRelative = (RelativeLayout) this.findViewById(R.id.router_relative);
		wanRateView = (TextView) this.findViewById(R.id.router_wanrate);
		  // The span covers characters 0 to 7 of this 7-character text, so the whole label is
		  // clickable; LinkMovementMethod is set so the span receives the clicks.
		  SpannableString resultStrSp = new SpannableString("点击下载完整版");
          resultStrSp.setSpan(new DownloadFullSpan(this), 0, 7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          wanRateView.setText(resultStrSp);
          wanRateView.setMovementMethod(LinkMovementMethod.getInstance());
		prohibitedCountView = (TextView) this
				.findViewById(R.id.prohibitted_count);
		prohibitedImage = (ImageView) this
				.findViewById(R.id.show_prohibited_image);

		if (routerRelative != null)
			routerRelative.setOnClickListener(new ScanButtonListener(this));
		else {
			NetUtils.showToastShort("路由器显示区域获取失败");
		}

		// wifiConnected has to be set here because each branch of the router section below tests
		// it.
		wifiConnected = isWifiReady();
		// Must run after routerCountView is found, since initListView first calls
		// updateOnlineCountText.
		initListView();
		//check wifi settings and router info
		


		prohibitedList = (ListView) this
				.findViewById(R.id.listview_prohibitted);
		prohibitedDrawer = (SlidingDrawer) this
				.findViewById(R.id.prohibiteddevices_drawer);
		prohibitedDrawer.setOnDrawerOpenListener(new DrawerOpenedListener(this));

		prohibitedDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		prohibitedAdapter = new ProhibitedDeviceAdapter(this, uiHandler);
		prohibitedList.setAdapter(prohibitedAdapter);
		
		//get last saved router name 
		SharedPreferences prefs = this.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// The defaults apply when nothing was saved; the MAC default is what the check below tests
		// to detect that no router is stored yet.
		savedBssid = prefs.getString(NetUtils.routerMacKey, "00:00:00:00:00:00");//default
		routerName = prefs.getString(NetUtils.routerNameKey, "点击设置WiFi连接");
		savedIp = prefs.getString(NetUtils.routerIpKey, "0.0.0.0");
		System.out.println("-------GPF---"+"上一个路由器MAC:"+savedBssid+"ip："+savedIp+";名称："+routerName);
		routerNameView.setText(routerName);
		routerIpView.setText(savedIp);
		routerMacView.setText(savedBssid);
		// With no saved router the header takes live Wi‑Fi data when it can be read; with a saved
		// router and Wi‑Fi off the saved values stay; with Wi‑Fi on the gateway is published and
		// the live values are saved.
		if(savedBssid.equals("00:00:00:00:00:00"))//no router saved yet
		{
			if (!wifiConnected)///no wifi network
			{
				NetUtils.showToastShort(NetUtils.noWifiMessage);
				saveRouterPrefs();
				updateOnlineCountText();

			}
			else if(!readWifiInfo())//no wifi info
			{
				NetUtils.showToastShort("获取网络参数失败");
			}
			else
			{
				if(ssid!=null)
				   routerNameView.setText(ssid);
				if(!gatewayIp.equals("0.0.0.0"))
				{
				   routerIpView.setText(gatewayIp);
				   app.setGatewayIp(gatewayIp);
				 }
				if(routerMacView!=null)
					routerMacView.setText(bssid);
				saveRouterPrefs();
				updateOnlineCountText();
			}
			
		}
		else{
		if (!wifiConnected)///no wifi network
		{
			// The labels still show the values restored from preferences, so this copies them back
			// into ssid, gatewayIp and bssid before saveRouterPrefs writes them again.
			ssid=routerNameView.getText().toString();
			gatewayIp=routerIpView.getText().toString();
			bssid=routerMacView.getText().toString();
			saveRouterPrefs();
			updateOnlineCountText();

		}
		else if(!readWifiInfo())//no wifi info
		{
			
			NetUtils.showToastShort("获取网络参数失败");
		}
		else
		{
			app.setGatewayIp(gatewayIp);
			saveRouterPrefs();
			updateOnlineCountText();
		}
		}
		// These progress views are found only here, after the router section, so code above this
		// point must not use them.
		scanPercentView = (TextView) this.findViewById(R.id.scanPercent);
		updateProhibitedDrawer();
		updateLayout = (RelativeLayout) this.findViewById(R.id.update_linear);
		updateLayout.setVisibility(View.VISIBLE);
        routerItemLayout = (LinearLayout) this.findViewById(R.id.routeritem_relative);
		scanProgress = (ProgressBar) this.findViewById(R.id.linear_progress);
		scanProgress.setVisibility(View.VISIBLE);
		// With Wi‑Fi off, rows for the saved router are loaded and refreshing stays false, so
		// onScanRefresh starts no scan; with Wi‑Fi on, the live BSSID is loaded and a scan is
		// requested.
		if(!wifiConnected)
		{
			runLoadTask(savedBssid);//load local database
		}
		else
		{
			// readWifiInfo runs again even if it ran above; on failure onCreate returns with the
			// progress bar still visible and no load task started.
			if(!readWifiInfo())//no wifi info
			{
				NetUtils.showToastShort(NetUtils.noWifiMessage);
			return;
			}
			updateRouterLabels();
			this.refreshing = true;
			runLoadTask(bssid);
		}

	};
	
	public static void refreshOnlineCount(NetworkActivity_new a)
	{
		a.updateOnlineCountText();
	}
	/**
	 * Shows online count over total listed devices; e.g. onlineCount 3 with 10 devices in the
	 * registry gives the text 3在线/10.
	 */
	private void updateOnlineCountText()
	{
		routerCountView.setText(onlineCount+"在线/"+DeviceRegistry.getInstance().getDevices().size());
	}
	public static void refreshProhibitedDrawer(NetworkActivity_new a) {
		a.updateProhibitedDrawer();
	}
	/**
	 * Closes an open drawer, then hides it and removes the list's bottom padding when no devices
	 * are selected, or shows the count and leaves 85 px of bottom padding so the list's last rows
	 * stay above the drawer handle.
	 */
	private void updateProhibitedDrawer() {
		if(prohibitedDrawer!=null && prohibitedDrawer.isOpened())
		{
			prohibitedDrawer.close();
		}
		if (DeviceRegistry.getInstance().getSelectedDevices().length <= 0) {
		    prohibitedDrawer.setVisibility(View.INVISIBLE);
		    if(deviceList!=null)
			  deviceList.setPadding(0,0,0,0);
		} 
		else 
		{
			prohibitedCountView.setText("("
					+ DeviceRegistry.getInstance().getSelectedDevices().length
					+ ")");
			prohibitedDrawer.setVisibility(View.VISIBLE);
			if(deviceList!=null)
			  deviceList.setPadding(0,0,0,85);//allow space between bottom prohibited list
		}
		}

	public static void refreshProhibitedCount(NetworkActivity_new a) {
		a.updateProhibitedCount();
	}
	private void updateProhibitedCount()
	{
		prohibitedCountView.setText("("
				+ DeviceRegistry.getInstance().getSelectedDevices().length
				+ ")");
	}
		/**
		 * Takes the first MAC that NetUtils reports for the local IPv4 address; if that fails or
		 * no address text is found, readWifiInfo fills the same NetAPP fields from WifiManager
		 * instead. Nothing happens when no local IPv4 address is found.
		 */
		public static void detectNetworkAddress(NetworkActivity_new a)
		{
			InetAddress inetAddress = NetUtils.getLocalIpv4Address();
			String localIp = null;
			if (inetAddress != null) {
				localIp = inetAddress.getHostAddress();
				String address = null;
				try {
					address = NetUtils.getMacAddresses(inetAddress)[0].toUpperCase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if((address==null)|(localIp==null))
				{
					if(!a.readWifiInfo())
					  NetUtils.showToastShort("请检查WiFi网络");
				}
				else
				{
					a.app.setLocalIp(localIp);
					a.app.setLegacyName(address);
				}
			}
			
		}
     /**
      * Full rebuild after a scan, done under the ScanManager lock. The steps are: sort into online
      * and offline, drop blocked offline devices, persist online devices, re-sync prohibited rows,
      * restore unblocked ones, then close the database. Any exception is printed and the rebuild
      * stops there; the database is still closed and the scan still finished.
      */
     public static void rebuildDeviceList(NetworkActivity_new a) {

		try {
		synchronized(ScanManager.getInstance())
		{
			// deviceDb is fetched from NetAPP on first use and opened; the outer finally closes
			// it.
			a.openDatabase();//for initial operation
			ArrayList<DeviceInfo> onlineList = new ArrayList<DeviceInfo>();
			ArrayList<DeviceInfo> offlineList = new ArrayList<DeviceInfo>();
			// This local shadows the field of the same name; the field is used later by
			// onScanFinished for its own reordering.
			DeviceInfo selfDevice=null;
			int selfIndex=0;
			for (int i = 0; i < DeviceRegistry.getInstance().getDevices()
					.size(); i++) {
				DeviceInfo temp = DeviceRegistry.getInstance().getDevices().get(i);
				if (temp.onlineStatus.equals(NetUtils.offlineText)) {
					offlineList.add(temp);
				} else {
					onlineList.add(temp);
					// ScanManager.getMacAddress() identifies this phone, and selfIndex records its
					// position within onlineList.
					if(temp.mac.equals(ScanManager.getMacAddress()))//self device
					{
						selfDevice=DeviceRegistry.getInstance().getDevices().get(i);
						selfIndex=onlineList.size()-1;
					}
				}
			}
			// With the router-type flag set, the phone moves to the front of onlineList; e.g. [A,
			// self, B] with selfIndex 1 becomes [self, A, B].
			if(NetAPP.getInstance().isZteRouter()&&selfDevice!=null)
			{
				onlineList.remove(selfIndex);//the online list
				onlineList.add(0,selfDevice);//keep self device at the top
			}
			if(DeviceRegistry.getInstance().prohibitedMacs!=null)
			{
		    // For each prohibited MAC, one pass over offlineList removes an offline entry whose
		    // MAC appears in prohibitedMacs.
		    int size=DeviceRegistry.getInstance().prohibitedMacs.size();
		    for(int i=0;i<size;i++)
		    {
		    	String temp="";
		    	for(int j=0;j<offlineList.size();j++)
		    	{
		    		temp= offlineList.get(j).mac;
		      int index=DeviceRegistry.getInstance().prohibitedMacs.indexOf(temp);
		      if(index!=-1)//this device blocked
		    	 offlineList.remove(j);
		    	}

		    }
			}
			// The registry now holds online devices first, then the remaining offline ones.
			DeviceRegistry.getInstance().getDevices().clear();
			DeviceRegistry.getInstance().getDevices().addAll(onlineList);
			DeviceRegistry.getInstance().getDevices().addAll(offlineList);
			//refresh user device list
			a.notifyAdapters();// show the new list now
			// Only the local list is cleared; the registry holds its own references to the same
			// DeviceInfo objects.
			offlineList.clear();//discard

			// rebuild database

			for (int i = 0; i < onlineList.size(); i++) 
			{
				// A device with no row for this router and MAC is inserted with all its fields;
				// otherwise the first row's IP, time, trust state, name and icon are updated,
				// leaving vendor and prohibit time as stored.
				DeviceInfo dinfo = onlineList.get(i);
				Cursor cursor = null;
				try {
			cursor = a.deviceDb.queryDevicesByRouterAndDevice(a.bssid, dinfo.mac);

			if (cursor.getCount() <= 0) 
			{
				a.deviceDb.insertDevice(a.bssid, dinfo.mac, dinfo.ip, dinfo.name,
				dinfo.vendor, dinfo.lastSeen, dinfo.prohibitTime,
				dinfo.icon, dinfo.trustState, dinfo.onlineStatus);
			}
			else // the device exists
			{
				cursor.moveToFirst();
				int index = cursor.getInt(0);
				a.deviceDb.updateIpTimeStateNameBmp(index, dinfo.ip, 
				NetUtils.getCurrentTimeString(), dinfo.trustState,
				dinfo.name, dinfo.icon);
			}
				}catch(Exception e)
				{}
					finally{
						if(cursor!=null)	
						    cursor.close();
					}
			}
			onlineList.clear();
			// rebuild prohibitted database
			if(DeviceRegistry.getInstance().prohibitedMacs!=null)
			{
			// Order matters: selected devices are rebuilt from stored rows first, then
			// deleteProhibitedFromDb removes those rows for this router, and saveDevicesToDb
			// re-inserts each one as a disabled, offline row.
			DeviceRegistry.getInstance().clearSelectedDevices();
			a.addProhibitedDevices();// dynamic update
			a.deleteProhibitedFromDb();
			a.saveDevicesToDb();
			}
			// Runs even when prohibitedMacs is null, but returns early in that case.
			a.addDevicesFromDb();
        	}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.deviceDb.close();
			// Runs in finally, so the progress views are reset and autoScan lowered even after an
			// exception.
			a.onScanFinished();
		}
	
}
     /**
      * Restores devices stored as disabled for this router whose MAC is no longer in
      * prohibitedMacs: each is added to the registry as an offline, not-set device and its row
      * state becomes notSetText. Requires login, a non-null prohibitedMacs and an open deviceDb.
      */
     private void addDevicesFromDb() {
    	 if(!app.isLoggedIn())///not logged in
    	 {
    		 return;
    	 }
    	  if(DeviceRegistry.getInstance().prohibitedMacs==null)
    	    return;
 		Cursor cursor = null;
 		try
 		{
 			// Column 2 holds the device MAC compared against prohibitedMacs; a row still
 			// prohibited is left as it is.
 			cursor = deviceDb.queryDevicesByRouterAndState(bssid, NetUtils.disabledText);

 		if (cursor.getCount() > 0) 
 	     {
 			cursor.moveToFirst();
 			do{
				String mac = cursor.getString(2);
				int index=DeviceRegistry.getInstance().prohibitedMacs.indexOf(mac);
				if(index==-1)
				{
					String ip = cursor.getString(3);
					String name = cursor.getString(4);
					String vendor = cursor.getString(5);
					String findtime= cursor.getString(6);
					String prohibitedtime = cursor.getString(7);
					String bitmapname = cursor.getString(8);
					String trustState = NetUtils.notSetText;
					String onlinestatus=NetUtils.offlineText;
					DeviceInfo temp = new DeviceInfo(ip, mac);
					temp.name = name;
					temp.vendor = vendor;
					temp.lastSeen=findtime;
					temp.prohibitTime = prohibitedtime;
					temp.icon=bitmapname;
					temp.trustState = trustState;
					temp.onlineStatus=onlinestatus;
					temp.routerMac = bssid;
					DeviceRegistry.getInstance().addDevice(temp);
					notifyAdapters();
					int idx=cursor.getInt(0);
					deviceDb.updateState(idx, NetUtils.notSetText);
				}
			}while(cursor.moveToNext());
 		}
 		}catch(Exception e)
 		{}
			finally{
				if(cursor!=null)
					cursor.close();}
	
}
	public static void onScanFinished(NetworkActivity_new a) {
		a.onScanFinished();
	}
	/**
	 * Moves selfDevice to index 0 by swapping it with the current first entry; e.g. [A, B, self]
	 * becomes [self, B, A], while index 0 or -1 leaves the list alone.
	 */
	private void onScanFinished()
	{
		try {
			if(selfDevice!=null&&DeviceRegistry.getInstance().getDevices()!=null)
			{
		    int idx=DeviceRegistry.getInstance().getDevices().indexOf(selfDevice);
		    if(idx>0)
		    {
		    	DeviceInfo tempDevice=DeviceRegistry.getInstance().getDevices().get(0);
		    	DeviceRegistry.getInstance().getDevices().set(0, selfDevice);
		    	DeviceRegistry.getInstance().getDevices().set(idx, tempDevice);
		    	notifyAdapters();
		    }
			}
		        } catch (Exception e1) {
			          e1.printStackTrace();
		        }
		scanPercentView.setText("100%");
		scanProgress.setVisibility(View.INVISIBLE);
		updateLayout.setVisibility(View.GONE);
		updateOnlineCountText();
		updateProhibitedDrawer();
		// New devices are the registry size minus the rows loaded from the database; e.g. 12
		// listed after 9 loaded gives 3, and a result of zero or less shows no toast.
		int foundCount		= DeviceRegistry.getInstance().getDevices().size()-deviceCount;
		if (foundCount > 0) {
			NetUtils.showToastShort("新扫描到" + foundCount + "个设备，请标识...");
		}
		// Lowering autoScan lets the next startScan begin a full scan; NetAPP scanning is raised
		// only with the router-type flag set and a logged-in user.
		NetAPP.getInstance().autoScan = false;
		try {
		if (NetAPP.getInstance().isZteRouter()&& NetAPP.getInstance().isLoggedIn()) {
				NetAPP.getInstance().scanning = true;
				}
			} catch (Exception e) {
			e.printStackTrace();
		     }
	}
	public static void closeDeviceDb(NetworkActivity_new a) {
			a.deviceDb.close();	
		}
	public static void openDatabaseFor(NetworkActivity_new a) {
			a.openDatabase();
   }
	/**
	 * Takes the database helper from NetAPP once and opens it on every call; rebuildDeviceList and
	 * onDeviceFound close it after use.
	 */
	private void openDatabase() {
		if (deviceDb == null) {
			deviceDb = app.getDatabase();

		}
		deviceDb.open();
	}


	/**
	 * Deletes all rows for this router whose device MAC is in prohibitedMacs, one query per MAC; a
	 * failing query skips only that MAC.
	 */
	private void deleteProhibitedFromDb() 
	{
		for(int i=0;i<DeviceRegistry.getInstance().prohibitedMacs.size();i++)
		{
			String temp=DeviceRegistry.getInstance().prohibitedMacs.get(i);
		    Cursor cursor=null;
		    try{
		    	cursor = deviceDb.queryDevicesByRouterAndDevice(bssid, temp);
		    	if(cursor.getCount()>0)
		    	{
		    		cursor.moveToFirst();
		    		do{
		    			int index=cursor.getInt(0);
		    			deviceDb.deleteDevice(index);
		    		}while(cursor.moveToNext());
		    	}
		    }catch(Exception e)
		    {
		    	
		    }
			finally{
				if(cursor!=null)
					cursor.close();
			
			}
		}
	}

	/**
	 * Builds a disabled, offline DeviceInfo for each prohibited MAC and adds it to the selected
	 * devices, with prohibit and last-seen times set to now.
	 */
	private void addProhibitedDevices() 
	{
		for (int i = 0; i < DeviceRegistry.getInstance().prohibitedMacs.size(); i++)
		{
			String mac = DeviceRegistry.getInstance().prohibitedMacs.get(i);
			Cursor cursor =null;
			try{
				cursor = deviceDb.queryDevicesByDeviceMac(mac);
				// Details come from the first stored row for that MAC on any router; without one,
				// placeholders and an empty IP are used.
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					DeviceInfo temp = new DeviceInfo(
					cursor.getString(3), mac);
					temp.vendor = cursor.getString(5);
					temp.icon = cursor.getString(8);
					temp.lastSeen = NetUtils.getCurrentTimeString();
					temp.name = cursor.getString(4);
					temp.onlineStatus = NetUtils.offlineText;
					temp.trustState = NetUtils.disabledText;// disabled
					temp.routerMac = app.getBssid();
					temp.prohibitTime = NetUtils.getCurrentTimeString();
					DeviceRegistry.getInstance().addSelectedDevice(temp);
				} else
				{
					DeviceInfo temp = new DeviceInfo("", mac);
					temp.vendor = NetUtils.unknownVendorText;
					temp.icon =NetUtils.defaultIconName;
					temp.lastSeen = NetUtils.getCurrentTimeString();
					temp.name = NetUtils.unnamedDeviceText;
					temp.onlineStatus = NetUtils.offlineText;
					temp.trustState = NetUtils.disabledText;// disabled
					temp.routerMac = app.getBssid();
					temp.prohibitTime = NetUtils.getCurrentTimeString();
					DeviceRegistry.getInstance().addSelectedDevice(temp);
                    }
		}
		catch(Exception e)
		{}
		finally {
				if(cursor!=null)
					cursor.close();
				}
				updateProhibitedDrawer();
			  }
			
    }
	/**
	 * Inserts a disabled, offline row for this router for each selected device that has none yet;
	 * existing rows are left unchanged.
	 */
	private void saveDevicesToDb() {
		for (int i = 0; i < DeviceRegistry
				.getInstance().getSelectedDevices().length; i++) {
			DeviceInfo temp = DeviceRegistry
					.getInstance().getSelectedDevices()[i];
			Cursor cursor = null;
			
			try{
			
			cursor = deviceDb.queryDevicesByRouterAndDevice(
					bssid, temp.mac);
			if (cursor.getCount() <= 0) {// save the device
				deviceDb.insertDevice(bssid,
						temp.mac, temp.ip, temp.name,
						temp.vendor, temp.lastSeen,
						temp.prohibitTime,
						temp.icon,
						NetUtils.disabledText,
						NetUtils.offlineText);
			}
			
		}catch(Exception e)
		{}
			finally {
				if(cursor!=null)
					cursor.close();
				}
			}
	}


	/**
	 * Merges one scanned host into the registry: an existing entry found by indexOfDevice is
	 * updated in place unless it is already online, and a new one takes a stored name and icon
	 * from the database before being added.
	 */
	public final void onDeviceFound(final HostInfo ht) 
	{//add each new item to the list
			int dindex = -1;
			DeviceInfo dt = new DeviceInfo(ht.ip, ht.mac);
			DeviceInfo temp;
			
			System.out.println("-----GPF----"+"info.ip="+ht.ip+";"+"local ip="+app.getLocalIp());
              if(ht.mac.equals(ScanManager.getMacAddress()))//my phone
              {
            	  dt.name = "我的设备"+"(" + Build.MODEL + ")";//as alias
            	  selfDevice=dt;
            	  if (!assignIconByVendor(dt,ht.vendor,ht.osName,ht.mac))
            	  {
            	   DisplayMetrics dm= new DisplayMetrics();
            	   WindowManager wm=(WindowManager) this.getSystemService(WINDOW_SERVICE);
            	   wm.getDefaultDisplay().getMetrics(dm);
             		double x = Math.pow(dm.widthPixels,2);
            	 	double y = Math.pow(dm.heightPixels,2);
             		double screenInches = Math.sqrt(x + y)/(160*dm.density);// diagonal
            	 	// Diagonal in inches is pixel diagonal over 160 times density; e.g. 1080x1920
            	 	// px at density 3.0 gives about 2203 / 480 ≈ 4.6, so ic_phone.
            	 	if(screenInches>6.0)// pad
            	 	{
            	 		dt.icon = "ic_pad";
            	 	}
            	 	else
            	 	{
            	 		dt.icon = "ic_phone";
            	 	}
            	}
              }
              else//other phones
              {
            	  if(!assignIconByVendor(dt,ht.vendor,ht.osName,ht.mac))
            	  {
            		 dt.icon = "ic_newgeneric";
            	  }
            	  if(ht.hostname!=null)
            	    dt.name = ht.hostname;
            	    else
            		  dt.name=NetUtils.unnamedDeviceText;
              }
			dt.lastSeen = NetUtils.getCurrentTimeString();
			dt.trustState = NetUtils.notSetText;
			if(ht.vendor==null)
				dt.vendor = NetUtils.unknownVendorText;
			else
				dt.vendor = ht.vendor;
			dt.onlineStatus = NetUtils.onlineText;
			dt.prohibitTime = "0";
			dt.connectionType = ht.type;
			dt.routerMac = app.getBssid();
			// Whether this host is already listed is decided by DeviceRegistry.indexOfDevice.
			dindex = DeviceRegistry.getInstance().indexOfDevice(dt);

		if (dindex != -1) {
			temp = DeviceRegistry
					.getInstance().getDevices().get(dindex);
			if (selfDevice == dt)// the phone is already listed: that entry goes to the top
				selfDevice = temp;
			// Returning here keeps a host that was already reported from counting toward
			// onlineCount a second time.
			if (temp.onlineStatus.equals(NetUtils.onlineText)) {// already found
				return;
			}
			DeviceRegistry.getInstance()
					.getDevices().get(dindex).onlineStatus = NetUtils.onlineText;
			DeviceRegistry.getInstance()
					.getDevices().get(dindex).ip = ht.ip;
			if(ht.vendor!=null)
			DeviceRegistry.getInstance().
			getDevices().get(dindex).vendor = ht.vendor;
			DeviceRegistry.getInstance()
					.getDevices().get(dindex).lastSeen = NetUtils.getCurrentTimeString();
			// Only a still-unnamed entry takes the hostname, and never for the phone's own IP
			// (app.getLocalIp(), set by readWifiInfo), so user-given names survive rescans.
			if ((ht.hostname!=null)
							& !ht.ip.equals(app.getLocalIp())	& temp.name.equals(NetUtils.unnamedDeviceText)) {
					DeviceRegistry
							.getInstance().getDevices().get(dindex).name = ht.hostname;
				}
			if(ht.speed!=null)
			    DeviceRegistry.getInstance().
			    getDevices().get(dindex).speed=ht.speed;
			if(ht.type!=null)
			    DeviceRegistry.getInstance().getDevices().get(dindex).connectionType=ht.type;
		} else {
			// Database access uses the same ScanManager lock as rebuildDeviceList, so this open
			// and close cannot interleave with a rebuild.
			synchronized(ScanManager.getInstance())//search database for add
			{
				Cursor cursor = null;
				try{
			openDatabase();
			cursor = deviceDb.queryDevicesByDeviceMac(dt.mac);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// Takes the first stored name that is not the placeholder, for this device MAC
					// on any router.
					String storedName=cursor.getString(4);
					if(!storedName.equals(NetUtils.unnamedDeviceText))
					{
						dt.name=storedName;
						break;
					}
				} while (cursor.moveToNext());
				// The cursor is rewound so the icon search sees all rows again, independent of
				// where the name search stopped.
				cursor.moveToFirst();
				do{
					String bmp=cursor.getString(8);
					if(!(bmp.equals(NetUtils.defaultIconName)))
					{
						dt.icon=bmp;
						break;
					}
				}while (cursor.moveToNext());
			}
			deviceDb.close();
		}catch(Exception e)
		{}
		finally{
			if(cursor!=null)
			cursor.close();}
			}
			DeviceRegistry.getInstance().addDevice(dt);
		}
		// onlineCount grows only once the list and adapter exist, for new hosts and for entries
		// that just turned online.
		if ((deviceAdapter != null)&(deviceList != null)) {
			notifyAdapters();
			onlineCount++;
			updateOnlineCountText();
		}

	}

	public static void saveRouterPrefsFor(NetworkActivity_new a) {
		a.saveRouterPrefs();
	}
	/**
	 * commit writes synchronously, under the same keys onCreate reads back.
	 */
	private void saveRouterPrefs() {
		SharedPreferences.Editor editor = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();
		editor.putString(NetUtils.routerNameKey, ssid);
		editor.putString(NetUtils.routerIpKey,gatewayIp);
		editor.putString(NetUtils.routerMacKey,bssid);
		editor.commit();
	}

	/**
	 * Marks the app as in background and clears its scanning flag; onResume clears only the
	 * background flag.
	 */
	@Override
	public void onPause() {
		super.onPause();
		NetAPP.getInstance().scanning = false;
		NetAPP.getInstance().inBackground = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		NetAPP.getInstance().inBackground = false;
		// Stops the scanner when a callback exists, except on the first resume after onCreate; the
		// list and drawer are refreshed each time.
		if (scanCallback != null&&(!firstResume))
			ScanManager.getInstance().stop();
		firstResume=false;
		notifyAdapters();
		updateProhibitedDrawer();
		
	}

	public static void initListViewFor(NetworkActivity_new a) {
		a.initListView();
	}
	/**
	 * Creates the device adapter with the shared uiHandler and attaches the group-expand and
	 * long-click listeners.
	 */
	private void initListView() {

		updateOnlineCountText();
		System.out.println("-----GPF---InitlistView");
		deviceList = (ExpandableListView) this.findViewById(R.id.list_device);
		deviceAdapter = new DeviceListAdapter(this, uiHandler);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setGroupIndicator(null);
		deviceList.setOnGroupExpandListener(new GroupExpandListener(this));
		deviceList.setOnItemLongClickListener(new RecordLongClickListener(this));
		
	} 
		@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("----GPF----networkActivity-onDestroy");
	}

	/**
	 * Reads SSID, phone MAC, phone IP, gateway and BSSID and pushes them to NetAPP; returns false
	 * with a toast when SSID, phone MAC or BSSID is null, after any earlier fields in this order
	 * were already updated.
	 */
	@SuppressLint("DefaultLocale") private boolean readWifiInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiConnected = isWifiReady();
		if (!wifiConnected) {
			return false;
		} else if (wifiManager != null) 
		{
			wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
			if (ssid==null) {//no network
				NetUtils.showToastShort("请用户检查WiFi网络");
				return false;
			}
			else {
				app.setLegacyTitle(ssid);

			}
			if (wifiInfo.getMacAddress()==null) {// no network
				NetUtils.showToastShort("请用户检查WiFi网络");
			return false;
			} else {
				app.setLegacyName(wifiInfo.getMacAddress().toUpperCase());
				// IpAddress.intToIp turns WifiInfo's integer address into dotted text.
				app.setLocalIp(IpAddress.intToIp(wifiInfo.getIpAddress()));
				DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

				gatewayIp = IpAddress.intToIp(dhcpInfo.gateway);
				String routerMac = wifiInfo.getBSSID();
				if (routerMac==null) {// no network
					NetUtils.showToastShort("请用户检查WiFi网络");
				return false;
				} else {
					bssid=routerMac.toUpperCase();
					app.setBssid(bssid);
					IpAddress.intToIp(dhcpInfo.netmask);
					return true;
				}
			}

		} else {
			return false;
		}
	}
	/**
	 * Wi‑Fi counts as ready only when it is enabled and the connection has a non-zero IP address;
	 * a null WifiInfo counts as address 0.
	 */
	public final boolean isWifiReady()
	{
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifiManager.getConnectionInfo();
		int ipAddress=0;
		if(info!=null)
		  ipAddress=info.getIpAddress();
		if(wifiManager.isWifiEnabled()&&(ipAddress!=0))
		  return true;
			else
			return false;		
	}
    /**
     * Updates only currentBssid; unlike readWifiInfo it leaves ssid, bssid and NetAPP untouched,
     * and it returns false with a toast when Wi‑Fi is not ready or no BSSID is reported.
     */
    @SuppressLint("DefaultLocale") public final boolean fetchBssid()//get new network status
	{
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!isWifiReady()) {
			NetUtils.showToastShort(NetUtils.noWifiMessage);
			return false;
		} else if (wifiManager != null) 
		{
			WifiInfo info=wifiManager.getConnectionInfo();
			if(info!=null&&info.getBSSID()!=null)
			{
			String mac=info.getBSSID().toUpperCase();
			if (mac==null) {// no network
				NetUtils.showToastShort("请检查WiFi网络");
				return false;
			} 
			else
			{
				currentBssid=mac;
				return true;
			}
			}
			else
			{
				NetUtils.showToastShort("请检查WiFi网络");
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * With the drawer open a back press only closes it; otherwise the scan is stopped, the shared
	 * registry emptied, references dropped, and the activity finished with a slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		  if(prohibitedDrawer.isOpened())
		  {
			  System.out.println("------GPF---"+"press back-draw is open-close first");
			  prohibitedDrawer.close();
		  }
		  else
		  {
			  if(scanCallback!=null)
			  {
				  System.out.println("-----GPF----"+"stop scan");
				  ScanManager.getInstance().stop();
				  scanCallback=null;
			  }
			  if(legacyListCallback!=null)
			  {
				  legacyListCallback=null;
			  }
			  DeviceRegistry.getInstance().clearDevices();
			  DeviceRegistry.getInstance().clearSelectedDevices();
			  if(deviceAdapter!=null)
			  {	deviceAdapter.notifyDataSetChanged();
			  NetAPP.getInstance().autoUpload=false;
			   NetAPP.getInstance().pollInterval=-1;}
			  if(deviceDb!=null)
			  {
				  deviceDb=null;
			  }
			  if(deviceAdapter!=null)
			  {
				  deviceAdapter=null;
				  deviceList=null;
			  }
			  if(prohibitedAdapter!=null)
			  {
				  prohibitedAdapter=null;
				  prohibitedList=null;
			  }
			  // The pending refreshRunnable is removed before handler is set to null, so a queued
			  // run is dropped.
			  if(handler!=null)
			  {
				  handler.removeCallbacks(refreshRunnable);
				  handler=null;
			  }
			  if(loadTask!=null)
			  {
				 loadTask.cancel(true);
				 loadTask=null;
			  }
			  NetAPP.getInstance().scanning=false;
			  System.gc();
			  this.finish();
			  overridePendingTransition(0, R.anim.push_right_out);
		  }
}
	/**
	 * Returns false after a toast when no BSSID can be read, or when a login BSSID exists and
	 * differs from the current one, which also logs the user out; e.g. login on router A while
	 * connected to router B gives false.
	 */
	public static boolean checkNetworkReady(NetworkActivity_new a){
		if (!a.fetchBssid()) {
			NetUtils.showToastShort("请检查网络连接！");
			return false;
		} else if (((a.app.getLoginBssid()!=null))&(a.currentBssid!=null)
				&&(!a.app.getLoginBssid().equals(a.currentBssid))) {
			NetUtils.showToastShort("您切换了WiFi，请登录！");
			a.app.setLoggedIn(false);
			return false;
		}
		else
		return true;
}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the swipe detector first, then dispatches normally so child views
		// still receive it.
		gestureDetector.onTouchEvent(ev);//pass to gestureDetector control
		return super.dispatchTouchEvent(ev);
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {   
        return gestureDetector.onTouchEvent(event);   
} 	
	/**
	 * Sets di.icon and returns true for the first matching rule, in order: a fixed MAC prefix,
	 * vendor names in Chinese, lower-cased vendor names, then os equal to Windows; null di or
	 * vendor returns false unchanged. mac must have at least eight characters for substring.
	 */
	private static boolean assignIconByVendor(DeviceInfo di, String vendor,
			String os,String mac)// return true if the device vendor is recognized, false otherwise
	{
		if ((di == null) | (vendor == null)) {
			return false;
		}
		else {
			if (vendor == null)
				return false;
			// Locale.US keeps lower-casing independent of the device locale, so the ASCII vendor
			// checks below match the same way everywhere.
			String temp = vendor.toLowerCase(Locale.US);
			if(mac!=null)
			{
			String prefix=mac.substring(0, 8);
			if(prefix!=null&& "00:08:22".equals(prefix))
			{
				di.icon = "netscan_xiaomi";
				return true;			
			}
			}
			// These checks use the original vendor text, since Chinese names have no case to fold.
			if (vendor.contains("小米")||vendor.contains("红米")) {
				di.icon = "netscan_xiaomi";
				return true;
			} else if (vendor.contains("苹果")) {
				di.icon = "netscan_iphone";
				return true;
			} else if (vendor.contains("华为")) {
				di.icon = "netscan_huawei";
				return true;
			} else if (vendor.contains("三星")) {
				di.icon = "netscan_samsung";
				return true;
			} else if (vendor.contains("联想")) {
				di.icon = "netscan_lenovo";
				return true;
			} else if (vendor.contains("诺基亚")) {
				di.icon = "netscan_nokia";
				return true;
			} else if (vendor.contains("中兴")) {
				di.icon = "netscan_zte";
				return true;
			} else if (vendor.contains("魅族")) {
				di.icon = "netscan_meizu";
				return true;
			} else if (vendor.contains("酷派")) {
				di.icon = "netscan_coolpad";
				return true;
			} else if (temp.contains("oneplus")) {
				di.icon = "netscan_oneplus";
				return true;
			} else if (temp.contains("xiaomi")) {
				di.icon = "netscan_xiaomi";
				return true;
			} else if (temp.contains("htccorporation")) {
				di.icon = "netscan_htc";
				return true;
			} else if (temp.contains("apple")) {
				di.icon = "netscan_iphone";
				return true;
			} else if (temp.contains("lgelectronics")) {
				di.icon = "netscan_lg";
				return true;
			} else if (temp.contains("oppo")) {
				di.icon = "netscan_oppo";
				return true;
			} else if (temp.contains("bbk") || temp.contains("vivo")) {
				di.icon = "netscan_vivo";
				return true;
			} else if (temp.contains("gionee")) {
				di.icon = "netscan_jinli";
				return true;
			} else if (temp.contains("yulong") || temp.contains("coolpad")) {
				di.icon = "netscan_coolpad";
				return true;
			} else if (temp.contains("lenovo")) {
				di.icon = "netscan_lenovo";
				return true;
			} else if (temp.contains("samsung")) {
				di.icon = "netscan_samsung";
				return true;
			} else if (temp.contains("meizu")) {
				di.icon = "netscan_meizu";
				return true;
			} else if (temp.contains("sony")) {
				di.icon = "netscan_sony";
				return true;
			} else if (temp.contains("zte")) {
				di.icon = "netscan_zte";
				return true;
			} else if ("Windows".equals(os)) {
				di.icon = "pc_new";
				return true;
			} else {
				return false;
			}
		}
	}
}
