/*
 * Restores network access for one device listed in ProhibitedDeviceAdapter. After the Wi‑Fi and
 * BSSID guards it records the device as pending in DeviceRegistry. Without a login it opens the
 * login dialog and stops. Otherwise it rechecks the login BSSID and passes the device to
 * ProhibitSetter with target YES. Unlike the position-based listeners, it holds the DeviceInfo
 * itself and does not check for an auto scan.
 */
package unnamed;

import android.view.View;

import com.dorvoria.os.NetAPP;

/**
 * 恢复网络事件的监听
 */
final class DeviceItemClick implements View.OnClickListener {
    private final DeviceInfo device;
    private ProhibitedDeviceAdapter adapter;
    
    DeviceItemClick(ProhibitedDeviceAdapter adapter,DeviceInfo device) {
        this.adapter = adapter;
        this.device = device;
    }
    
    @Override
    public final void onClick(View v) {
        
        if (!ScanManager.isWifiConnected()) {
            NetUtils.showToastShort(NetUtils.noWifiMessage);
            return;
        }
        
        //当前网络环境和myapp记录的网络环境不同
        String wifiInfo =  ScanManager.getBssid();

        if (NetAPP.getInstance().getBssid( ) != null & wifiInfo != null) {
           if (!NetAPP.getInstance().getBssid().equals(wifiInfo)) {
               NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
               return ;
           }
        }
        
        // The pending device is set before the login check, so it is already recorded when the
        // login dialog opens.
        DeviceRegistry.getInstance().setPendingDevice(device);
        if (!NetAPP.getInstance().isLoggedIn()) {
            adapter.loginManager =
                new LoginManager(adapter.context, NetAPP.getInstance(), adapter.handler);
            adapter.loginManager.showLoginDialog();
        } else {
            //IP改变，提示重新登陆
            if (NetAPP.getInstance().getLoginBssid() != null & wifiInfo != null) {
                if (!NetAPP.getInstance().getLoginBssid().equals(wifiInfo)) {
                    NetUtils.showToastShort("您进入了另一个WiFi环境，请进入主页点击刷新按钮");
                    return;
                }
            }
            DeviceRegistry.getInstance().setPendingDevice(device);
            ProhibitSetter setter = new ProhibitSetter(adapter.context, NetAPP.getInstance(), adapter.handler);
            // device.trustState is the previous state that chooses the request. "YES" makes the target
            // trustedText.
            setter.apply(device.trustState,device.mac,"YES",device.name);
        }
    }
}
