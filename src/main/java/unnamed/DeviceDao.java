/*
 * Stores scanned devices for each router in one SQLite table and offers queries and single-row
 * updates over it. open and close keep a user count, so several callers can share the helper.
 * Every read or write goes through db(), which reopens the writable database if it is missing or
 * closed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device table, one row per (router MAC, device MAC). Columns in order: 0 row id, 1 router
 * MAC, 2 device MAC, 3 IP, 4 name, 5 vendor, 6 last-find time, 7 prohibited time, 8 icon name,
 * 9 trust state, 10 online status. One instance serves the whole process (NetAPP); open and close
 * are counted, so the database closes when the last user closes it.
 */
public final class DeviceDao extends SQLiteOpenHelper {
    private static final String TABLE = "devices";
    /**
     * This order is the column order of every returned cursor, and insertDevice relies on entries
     * 1 to 10 matching its arguments.
     */
    private static final String[] COLUMNS = { "_id", "routermac", "devicemac", "deviceip", "devicename",
            "manufacture", "finded", "prohibittime", "bitmap", "credit", "onlinestatus" };
    private SQLiteDatabase db;
    /**
     * Number of open calls not yet matched by close; close ignores calls at 0, so it never goes
     * negative.
     */
    private int users = 0;

    public DeviceDao(Context context) {
        // Version 1 of the file; SQLiteOpenHelper calls onCreate the first time the database is
        // opened.
        super(context, "netdevices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, routermac TEXT, devicemac TEXT,"
                + " deviceip TEXT, devicename TEXT, manufacture TEXT, finded TEXT, prohibittime TEXT, bitmap TEXT,"
                + " credit TEXT, onlinestatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        // users goes up on every call, but only the first caller, or one that finds the database
        // closed, fetches a new handle. For example, open, open, close, close opens the database
        // once and closes it on the last call.
        if (users++ == 0 || db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        if (users > 0 && --users == 0) {
            super.close();
            db = null;
        }
    }

    /**
     * Reads and writes also work without open(); a handle fetched here is not counted, so close()
     * releases it only after matching open calls.
     */
    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    private Cursor query(String where, String... args) {
        // Sorted by _id, which AUTOINCREMENT makes insertion order.
        return db().query(TABLE, COLUMNS, where, args, null, null, "_id");
    }

    public Cursor queryAllDevices() {
        return query(null);
    }

    public Cursor queryDevicesByRouterMac(String routerMac) {
        return query("routermac=?", routerMac);
    }

    public Cursor queryDevicesByDeviceMac(String mac) {
        return query("devicemac=?", mac);
    }

    public Cursor queryDevicesByRouterAndDevice(String routerMac, String mac) {
        return query("routermac=? AND devicemac=?", routerMac, mac);
    }

    public Cursor queryDevicesByRouterAndState(String routerMac, String state) {
        return query("routermac=? AND credit=?", routerMac, state);
    }

    public long insertDevice(String routerMac, String mac, String ip, String name, String vendor, String findTime,
            String prohibitTime, String bmp, String state, String online) {
        String[] values = { routerMac, mac, ip, name, vendor, findTime, prohibitTime, bmp, state, online };
        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            // i + 1 skips _id, so values[0] goes to routermac and values[9] goes to onlinestatus.
            cv.put(COLUMNS[i + 1], values[i]);
        }
        return db().insert(TABLE, null, cv);
    }

    private int update(int id, String... columnValuePairs) {
        ContentValues cv = new ContentValues();
        // The arguments alternate column name and value, so callers pass an even count, e.g.
        // ("credit", state).
        for (int i = 0; i < columnValuePairs.length; i += 2) {
            cv.put(columnValuePairs[i], columnValuePairs[i + 1]);
        }
        // Returns the number of rows changed: 1 for an existing id, 0 when the id is gone.
        return db().update(TABLE, cv, "_id=?", new String[] { String.valueOf(id) });
    }

    public int updateBmp(int id, String bmp) {
        return update(id, "bitmap", bmp);
    }

    public int updateState(int id, String state) {
        return update(id, "credit", state);
    }

    public int updateIpTimeStateNameBmp(int id, String ip, String time, String state, String name, String bmp) {
        return update(id, "deviceip", ip, "finded", time, "credit", state, "devicename", name, "bitmap", bmp);
    }

    /** The user's edits of a device (rename, icon): name, icon and trust state of one row. */
    public int updateNameBmpState(int id, String name, String bmp, String state) {
        return update(id, "devicename", name, "bitmap", bmp, "credit", state);
    }

    public int deleteDevice(int id) {
        return db().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
    }
}
