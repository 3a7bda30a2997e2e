/*
 * Builds a SetMultInst request with no Bundle params. getParameters turns one object map at a time
 * into NameValue pairs, picking the map by its position given as a decimal string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes several instances in one call (XML-RPC setmultobjinst): one map per object, rpc_obj and
 * rpc_inst naming the target and every other key a field.
 */
public final class RpcSetMultiple extends Request {
    private final ArrayList<HashMap> objects;

    private RpcSetMultiple(final RequestExecutor adapter, final ArrayList<HashMap> objects) {
        super(adapter, OperationType.SetMultInst, null);
        this.objects = objects;
    }

    public static RpcSetMultiple create(final ArrayList<HashMap> objects) {
        return new RpcSetMultiple(new WebdAdapter(), objects);
    }

    public final int getObjectCount() {
        return objects.size();
    }

    public final ArrayList<NameValue> getParameters(final String index) {
        final ArrayList<NameValue> fields = new ArrayList<NameValue>();
        // index such as "0" is parsed as a number; a non-number throws NumberFormatException and a
        // value at or past getObjectCount throws IndexOutOfBoundsException. Every entry, rpc_obj
        // and rpc_inst included, is copied, keys and values are cast to String, and pair order
        // follows the HashMap's iteration order.
        for (Object e : objects.get(Integer.parseInt(index)).entrySet()) {
            final Map.Entry entry = (Map.Entry) e;
            fields.add(new NameValue((String) entry.getKey(), (String) entry.getValue()));
        }
        return fields;
    }
}
