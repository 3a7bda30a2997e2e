/*
 * Has one method, which pairs each answer with the request id it belongs to.
 */
package unnamed;

/** Receives, on the main thread, the answer of a ZTE-style router command (5000-5043, 5500-5525). */
public interface MapResultCallback {
    void onResult(int requestId, ApiResponse response);
}
