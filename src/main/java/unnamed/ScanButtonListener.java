/*
 * Handles the scan button by running a series of checks and stopping at the first that applies. If
 * Wi-Fi is not ready, it shows a prompt. If an automatic scan is running, or there is no Wi-Fi
 * connection, it shows a toast. If the user is logged in and the network is ready, it does
 * nothing. If the router check is disabled, it shows a toast. Otherwise it creates a new
 * LoginManager and shows its login dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

public final class ScanButtonListener implements View.OnClickListener {
    /**
     * Package-visible so OpenWifiSettingsListener can launch settings from this activity.
     */
    NetworkActivity_new activity;


    public ScanButtonListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The prompt's positive button opens Wi-Fi settings and its negative button only logs;
        // both leave the scan unstarted.
        if (!activity.isWifiReady()) {
            (new AlertDialog.Builder(activity))
                    .setTitle("WiFi\u8BBE\u7F6E")
                    .setMessage("\u9700\u8981\u8BBE\u5B9AWiFi\uFF1F\uFF1F\uFF1F")
                    .setPositiveButton("\u786E\u5B9A", new OpenWifiSettingsListener(this))
                    .setNegativeButton("\u53D6\u6D88", new CancelDialogListener(this)).show();
            return;
        }
        // The router item is hidden as soon as Wi-Fi is ready, even if a later check stops the
        // click.
        NetworkActivity_new.getRouterItemLayout(activity).setVisibility(View.GONE);
        if (NetAPP.getInstance().autoScan) {
            NetUtils.showToastShort("\u6B63\u5728\u626B\u63CF\u70B9\u51FB\u4E0D\u53EF\u7528");
            return;
        }
        if (!ScanManager.isWifiConnected()) {
            NetUtils.showToastShort(NetUtils.noWifiMessage);
            return;
        }
        // checkNetworkReady is only called when the user is already logged in, because the &&
        // stops early on a false login flag.
        if (NetworkActivity_new.getApp(activity).isLoggedIn() && NetworkActivity_new.checkNetworkReady(activity))
            return;
        if (!LoginState.isCheckEnabled()) {
            NetUtils.showToastShort("\u60a8\u7684\u8def\u7531\u5668\u578b\u53f7\u6682\u4e0d\u652f\u6301\uff0c\u6211\u4eec\u4f1a\u5c3d\u5feb\u5339\u914d\uff01");
            return;
        } else {
            // Any existing LoginManager is dropped and a new one is built each click, so the
            // dialog always comes from a fresh instance.
            if (NetworkActivity_new.getLoginManager(activity) != null)
                NetworkActivity_new.setLoginManager(activity, null);
            NetworkActivity_new.setLoginManager(activity, new LoginManager(activity, NetworkActivity_new.getApp(activity), null));
            NetworkActivity_new.getLoginManager(activity).showLoginDialog();
            return;
        }
    }
}
