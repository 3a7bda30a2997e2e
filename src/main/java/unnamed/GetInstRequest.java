/*
 * Packs an object name and an instance id into the Bundle that the Request base class carries,
 * tagged OperationType.GetInst.
 */
package unnamed;

import android.os.Bundle;

/** Reads the fields of one instance of a router object (XML-RPC getinst). */
public final class GetInstRequest extends Request {
    private GetInstRequest(final RequestExecutor adapter, final Bundle params) {
        super(adapter, OperationType.GetInst, params);
    }

    /**
     * This always binds a new WebdAdapter as executor, where LoginRequest takes one from the
     * caller; the getters read back the same Bundle keys.
     */
    public static GetInstRequest create(final String obj, final String inst) {
        final Bundle params = new Bundle();
        params.putString("obj", obj);
        params.putString("inst", inst);
        return new GetInstRequest(new WebdAdapter(), params);
    }

    public final String getObjectName() {
        return this.params.getString("obj");
    }

    public final String getInstanceId() {
        return this.params.getString("inst");
    }
}
