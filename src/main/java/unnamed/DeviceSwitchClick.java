/*
 * Starts disabling the device at a row's position. Guards run in order: no auto scan, Wi‑Fi
 * connected, BSSID unchanged, the device not being this phone (MACs compared ignoring case), then
 * login. Once logged in, with a matching login BSSID and a supported router, it shows a long toast
 * when NetUtils.isInList(null, ...) is true. Otherwise it opens a confirm dialog whose buttons get
 * DisableConfirmClick and DisableCancelClick. The selected device and the dialog stay on the
 * adapter for those listeners.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

/**
 * 切换设备状态的监听器
 */
final class DeviceSwitchClick implements View.OnClickListener {
    final DeviceListAdapter owner;
    private final int position;

    DeviceSwitchClick(DeviceListAdapter adapter, int pos) {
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
        String wifiInfo = ScanManager.getBssid();
        if (NetAPP.getInstance().getBssid() != null & wifiInfo != null) {
            if (!NetAPP.getInstance().getBssid().equals(wifiInfo)) {
                NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
                return ;
            }
        }
        
        owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(position);
        // selectedDevice is assigned before this check, so it stays set on the adapter even when
        // the click stops here or at the login step.
        if (owner.selectedDevice.mac.equalsIgnoreCase(ScanManager.getMacAddress())) {
            NetUtils.showToastShort("不能对本机禁用");
            return;
        }
        
        if (!NetAPP.getInstance().isLoggedIn()) {
            owner.loginManager = new LoginManager(owner.context, NetAPP.getInstance(), owner.uiHandler);
            owner.loginManager.showLoginDialog();
        } else {
            
            //IP改变，提示重新登陆
            if (NetAPP.getInstance().getLoginBssid() != null & wifiInfo != null) {
                if (!NetAPP.getInstance().getLoginBssid().equals(wifiInfo)) {
                    NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
                    return;
                }
            }
            
            //非只能版本提示版本不支持
            if (NetAPP.getInstance().isZteRouter() || LoginState.canAccess()) {
                
                // Reaching here needs isZteRouter() or LoginState.canAccess() to be true; with
                // neither, the unsupported-router toast is shown instead.
                if (NetUtils.isInList(null,"/blacklistinfo.properties")) {
                    NetUtils.showToastLong("禁用是针对黑名单功能，如果您希望启用黑名单功能，请在系统设置中开启禁用开关！");                   
                } else {
                    //点击禁用，弹出设备禁用对话框
                    owner.disableDialog = new Dialog(owner.context);
                    View layout = LayoutInflater.from(owner.context).inflate(
                            R.layout.devicesettingdialog, null);
                    owner.disableDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    owner.disableDialog.getWindow().setGravity(Gravity.CENTER);
                    owner.disableDialog.setContentView(layout);
                    owner.disableDialog.setCanceledOnTouchOutside(true);
                    owner.disableDialog.show();
                    // The device is read again from the registry at the same position just before
                    // the confirm and cancel listeners are attached.
                    owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(position);
                    ((Button) layout.findViewById(R.id.yes)).setOnClickListener(new DisableConfirmClick(this, position));
                    ((Button) layout.findViewById(R.id.cancel)).setOnClickListener(new DisableCancelClick(this));
                }
            } else {
                NetUtils.showToastShort("您的路由器版本我们暂不支持");
            }
        }
    }
}
