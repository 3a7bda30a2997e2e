package unnamed;

import android.view.View;

import com.dorvoria.os.NetAPP;

/**
 * 禁用确认的监听
 */
final class DisableConfirmClick implements View.OnClickListener {
    private DeviceSwitchClick parent;
    private final int position;
    DisableConfirmClick(DeviceSwitchClick parent, int pos) {
        this.parent=parent;
        this.position = pos;
    }
    
    /**
     * A position at or beyond the device count is taken as stale, and the user is asked
     * to refresh.
     */
    @Override
    public final void onClick(View v) {
        if (this.position >= DeviceRegistry.getInstance().getDevices().size()) {
            NetUtils.showToastShort("数据发生错误，麻烦您刷新后重新使用");
            return;
        }
        parent.owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(position);
        if (parent.owner.selectedDevice != null) {
            DeviceRegistry.getInstance().setActiveDevice(parent.owner.selectedDevice);
            ProhibitSetter setter = new ProhibitSetter(parent.owner.context, NetAPP.getInstance(), parent.owner.uiHandler);
            String state = parent.owner.selectedDevice.trustState;
            String mac = parent.owner.selectedDevice.mac;
            String name = parent.owner.selectedDevice.name;
            // The target is always "NO", which is the disabled side. state, the device's current
            // state, chooses which request ProhibitSetter sends.
            setter.apply(state, mac, "NO", name);
        } else {
            NetUtils.showToastShort("数据错误，麻烦您刷新数据后，重新禁用！");
        }
        
        // Clearing the dialog and the selection together makes a second button click do nothing.
        if (parent.owner.disableDialog != null) {
            parent.owner.disableDialog.dismiss();
            parent.owner.selectedDevice = null;
            parent.owner.disableDialog = null;
        }
    }
}
