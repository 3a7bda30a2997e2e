/*
 * Builds a SetInst request: the object name and instance id travel in the Bundle params, while the
 * field list is held beside them and returned by getParameters. create always pairs it with a new
 * WebdAdapter.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/** Writes fields of one instance of a router object; instance "" creates one (XML-RPC setinst). */
public final class RpcSet extends Request {
    private final ArrayList parameters;

    private RpcSet(final RequestExecutor adapter, final Bundle params, final ArrayList parameters) {
        super(adapter, OperationType.SetInst, params);
        this.parameters = parameters;
    }

    public static RpcSet create(final String obj, final String inst, final ArrayList parameters) {
        final Bundle params = new Bundle();
        params.putString("obj", obj);
        params.putString("inst", inst);
        return new RpcSet(new WebdAdapter(), params, parameters);
    }

    public final String getObjectName() {
        return this.params.getString("obj");
    }

    public final String getInstanceId() {
        return this.params.getString("inst");
    }

    /**
     * The list is the caller's own reference, so later changes to it show here.
     */
    public final ArrayList getParameters() {
        return parameters;
    }
}
