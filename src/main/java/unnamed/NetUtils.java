/*
 * Everything is static; the only shared data are the properties files that isInList and addToList
 * read and rewrite, keyed by the BSSID that ScanManager reports. Toasts go through the application
 * context and are posted to the main looper when requested from a worker thread. The state texts
 * are compared with equals against values in DeviceInfo and the device table.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Texts stored in the device table and shown on screen, preference keys of the saved router, the
 * icon choices of ImageGridActivity, toasts, and small time, address and file-flag helpers.
 */
public final class NetUtils {
    /**
     * These state texts are written to the database and matched with equals elsewhere, so changing
     * one stops rows saved earlier from matching.
     */
    public static final String onlineText = "在线";
    public static final String offlineText = "离线";
    public static final String trustedText = "信任";
    public static final String disabledText = "禁用";
    public static final String notSetText = "未设置";
    public static final String unnamedDeviceText = "未知设备";
    public static final String unknownVendorText = "未知厂商";
    /** the icon onDeviceFound gives a device whose vendor is not recognised */
    public static final String defaultIconName = "ic_newgeneric";
    public static final String noWifiMessage = "WiFi未连接，请先连接WiFi网络";

    public static final String routerNameKey = "ROUTER_NAME";
    public static final String routerIpKey = "ROUTER_IP";
    public static final String routerMacKey = "ROUTER_MAC";

    /** drawable names of the icon picker, labelled by deviceTypeNames in the same order */
    public static final String[] drawableNames = { "ic_phone", "ic_pad", "pc_new", "ic_laptop", "ic_tv", "ic_box",
            "ic_router", "ic_camera", "ic_printer", "ic_newgeneric" };
    /**
     * This must keep the length and order of drawableNames, since the grid indexes both arrays by
     * the same position.
     */
    public static final String[] deviceTypeNames = { "手机", "平板", "电脑", "笔记本", "电视", "机顶盒", "路由器", "摄像头",
            "打印机", "其他" };

    /** The drawable of that name, or ic_generic when there is none. */
    public static int iconResource(Context context, String name) {
        // getIdentifier answers 0 for a name with no drawable, and a null name skips the lookup;
        // both fall back to ic_generic below.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.ic_generic;
    }

    public static void showToastShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * The application context is used, so no activity is held by a pending toast.
     */
    private static void showToast(final String text, final int duration) {
        Runnable show = new Runnable() {
            public void run() {
                Toast.makeText(NetAPP.getInstance(), text, duration).show();
            }
        };
        // On the main thread the toast shows at once; any other thread posts it, because a Toast
        // needs a Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static String getCurrentTimeString() {
        // A new formatter is made on every call, since one SimpleDateFormat must not be shared
        // across threads; Locale.US keeps the digits ASCII, and the year-first form sorts in time
        // order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The first IPv4 address of an interface that is up and not loopback, or null. */
    public static InetAddress getLocalIpv4Address() {
        try {
            // Interfaces are walked in the order the system lists them, so with several up, the
            // first one that holds an IPv4 address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Four address bytes mean IPv4, so IPv6 addresses are skipped.
                    if (a.getAddress().length == 4) {
                        return a;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The MAC ("aa:bb:cc:dd:ee:ff") of the interface holding address; throws when it has none. */
    public static String[] getMacAddresses(InetAddress address) throws IOException {
        byte[] hw = NetworkInterface.getByInetAddress(address).getHardwareAddress();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hw.length; i++) {
            // Lowercase two-digit hex joined by colons; masking turns a byte such as 0xAB into ab
            // rather than a sign-extended value.
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", hw[i] & 0xff));
        }
        // The result is always a one-element array.
        return new String[] { sb.toString() };
    }

    /**
     * A flag kept per router in a properties file of the app's files folder (fileName starts with
     * "/"): true when the current router's BSSID is listed. context null means the application.
     */
    public static boolean isInList(Context context, String fileName) {
        String bssid = ScanManager.getBssid();
        File file = listFile(context, fileName);
        // With no BSSID, as when there is no Wi-Fi, or with no file yet, the router counts as not
        // listed.
        if (bssid == null || !file.exists()) {
            return false;
        }
        return load(file).getProperty(bssid) != null;
    }

    /** Lists the current router's BSSID in the properties file (see isInList). */
    public static void addToList(Context context, String fileName) {
        String bssid = ScanManager.getBssid();
        if (bssid == null) {
            return;
        }
        File file = listFile(context, fileName);
        Properties props = load(file);
        // The value is always 1, since only the presence of the key matters to isInList.
        props.setProperty(bssid, "1");
        try {
            // Storing rewrites the whole file with the entries loaded above plus this one.
            FileOutputStream out = new FileOutputStream(file);
            props.store(out, null);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File listFile(Context context, String fileName) {
        Context c = context != null ? context : NetAPP.getInstance();
        // The name is plain concatenation, which is why fileName must begin with a slash: /list
        // gives files/list.
        return new File(c.getFilesDir().getAbsolutePath() + fileName);
    }

    private static Properties load(File file) {
        Properties props = new Properties();
        // A missing file, or one that fails to load, gives an empty Properties, so callers see an
        // empty list.
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }
}
