/*
 * Picks and drives a device scan for the connected Wi-Fi network and holds the results it shares
 * with ScanResultHandler. start chooses one source: the router map request 5513 on the router-map
 * kind, request 1109 when logged in with that page cached, or a local sweep. The scanning flag,
 * listener, hosts and ipEntries are package state that ScanResultHandler reads and updates on the
 * main thread, and reset ends a sweep. Static helpers read Wi-Fi details, look up vendors in a
 * bundled OUI table and keep a properties file of SSIDs that were logged into.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Process-wide singleton that sends a scan to one of three sources: the router's device map, the
 * router's cached device list (page 1109), or a local IP sweep on a NetScanner thread. Sweep
 * results reach the listener through ScanResultHandler.
 */
public final class ScanManager {
	/**
	 * Static and loaded lazily by getVendor under the instance lock.
	 */
	private static Properties ouiProperties = null;
	 private static ScanManager instance = null;

	    /**
	     * True from start until reset or, on the router-map path, stop. While false,
	     * ScanResultHandler drops incoming messages and start may begin a new scan.
	     */
	    boolean scanning = false;
	    /**
	     * Cleared by ScanResultHandler when a sweep ends with 902 or 908; until then found hosts
	     * are not added to hosts.
	     */
	    boolean firstScan = true;

	    /**
	     * Reused across sweeps until reset sets it to null.
	     */
	    private NetScanner scanThread = null;
	    /**
	     * Replaced on each accepted start and read by ScanResultHandler for every message.
	     */
	    ScanListener listener = null;
	    private Handler handler;
	    /**
	     * ScanResultHandler matches each found host against these entries and marks a match
	     * online; on 902, online entries with details are logged.
	     */
	    public ArrayList<DeviceEntry> ipEntries = new ArrayList<DeviceEntry>();
	    // 指示已扫描完的主机
	    public ArrayList<HostInfo> hosts = new ArrayList<HostInfo>();
	    /**
	     * MACs already returned or ruled out by filterNewHosts. They are kept across calls until
	     * clearSeen, so each device is returned as new at most once.
	     */
	    private HashMap<String, HostInfo> seenMacs = new HashMap<String, HostInfo>();
	    static {
            // Initialize singleton
            instance = new ScanManager();
        }
	    /**
	     * Runs once, from the static initializer, so the process has a single result handler.
	     */
	    @SuppressLint("HandlerLeak") 
	    private ScanManager() {
	        // Clears the shared OUI table so that getVendor loads it again on first use.
	        ouiProperties = null;
	        // Bound to the main looper so that messages posted from scan threads are handled on
	        // the UI thread.
	        handler = new ScanResultHandler(this, Looper.getMainLooper());
	    }
	    
	    public static ScanManager getInstance() {
            return instance;
        }
	    
	    /**
	     * The main-thread handler that turns posted scan messages into listener calls.
	     */
	    public final Handler getHandler() {
	         return handler;
	    }
	    
	    /**
	     * Stays true until the first sweep ends, so callers can tell whether hosts has been filled
	     * yet.
	     */
	    public final boolean isFirstScan() {
	    	 return firstScan;
    	}
	    
	    /**
	     * Returns false and does nothing when Wi-Fi is not connected or a scan is already running.
	     * Otherwise it starts exactly one source and returns true.
	     */
	    public final boolean start(ScanListener listener) {
	        // Both checks come first, so a call during a running scan changes neither the listener
	        // nor the source.
	        if (isWifiConnected() && !scanning) {
	        	// Clears the flag HostProbe.scanPorts sets after running out of file handles, so
	        	// each new scan tries port probing again.
	        	NetAPP.getInstance().setPortScanDisabled(false);
	            this.listener = listener;
	            scanning = true;
	            // Router-map path: the answer comes through a callback given this manager, and no
	            // sweep thread is used.
	            if (NetAPP.getInstance().isZteRouter()) {
	                RequestManager.getInstance().sendMapRequest(null, 5513, null, new ZteDeviceCallback(this));
	            } else {
	                // If either condition fails, the local sweep below runs instead.
	                if (NetAPP.getInstance().isLoggedIn()
	                        && RouterHelper.isPageCached(1109)) {
	                		//已经登陆并且有cache，请求设备列表
	                    RequestManager.getInstance().sendRequest(null, 1109, null, new DeviceListCallback(this));
	                } else {
	                    startIpScan();
	                }
	            }
	            // true only means a source was started; results arrive later through the listener.
	            return true;
	        }
	        return false;
	    }
	    /**
	     * Does not check or set scanning itself; start sets it first. Called while scanning is
	     * false, every message from the sweep is dropped by ScanResultHandler.
	     */
	    public final void startIpScan() {
	        
	        // Drops cached hosts last seen 15 s or more ago. The index steps back after each
	        // removal so the element shifted into slot i is still checked. At now=20000, a host
	        // seen at 5000 goes and one seen at 6000 stays.
	        long now = System.currentTimeMillis();
	        for (int i = 0; i < hosts.size(); i++) {
	        	//缓存时间超过15秒，移除缓存
	            if (now - hosts.get(i).lastSeen >= 15000) {
	                hosts.remove(i);
	                i--;
	            }
	        }
	        // The thread is created on demand and reused. reset() clears it, so the next sweep
	        // gets a fresh thread.
	        if (scanThread == null) {
	            scanThread = new NetScanner("ScanIP's Main Thread");
	            scanThread.start();
	        }
	        // Waits for the thread to be ready before its handler is used.
	        scanThread.waitUntilReady();
	        // 901 starts the sweep on the scan thread; stop() sends 900 to end it.
	        scanThread.getHandler().sendMessage(scanThread.getHandler().obtainMessage(901));
	    }

	    /**
	     * Does nothing when not scanning. On the router-map path only the flag is cleared, because
	     * no local thread is involved.
	     */
	    public final void stop() {
	        if (scanning) {
	            if (NetAPP.getInstance().isZteRouter()) {
	                scanning = false;
	            } else {
	                // With no thread yet only reset runs. Otherwise 900 is sent before reset drops
	                // the reference, so the running thread still receives it, and reset clears
	                // scanning at once so anything it posts afterwards is dropped.
	                if (scanThread != null) {
	                    scanThread.waitUntilReady();
	                    scanThread.getHandler().sendMessage(scanThread.getHandler().obtainMessage(900));
	                }
	                // Reset
	                reset();
	            }
	        }
	    }
	    /**
	     * Returns null for null or empty input. Otherwise it returns hosts that are not the access
	     * point, the gateway or this phone, are not in the device database, were not seen before,
	     * and are not kind 1 or 2. The list stays empty unless inBackground is set and a BSSID or
	     * gateway IP is known. Hosts with a null MAC are ignored.
	     */
	    public final ArrayList filterNewHosts(ArrayList input) {
	    	DeviceDao database = null;
	        ArrayList output = new ArrayList();
	        if (input == null || input.size() == 0) {
	            return null;
	        }
	        //bssid wifi路口的mac
	        String bssid = getBssid();
	        //mac 手机的mac
	        String mac = getMacAddress();

	        // When both the BSSID and the gateway are null the loop is skipped and an empty list
	        // is returned.
	        String gateway = getGatewayIp();
	        if (bssid != null || gateway != null) {
	        	//同步，一个时间点只能执行一个
	            synchronized (ScanManager.instance) {
	                database = NetAPP.getInstance().getDatabase();
	                if (NetAPP.getInstance().inBackground) {
	                    try {
	                        database.open();
	                        // 判定最终的输出。主要是判断是否存在数据库中
	                        for (int i = 0; i < input.size(); i++) {
	                            HostInfo host = (HostInfo) input.get(i);
	                            // equalsIgnoreCase returns false for a null argument, so when the
	                            // BSSID or gateway is unknown only the other one excludes hosts.
	                            if (host.mac != null) {
	                                // Hosts matching the access point MAC or the gateway IP are
	                                // marked seen but never returned.
	                                if (!host.mac
	                                        .equalsIgnoreCase(bssid)
	                                        && !host.ip
	                                                .equalsIgnoreCase(gateway))// 网关修正
	                                {
	                                    if (mac != null
	                                            && host.mac
	                                                    .equalsIgnoreCase(mac)) // 手机自己
	                                    {
	                                        // This phone is marked seen so it is never reported as
	                                        // new.
	                                        seenMacs.put(host.mac, host);
	                                    } else {
	                                        // A host already stored under this MAC counts as known
	                                        // and is not returned.
	                                        Cursor known = database.queryDevicesByDeviceMac(host.mac);
	                                        // Hosts of kind 1 or 2 and hosts already in the
	                                        // database are not added to seenMacs, so they are
	                                        // checked again on every call. Example: a kind 0 MAC
	                                        // absent from the database is returned and recorded;
	                                        // in the next call it is found in seenMacs and skipped
	                                        // even if it was never saved.
	                                        if (known.getCount() <= 0
	                                                && seenMacs.get(host.mac) == null
	                                                && host.kind != 1 && host.kind != 2) {
	                                            // 不在数据库中且不存在重复
	                                            output.add(host);
	                                            seenMacs.put(host.mac, host);
	                                        }
	                                        known.close();
	                                    }
	                                } else {
	                                    seenMacs.put(host.mac, host);
	                                }
	                            }
	                        }
	                        database.close();
	                    } catch (Exception e) {
	                        // An exception ends the loop; hosts added before it are still
	                        // returned.
	                        e.printStackTrace();
	                    }
	                }
	            }

	        }

	        // 临时结果
	        for (int i = 0; i < output.size(); i++) // 对正常结果进行统一显示
	        {
	            // Prints each new MAC to standard output; the result is not affected.
	            System.out.println("--YF--strangelistmac:"
	                    + ((HostInfo) output.get(i)).mac);
	        }
	        return output;
	    }
	   
	    /**
	     * Forgets earlier results so filterNewHosts can return the same devices again.
	     */
	    public final void clearSeen() {
	        seenMacs.clear();
	    }

	    /**
	     * Runs when a sweep ends or is stopped. The next startIpScan creates a new thread.
	     */
	    final void reset() {
	        scanning = false;
	        scanThread = null;
	    }

	    //判断wifi是否连接
	    public static final boolean isWifiConnected() {
	        // Three conditions must hold: the active network is Wi-Fi, a BSSID is known and the
	        // connection info gives a non-null SSID.
	        ConnectivityManager conman = (ConnectivityManager) NetAPP
	                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = conman.getActiveNetworkInfo();
	        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
	                && getBssid() != null) {
	        	//获取wifi管理员
	            WifiManager wifiManager = (WifiManager) NetAPP.getInstance()
	                    .getSystemService(Context.WIFI_SERVICE);
	            //获取wifi连接信息
	            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            String ssid = null;
	            if (wifiInfo != null) {
	                ssid = wifiInfo.getSSID();
	            }
	            if (ssid != null) {
	                return true;
	            }
	        }
	        System.out.print("WiFi is not active.");
	        return false;
	    }

	    /**
	     * Looks up the vendor by the first three MAC octets with separators dropped:
	     * "AA:BB:CC:11:22:33" gives key "AABBCC". Returns null for null input, MACs shorter than 8
	     * characters, unknown prefixes or a failed table load.
	     */
	    public final String getVendor(String mac) {
	        InputStream in = null;
	        // At least 8 characters are needed because the key takes characters 0-1, 3-4 and 6-7.
	        if (mac == null || mac == "" || mac.length() < 8) {
	            return null;
	        }
	        // The table is shared and loaded once. The lock keeps two threads from loading it
	        // together.
	        synchronized (this) {//mac
	            if (ouiProperties == null) {
	                // Assigned before loading, so a failed load is not retried; later lookups see
	                // whatever was read.
	                ouiProperties = new Properties();
	                try {
	                    in = NetAPP.getInstance().getResources().openRawResource(R.raw.ethouissrc);
	                    ouiProperties.load(in);
	                } catch (Exception e) {
	                    System.out.println("Open resource file failed : raw/ethouissrc.properties");
	                    e.printStackTrace();
	                    return null;
	                } finally {
	                    try {
	                        if (in != null) {
	                            in.close();
	                        }
	                    } catch (IOException e) {
	                    }
	                }
	            }
	            // Positions 2 and 5 are skipped as separators, so "AA-BB-CC" and "AA:BB:CC" give
	            // the same key. Letter case is kept as given, and Properties keys are
	            // case-sensitive, so it must match the table's keys.
	            String key = mac.substring(0, 2) + mac.substring(3, 5) + mac.substring(6, 8);
	            String value = ouiProperties.getProperty(key);
	            if (value != null) {
	                try {
	                    // Properties.load reads bytes as ISO 8859-1, so the value is re-decoded
	                    // from those bytes as UTF-8 to get non-Latin vendor names.
	                    value = new String(value.getBytes("ISO8859-1"), "utf-8");
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	            }
	            return value;
	        }
	    }

	    /**
	     * Every element must be a DeviceEntry. The writer is closed even if a write throws.
	     */
	    public static void writeIpList(ArrayList hostinfos) {
	        // A ClassCastException from an element that is not a DeviceEntry is caught and
	        // printed, ending the writes early; the writer is still closed below.
	        ResultWriter logWriter = null;
	        try {
	            logWriter = new ResultWriter();
	            for (int i = 0; i < hostinfos.size(); i++) {
	                DeviceEntry host = (DeviceEntry) (hostinfos.get(i));
	                logWriter.write(host.ip, host.mac);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        if (logWriter != null) {
	            logWriter.close();
	        }
	    }

	    /**
	     * Gateway as a dotted string from DHCP info, or null when there is none.
	     */
	    public static String getGatewayIp() {
	        WifiManager wManager = (WifiManager) NetAPP.getInstance().getSystemService(Context.WIFI_SERVICE);
	        DhcpInfo dhcpInfo = wManager.getDhcpInfo();
	        if (dhcpInfo != null) {
	            // DhcpInfo stores addresses as ints; intToIp turns them into the dotted form that
	            // filterNewHosts compares with host.ip.
	            return IpAddress.intToIp(dhcpInfo.gateway);
	        }
	        return null;
	    }

	    /**
	     * Same conversion as getGatewayIp, applied to this phone's own address.
	     */
	    public static String getLocalIp() {
	        WifiManager wManager = (WifiManager) NetAPP.getInstance().getSystemService(Context.WIFI_SERVICE);
	        DhcpInfo dhcpInfo = wManager.getDhcpInfo();
	        if (dhcpInfo != null) {
	            return IpAddress.intToIp(dhcpInfo.ipAddress);
	        }
	        return null;
	    }

	    /**
	     * Uppercased with the US locale so it compares equal to uppercased host MACs.
	     */
	    public static String getBssid() {
	        WifiManager wManager = (WifiManager) NetAPP.getInstance().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wManager.getConnectionInfo();
	        if (wifiInfo != null) {
	            if (wifiInfo.getBSSID() != null) {
	                return wifiInfo.getBSSID().toUpperCase(Locale.US);
	            }
	            return null;
	        }
	        return null;
	    }

	    public static String getMacAddress() {
	        WifiManager wManager = (WifiManager) NetAPP.getInstance().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wManager.getConnectionInfo();
	        if (wifiInfo != null) {
	            // Same casing as getBssid, so host MACs can be matched against it.
	            return wifiInfo.getMacAddress().toUpperCase(Locale.US);
	        }
	        return null;
	    }

	    /**
	     * Marks the SSID as logged in by storing "1" under it. Existing entries are read first so
	     * they survive the rewrite. A null SSID is ignored.
	     */
	    public static void markLoginRouter(String ssid) {
	        if (ssid == null) {
	            return;
	        }
	        // The whole file is read, one key is set and the whole file is written back. Example:
	        // a file holding HomeNet=1 and a call with Office ends with both keys set to "1"; a
	        // second call for Office changes no key.
	        Properties property = new Properties();
	        File writeFile = null;
	        FileOutputStream fos = null;
	        File appFile = NetAPP.getInstance().getFilesDir();
	        // When getFilesDir returns null nothing is marked.
	        if (appFile != null) {
	            writeFile = new File(appFile.getAbsolutePath() + "/loginrouterinfo.properties");
	            // Created when missing so the load below has a file to read.
	            if (!writeFile.exists()) {
	                try {
	                    // A failed create is only logged; the FileInputStream below then throws
	                    // FileNotFoundException, which the IOException handler catches, and the
	                    // mark is not stored.
	                    writeFile.createNewFile();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            try {
	                FileInputStream fis = new FileInputStream(writeFile);
	                property.load(fis);
	                fis.close();
	                property.setProperty(ssid, "1");
	                // Opened only after the read stream is closed, because opening for writing
	                // truncates the file.
	                fos = new FileOutputStream(appFile.getAbsolutePath() + "/loginrouterinfo.properties");
	                property.store(fos, "info");
	                fos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

	    /**
	     * True only when the file maps the SSID to "1", in any case. False for a null SSID, a
	     * missing file or a read error.
	     */
	    public static boolean isLoginRouter(String ssid) {
	        if (ssid == null) {
	            return false;
	        }
	        Properties prop = new Properties();
	        File file = null;
	        File appPath = NetAPP.getInstance().getFilesDir();
	        if (appPath != null) {
	            file = new File(appPath.getAbsolutePath() + "/loginrouterinfo.properties");
	            // A missing file means no SSID was marked, and nothing is created here.
	            if (file.exists()) {
	                try {
	                    FileInputStream fis = new FileInputStream(file);
	                    prop.load(fis);
	                    fis.close();
	                    String loginInfo = prop.getProperty(ssid, null);
	                    if (loginInfo != null && loginInfo.equalsIgnoreCase("1")) {
	                        return true;
	                    }
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return false;
	    }
	}
