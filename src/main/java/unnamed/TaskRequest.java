/*
 * Mutable carrier: items holds the pairs sent, while result and callback carry the answer back.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

/** A cloud request on its way to UpdateCheckHandler and back with its result. */
public final class TaskRequest {
    public List<NameValuePair> items;
    public TaskResult result;
    ResultCallback callback;
}
