/*
 * Save button of the rename dialog. While NetAPP's autoScan is on, it only shows a busy toast and
 * leaves the dialog open. Otherwise it re-reads the device at deviceId and sets its name. It then
 * passes a new DeviceInfo built from that device to DeviceListAdapter.updateDevice while holding
 * the ScanManager instance lock.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dorvoria.os.NetAPP;

final class RenameSaveClick implements View.OnClickListener {
    private RenameDeviceClick parent;
    private final int deviceId;
    private final EditText nameEdit;

    RenameSaveClick(RenameDeviceClick parent, int deviceId, EditText nameEdit) {
        this.parent = parent;
        this.deviceId = deviceId;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onClick(View v) {
        if (NetAPP.getInstance().autoScan) {
            NetUtils.showToastShort("正在扫描    点击不可用");
        } else {
            // The device is fetched at click time, not when the dialog opened, so the name goes on
            // whatever entry is at deviceId now.
            this.parent.owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(this.deviceId);
            // An empty name returns before the dialog is dismissed, so the user can correct it.
            if (this.nameEdit.getText() == null || this.nameEdit.getText().toString().equals("")) {
                NetUtils.showToastShort("设备名称不能为空！");
                return;
            }
            if (this.parent.owner.selectedDevice != null) {
                this.parent.owner.selectedDevice.name = this.nameEdit.getText().toString();
                DeviceInfo device = new DeviceInfo(this.parent.owner.selectedDevice);
                synchronized (ScanManager.getInstance()) {
                    DeviceListAdapter.updateDevice(this.parent.owner, device);
                }
            } else {
                NetUtils.showToastShort("数据错误，麻烦您刷新数据后，重新禁用！");
            }
            if (this.parent.owner.renameDialog != null) {
                this.parent.owner.renameDialog.dismiss();
                this.parent.owner.renameDialog = null;
            }
        }
    }
}
