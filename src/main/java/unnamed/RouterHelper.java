/*
 * Holds process-wide router state in static fields and keeps per-BSSID flags in the private
 * "routers" preferences file. Template values go into a map keyed by title, and getNeVersion reads
 * one of them back. isPageCached ties the ready flag to whether RouterCommander knows a command
 * code, and the model checks classify a type string by its uppercased text. The non-support and
 * smart marks are booleans stored under a prefix plus the BSSID; mark writes them and the load
 * methods read them back with false as the default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvoria.os.NetAPP;

import java.util.HashMap;

/**
 * State of the template router the phone is on: net type and software version (read by the
 * welcome step), the values templates mark as enabled, and the flags of the login chain and the
 * template engine. ready: a template is loaded for this router; loggedIn: the engine holds a router
 * session; attempts: wrong passwords in a row in the open login dialog; pending: the cloud's
 * template check answered 202, so the template it offers marks this router (saveSmartRouter).
 */
public final class RouterHelper {
    public static boolean ready;
    public static boolean loggedIn;
    public static boolean pending;
    public static int attempts;
    /** Set when a page could not be read as the template says (its status then counts as 0). */
    static boolean stateIgnored;
    private static String netType;
    /**
     * Keyed by template title; a later setValue with the same title replaces the earlier value.
     */
    private static final HashMap<String, String> values = new HashMap<String, String>();

    public static void ignoreState(boolean ignore) {
        stateIgnored = ignore;
    }

    public static String getNetType() {
        return netType;
    }

    public static void setNetType(String type) {
        netType = type;
    }

    /** The software version, read by the welcome step under the title CPESoftwareNo. */
    public static String getNeVersion() {
        return values.get("CPESoftwareNo");
    }

    public static void setValue(String title, String value) {
        values.put(title, value);
    }

    public static boolean isDlinkModel(String type) {
        // Matching ignores case: "dir-600" becomes "DIR-600" and matches by prefix. A null type
        // throws here.
        String t = type.toUpperCase();
        return t.startsWith("DIR") || t.contains("DLINK") || t.contains("D_LINK");
    }

    /** The models whose login the chain treats on its own (relogin, password change). */
    public static boolean isSpecialModel(String type) {
        return type.equalsIgnoreCase("WR742N") || type.equalsIgnoreCase("TENDA");
    }

    /** True when the template loaded for this router names the page of the command. */
    public static boolean isPageCached(int code) {
        // ready is tested first, so no command lookup happens before a template is loaded.
        return ready && RouterCommander.getInstance().hasCommand(code);
    }

    public static void saveNonSupportRouter(String bssid) {
        // The key is "nonsupport_" followed by the BSSID exactly as passed, so save and load must
        // use the same casing.
        mark("nonsupport_" + bssid, true);
    }

    public static boolean loadNonSupportRouter(String bssid) {
        return prefs().getBoolean("nonsupport_" + bssid, false);
    }

    public static void clearNonSupportRouter(String bssid) {
        mark("nonsupport_" + bssid, false);
    }

    public static void saveSmartRouter(String bssid) {
        mark("smart_" + bssid, true);
    }

    public static boolean loadSmartRouter(String bssid) {
        return prefs().getBoolean("smart_" + bssid, false);
    }

    public static void clearSmartRouter(String bssid) {
        mark("smart_" + bssid, false);
    }

    private static SharedPreferences prefs() {
        return NetAPP.getInstance().getSharedPreferences("routers", Context.MODE_PRIVATE);
    }

    private static void mark(String key, boolean on) {
        // commit writes synchronously, so a load right after a save sees the new value.
        prefs().edit().putBoolean(key, on).commit();
    }
}
