/*
 * A mutable carrier: params go out, result is filled in, and callback receives it.
 */
package unnamed;

import java.util.HashMap;

/** A ZTE-style router command on its way to RouterCommandHandler and back with its result. */
public final class MapTaskRequest {
    public HashMap params;
    public ApiResponse result;
    MapResultCallback callback;
}
