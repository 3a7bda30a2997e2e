/*
 * Background task that copies one device's name, icon and trust state onto every stored record
 * with the same MAC. It opens the shared database through the owning adapter's database field,
 * walks the matching rows and closes cursor and database before returning null.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.dorvoria.os.NetAPP;

/**
 * 更新数据库中设备记录的Task
 */
final class SaveDeviceTask extends AsyncTask {
    
    /**
     * Set by the constructor and cleared after one run; while null, doInBackground returns at
     * once.
     */
    private DeviceInfo device = null;
    private DeviceListAdapter owner;
    
    public SaveDeviceTask(DeviceListAdapter owner,DeviceInfo d) {
        this.owner = owner;
        this.device =d;
    }

   /**
    * Runs off the UI thread. For every row matching the device's MAC, updateNameBmpState is called with that
    * row's id and the device's current fields. Clearing device afterwards makes a repeat call a
    * no-op.
    */
   @Override
   protected final Object doInBackground(Object... arg0) {
       if (this.device != null) {
           // The handle is stored on the owner, so the adapter and this task use the same database
           // object.
           owner.database = NetAPP.getInstance().getDatabase();
           owner.database.open();
           Cursor cursor = owner.database.queryDevicesByDeviceMac(this.device.mac);
           // With no matching rows nothing is written, but the cursor and database are still
           // closed.
           if (cursor.getCount() > 0) {
               int id;
               // A new cursor sits before its first row, so moveToFirst is needed before the
               // do-while; getCount above guarantees one row exists.
               cursor.moveToFirst();
               do {
                   id = cursor.getInt(0);
                   owner.database.updateNameBmpState(id, this.device.name, this.device.icon, this.device.trustState);
               } while (cursor.moveToNext());
           }
           cursor.close();
           owner.database.close();
           device= null;
       }
       return null;
   }
}
