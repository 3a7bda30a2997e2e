/*
 * Plain mutable result record. items starts as an empty list, so it is never null unless a caller
 * replaces it.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** The answer of a cloud request: success, a result code (3000-3010) and named values. */
public final class TaskResult {
    public boolean success;
    public int code;
    public ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
}
