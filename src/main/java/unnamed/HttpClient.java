/*
 * Builds an application/x-www-form-urlencoded body from name-value pairs, POSTs it with 10-second
 * connect and read timeouts, buffers the whole reply and parses it as one JSON object. The HTTP
 * status stays in the status field, for HttpRequest to read once post returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts a form to a URL and reads the JSON object it answers; null when anything fails.
 */
public final class HttpClient {
    /**
     * This is -1 until a response code is read, and it keeps that code even when the body then
     * fails to parse.
     */
    int status = -1;

    public final JSONObject post(List<NameValuePair> values, String url) {
        try {
            StringBuilder form = new StringBuilder();
            // A null list sends an empty body.
            if (values != null) {
                for (NameValuePair pair : values) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Name and value are both URL-encoded as UTF-8, and a null value as an empty
                    // string; for example the pair a b and x&y becomes a+b=x%26y.
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
            // For statuses of 400 and up, HttpURLConnection throws here, so such replies end in
            // the catch and return null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            // A body that is not a JSON object, an empty one included, throws and returns null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
