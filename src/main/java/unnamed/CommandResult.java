/*
 * Carries the status flags and row maps of a command reply; rows are read one-based, through three
 * getters that do the same thing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answer of a template router command (also read as CpeResponse): one row per router page
 * read, each a map of title to ResponseData, numbered from 1 (getMap, getData and getRow are one
 * thing under three names; table.getRowCount() is data.size()).
 */
public final class CommandResult {
    public boolean success;
    public int errorCode;
    public int resultCode;
    public boolean rebootRequired;
    public boolean needModifyAdminLogin;
    public final ArrayList<HashMap> data = new ArrayList<HashMap>();
    /**
     * Points back at this object, so result.table.x and result.x reach the same fields.
     */
    public final CommandResult table = this;

    public final int getRowCount() {
        return data.size();
    }

    public final HashMap getMap(int k) {
        // One-based: with 3 rows, k=1 gives data.get(0) and k=3 gives data.get(2), while k=0 or
        // k=4 give null instead of throwing.
        return k >= 1 && k <= data.size() ? data.get(k - 1) : null;
    }

    public final HashMap getData(int k) {
        return getMap(k);
    }

    public final HashMap getRow(int k) {
        return getMap(k);
    }
}
