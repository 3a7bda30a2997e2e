package unnamed;

import java.util.HashMap;

/** The fields of the instance a GetInstRequest read, by name. */
public final class GetInstResult extends Result {
    public final HashMap success;

    public GetInstResult(Request request, HashMap success) {
        super(request, true);
        this.success = success;
    }

    public final HashMap getSuccess() {
        return success;
    }
}
