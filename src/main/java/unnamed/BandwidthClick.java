/*
 * Handles a click on a row's bandwidth action. Guards run in order: no auto scan in progress,
 * Wi‑Fi connected, the current BSSID matching the one the app recorded, then login. Without a
 * login it opens a login dialog and stops. With a login it also checks the BSSID recorded at
 * login. When isZteRouter() is true it then shows a progress dialog and sends request 5036 to the
 * adapter's observer; otherwise it shows an unsupported-router toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.dorvoria.os.NetAPP;

/**
 * 对于设置-GroupLavlout设置的click事件
 */
final class BandwidthClick implements View.OnClickListener {
    
    private DeviceListAdapter owner;
    private final int position;
    BandwidthClick (DeviceListAdapter adapter, int pos) {
        this.owner = adapter;
        this.position = pos;
    }
    
    @Override
    public final void onClick(View v) {
        if (NetAPP.getInstance().autoScan ) {
            NetUtils.showToastShort("正在扫描点击不可用");
            return;
        }
        
        if (!ScanManager.isWifiConnected()) {
            NetUtils.showToastShort(NetUtils.noWifiMessage);
            return;
        }
        
        //当前网络环境和myapp记录的网络环境不同
        String wifiInfo =  ScanManager.getBssid();
        // Each BSSID check is skipped when either value is null, so an unknown BSSID never blocks
        // the click.
        if (NetAPP.getInstance().getBssid() != null & wifiInfo != null) {
            if (!NetAPP.getInstance().getBssid().equals(wifiInfo)) {
                NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
                return ;
            }
        }
        
        if (!NetAPP.getInstance().isLoggedIn()) {
            owner.loginManager =
                new LoginManager(owner.context, NetAPP.getInstance(), owner.uiHandler);
            owner.loginManager.showLoginDialog();
        } else {
            
            //IP改变，提示重新登陆
            if (NetAPP.getInstance().getLoginBssid() != null & wifiInfo != null) {
                if (!NetAPP.getInstance().getLoginBssid().equals(wifiInfo)) {
                    NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
                    return;
                }
            }
            
            // 非只能版本提示版本不支持
            if (NetAPP.getInstance().isZteRouter()) {
                owner.progressDialog =
                    ProgressDialog.show(owner.context, "正在获取带宽信息", "请耐心等待...");
                owner.progressDialog.show();
                // selectedGroup is set to this row before sending 5036, because the request itself
                // carries no parameters and no position.
                owner.selectedGroup = position;
                
                try {
                    RequestManager.getInstance().send(null,
                        5036, null, owner.observer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                NetUtils.showToastShort("您的路由器版本我们暂不支持");
            }
        }
    }
}
