/*
 * Holds the server's fault code in code and its fault string as the message.
 */
package unnamed;

/** The router answered an XML-RPC call with a fault. */
public final class XmlRpcFault extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;

    XmlRpcFault(int code, String message) {
        super(message);
        this.code = code;
    }
}
