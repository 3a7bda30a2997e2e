/*
 * message is the only part that changes after construction. RouterCommander.applyValueMapping
 * rewrites it, or swaps the items inside the list in place, since only the list reference is
 * final.
 */
package unnamed;

import java.util.ArrayList;

/** One value read from a router page: kind 0 holds a message, kind 1 a list of items. */
public final class ResponseData {
    private final int kind;
    private String message;
    private final ArrayList items;

    public ResponseData(int kind, String message, ArrayList items) {
        this.kind = kind;
        this.message = message;
        this.items = items;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final ArrayList getItems() {
        return items;
    }
}
