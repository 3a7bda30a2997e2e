/*
 * Wraps one Apache XML-RPC client bound to the server URL given at construction. It sorts the
 * library's exceptions into two checked types: XmlRpcFault for an error answer from the server,
 * and XmlRpcException for everything else.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/** Calls XML-RPC methods at one URL through Apache XML-RPC. */
public final class XmlRpcClient {
    private final org.apache.xmlrpc.client.XmlRpcClient client = new org.apache.xmlrpc.client.XmlRpcClient();

    public XmlRpcClient(String url) {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        try {
            config.setServerURL(new URL(url));
        } catch (MalformedURLException e) {
            // A malformed URL fails construction at once, not at the first call.
            throw new IllegalArgumentException(e);
        }
        client.setConfig(config);
    }

    public Object call(String method, Object[] params) throws XmlRpcFault, XmlRpcException {
        try {
            return client.execute(method, params);
        } catch (org.apache.xmlrpc.XmlRpcException e) {
            // A fault from the server is a plain XmlRpcException without a cause; transport and
            // parse failures carry their cause or are subclasses.
            if (e.getClass() == org.apache.xmlrpc.XmlRpcException.class && e.getCause() == null) {
                // Keeps the server's fault code and fault string.
                throw new XmlRpcFault(e.code, e.getMessage());
            }
            // The library exception is kept as the cause.
            throw new XmlRpcException(e);
        }
    }
}
