/*
 * Always built as a successful result; the field and getValues expose the same map.
 */
package unnamed;

import java.util.HashMap;

/** The instances a QueryRequest listed: "Count", then "1" to Count. */
public final class QueryResult extends Result {
    public final HashMap values;

    public QueryResult(Request request, HashMap values) {
        super(request, true);
        this.values = values;
    }

    public final HashMap getValues() {
        return values;
    }
}
