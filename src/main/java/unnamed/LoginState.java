/*
 * Static flags shared across screens by the router login flow, plus a check of the properties file
 * where saved user names are kept per router. The flags live as long as the process, and only
 * their setters change them.
 */
package unnamed;

import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Login flags of the template router chain. state: the router answered the welcome with a
 * template loaded, so device actions may reach it (canAccess). checkEnabled: the login dialog may
 * be offered; cleared when the router turns out not to be supported (10105).
 */
public final class LoginState {
    private static boolean state;
    /**
     * Starts true, so the login dialog may be offered until something clears the flag.
     */
    private static boolean checkEnabled = true;
    private static boolean busy;
    private static boolean specialModel;

    public static void onStateChanged(boolean welcomed) {
        state = welcomed;
    }

    public static boolean canAccess() {
        return state;
    }

    public static boolean isCheckEnabled() {
        return checkEnabled;
    }

    public static void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    public static void setSpecialModel(boolean value) {
        specialModel = value;
    }

    /** True when LoginManager saved a user name for this router in user.properties. */
    public static boolean hasSavedCredentials(String bssid) {
        // The file sits in NetAPP's private files folder, so a missing file simply means nothing
        // has been saved.
        File file = new File(NetAPP.getInstance().getFilesDir(), "user.properties");
        if (!file.exists()) {
            return false;
        }
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
        } catch (IOException e) {
            // An unreadable file counts as no saved credentials.
            return false;
        }
        // Keys are the BSSID with username appended, for example aa:bb:cc:dd:ee:ffusername; any
        // value, even an empty one, counts as saved.
        return props.getProperty(bssid + "username") != null;
    }
}
