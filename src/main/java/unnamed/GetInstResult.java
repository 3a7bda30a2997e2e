/*
 * Pairs the field map with the request it answers; the base Result is always marked true, so this
 * type never stands for a failed read.
 */
package unnamed;

import java.util.HashMap;

/** The fields of the instance a GetInstRequest read, by name. */
public final class GetInstResult extends Result {
    public final HashMap values;

    public GetInstResult(Request request, HashMap values) {
        super(request, true);
        this.values = values;
    }

    public final HashMap getValues() {
        return values;
    }
}
