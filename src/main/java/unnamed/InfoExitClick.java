/*
 * Closes the device info dialog from DeviceInfoClick and clears the adapter's dialog and selected
 * device. It does nothing once the dialog is null.
 */
package unnamed;

import android.view.View;

final class InfoExitClick implements View.OnClickListener {
    private DeviceInfoClick parent;
    InfoExitClick(DeviceInfoClick parent) {
        this.parent=parent;
    }
    
    @Override
    public final void onClick(View v) {
        if (parent.owner.infoDialog != null) {
            parent.owner.infoDialog.dismiss();
            parent.owner.selectedDevice = null;
            parent.owner.infoDialog = null;
        }
    }
}
