/*
 * Deletes one device record when the confirm button of the delete dialog is clicked. The device is
 * removed from the in-memory DeviceRegistry and the list is refreshed, and then the matching
 * database row is deleted. Both the stale-index path and the normal path end by dismissing the
 * activity's delete dialog.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.dorvoria.NetworkActivity_new;

final class DeleteItemListener implements View.OnClickListener {
    /**
     * Index into DeviceRegistry's device list, fixed when the listener is created.
     */
    private final int position;
    private RecordLongClickListener holder;


    DeleteItemListener(RecordLongClickListener listener, int position) {
        holder = listener;
        this.position = position;
    }


    @Override
    public final void onClick(View view) {
        // The list may have shrunk since the listener was built. For example, with position 5 and
        // only 5 devices, a toast is shown, the dialog is dismissed and nothing is removed.
        if (position >= DeviceRegistry.getInstance().getDevices().size()) {
            NetUtils.showToastShort("\u6570\u636e\u5f02\u5e38\uff0c\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u5217\u8868\uff01");
            NetworkActivity_new.getDeleteDialog(holder.activity).dismiss();

        } else {

            DeviceInfo device = DeviceRegistry.getInstance().getDevices().get(position);
            // The registry and the list view are updated before the database work, so the screen
            // changes even when the delete below fails.
            DeviceRegistry.getInstance().removeDevice(device);
            NetworkActivity_new.refreshListAdapter(holder.activity);
            // Database work is serialized on the ScanManager instance, the same lock DeviceLoadTask
            // holds.
            synchronized (ScanManager.getInstance()) {
                Cursor cursor = null;
                try {
                    NetworkActivity_new.openDatabaseFor(holder.activity);
                    // The row is found by router MAC plus device MAC. The first column of the
                    // first matching row is used as the record id, and only that one row is
                    // deleted.
                    cursor = NetworkActivity_new.getDeviceDb(holder.activity).queryDevicesByRouterAndDevice(device.routerMac, device.mac);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int recordId = cursor.getInt(0);
                        NetworkActivity_new.getDeviceDb(holder.activity).deleteDevice(recordId);
                    }
                } catch (Exception exception) {
                    // a failed database delete is ignored
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The database is closed on every path, including after an exception from the
                    // query or the delete.
                    NetworkActivity_new.closeDeviceDb(holder.activity);
                }
            }
            NetworkActivity_new.getDeleteDialog(holder.activity).dismiss();
        }
    }
}
