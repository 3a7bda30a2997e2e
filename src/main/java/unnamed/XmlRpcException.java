/*
 * Only this package can construct it, and it always wraps a cause.
 */
package unnamed;

/** An XML-RPC call could not be made or its answer could not be read. */
public final class XmlRpcException extends Exception {
    private static final long serialVersionUID = 1L;

    XmlRpcException(Throwable cause) {
        super(cause);
    }
}
