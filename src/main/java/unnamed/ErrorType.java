/*
 * Lists the failure kinds a WebdException can carry; WebdAdapter picks one for each kind of
 * failure.
 */
package unnamed;

/**
 * The enumeration of all possible exception types.
 *
 */
public enum ErrorType {
    MethodUnsupported,
    ConnectionError,
    UnexpectedResponse,
    XmlRpcFault,
    AuthenticationFailure,
    NotConnected,
    FileAccessError,
    ExecuteFailure,
}
