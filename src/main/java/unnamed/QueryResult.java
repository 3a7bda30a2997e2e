package unnamed;

import java.util.HashMap;

/** The instances a QueryRequest listed: "Count", then "1" to Count. */
public final class QueryResult extends Result {
    public final HashMap success;

    public QueryResult(Request request, HashMap success) {
        super(request, true);
        this.success = success;
    }

    public final HashMap getSuccess() {
        return success;
    }
}
