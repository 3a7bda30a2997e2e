/*
 * Opens the rename dialog for the device at deviceId on the adapter's context and stores it in
 * owner.renameDialog. Its buttons are wired to RenameSaveClick and RenameCancelClick, both of
 * which reach the adapter through this object's owner field.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.netsacnmanager.R;

final class RenameDeviceClick implements View.OnClickListener {
    final DeviceListAdapter owner;
    /**
     * Index into the DeviceRegistry device list; it is passed to the save listener, which looks
     * the device up again when saving.
     */
    private final int deviceId;

    RenameDeviceClick(DeviceListAdapter owner, int deviceId) {
        this.owner = owner;
        this.deviceId = deviceId;
    }

    @Override
    public final void onClick(View v) {
        owner.renameDialog = new Dialog(owner.context);
        View dialogView = LayoutInflater.from(owner.context).inflate(R.layout.renamedevicedialog, null);
        owner.renameDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        owner.renameDialog.getWindow().setGravity(Gravity.CENTER);
        owner.renameDialog.setContentView(dialogView);
        owner.renameDialog.setCanceledOnTouchOutside(true);
        owner.renameDialog.show();
        EditText nameEdit = (EditText) dialogView.findViewById(R.id.rename_edit);
        Button saveBtn = (Button) dialogView.findViewById(R.id.yes);
        saveBtn.setOnClickListener(new RenameSaveClick(this, deviceId, nameEdit));
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new RenameCancelClick(this));
    }
}
