/*
 * Cancels the disable dialog opened by DeviceSwitchClick. It dismisses the dialog and clears the
 * adapter's selected device and dialog reference, so a repeat click does nothing.
 */
package unnamed;

import android.view.View;

/**
 * 对禁用取消的监听
 */
final class DisableCancelClick implements View.OnClickListener {
    private DeviceSwitchClick parent;
    DisableCancelClick(DeviceSwitchClick parent) {
        this.parent=parent;
    }
    
    @Override
    public final void onClick(View v) {
        if (parent.owner.disableDialog != null) {
            parent.owner.disableDialog.dismiss();
            parent.owner.selectedDevice = null;
            parent.owner.disableDialog = null;
        }
    }
}
