/*
 * create is the only way to build one: it puts obj and inst into the request's Bundle and binds
 * the request to a new WebdAdapter as its executor. The parameter list stays outside the Bundle
 * and is handed back as passed; the getters read the Bundle again on each call.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/** Lists the instances of a router object under a parent instance (XML-RPC querylist). */
public final class QueryRequest extends Request {
    private final ArrayList parameters;

    private QueryRequest(final RequestExecutor adapter, final Bundle params, final ArrayList parameters) {
        super(adapter, OperationType.QueryInst, params);
        this.parameters = parameters;
    }

    public static QueryRequest create(final String obj, final String inst, final ArrayList parameters) {
        final Bundle params = new Bundle();
        params.putString("obj", obj);
        params.putString("inst", inst);
        return new QueryRequest(new WebdAdapter(), params, parameters);
    }

    public final String getObjectName() {
        return this.params.getString("obj");
    }

    public final String getInstanceId() {
        return this.params.getString("inst");
    }

    public final ArrayList getParameters() {
        return parameters;
    }
}
