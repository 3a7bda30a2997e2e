/*
 * The device is taken from the registry when the task object is made, so a later change of the
 * active device does not change which device is saved. On its background thread the task finds
 * every row with that MAC and writes the device's current icon name into each.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.dorvoria.ImageGridActivity;
import com.dorvoria.os.NetAPP;

/**
 * Saves the icon chosen in ImageGridActivity, which ImageItemClickListener has already given to
 * the registry's active device, to every database row of that device's MAC.
 */
public final class RecordSaveTask extends AsyncTask<String, Void, Void> {
    private final DeviceInfo device = DeviceRegistry.getInstance().activeDevice;

    /** The activity is not kept; the device is the active one. */
    public RecordSaveTask(ImageGridActivity activity) {
    }

    @Override
    protected final Void doInBackground(String... params) {
        if (device == null) {
            return null;
        }
        // Same lock as the other database users, so the save never overlaps a scan's rebuild.
        synchronized (ScanManager.getInstance()) {
            DeviceDao dao = NetAPP.getInstance().getDatabase();
            dao.open();
            Cursor cursor = dao.queryDevicesByDeviceMac(device.mac);
            while (cursor.moveToNext()) {
                // Column 0 of the query's cursor is passed to updateBmp as the row key.
                dao.updateBmp(cursor.getInt(0), device.icon);
            }
            cursor.close();
            dao.close();
        }
        return null;
    }
}
