package unnamed;

import android.view.View;

final class RenameCancelClick implements View.OnClickListener {
    private RenameDeviceClick parent;

    RenameCancelClick(RenameDeviceClick parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        if (this.parent.owner.confirmDialog != null) {
            this.parent.owner.confirmDialog.dismiss();
            this.parent.owner.selectedDevice = null;
            this.parent.owner.confirmDialog = null;
        }
    }
}
