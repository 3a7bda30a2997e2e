/*
 * Collects an outcome flag, error details and result rows; rows are appended as HashMaps, in
 * arrival order, to a raw list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** The answer of a ZTE-style router command: success or the router's error, and rows of values. */
public final class ApiResponse {
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public ArrayList data = new ArrayList();

    public final void addData(HashMap row) {
        data.add(row);
    }
}
