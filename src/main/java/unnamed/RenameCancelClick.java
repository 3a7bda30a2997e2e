/*
 * Cancel button of the rename dialog: it dismisses the dialog through the RenameDeviceClick that
 * opened it and clears the adapter's selectedDevice and renameDialog.
 */
package unnamed;

import android.view.View;

final class RenameCancelClick implements View.OnClickListener {
    private RenameDeviceClick parent;

    RenameCancelClick(RenameDeviceClick parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        if (this.parent.owner.renameDialog != null) {
            this.parent.owner.renameDialog.dismiss();
            this.parent.owner.selectedDevice = null;
            this.parent.owner.renameDialog = null;
        }
    }
}
