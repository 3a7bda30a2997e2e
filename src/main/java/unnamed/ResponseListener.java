/*
 * requestId is the code the request was sent with, passed back unchanged.
 */
package unnamed;

/**
 * Receives, on the main thread, the answer of a template router command (1000-1999, 2001-2006);
 * a null result means the router did not answer.
 */
public interface ResponseListener {
    void onResponse(int requestId, CommandResult result);
}
