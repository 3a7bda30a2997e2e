/*
 * Wraps HttpClient for a single call: execute posts once and keeps the parsed reply, which the two
 * readers then query.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * One form request to the cloud service. execute() answers the HTTP status, or -1 when nothing
 * usable came back; the reply's ReturnCode and its values are read afterwards.
 */
public final class HttpRequest {
    private final String url;
    private final List<NameValuePair> items;
    private JSONObject reply;

    public HttpRequest(String url, List<NameValuePair> items) {
        this.url = url;
        this.items = items;
    }

    public final int execute() {
        HttpClient client = new HttpClient();
        reply = client.post(items, url);
        // A null reply means the post or the parse failed, and that is reported as -1 whatever
        // status was seen.
        return reply == null ? -1 : client.status;
    }

    /**
     * Only execute sets reply, and it is null after a failed call, so both readers need an earlier
     * execute that did not return -1.
     */
    public final int getResultCode() {
        return reply.optInt("ReturnCode", -1);
    }

    public final String getValue(String key) {
        // A missing key or a JSON null both give null, never the text null.
        return reply.isNull(key) ? null : reply.optString(key);
    }
}
