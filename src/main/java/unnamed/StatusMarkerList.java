/*
 * Holds a page's StatusMarker objects in a mutable raw list, which callers fill and read through
 * getItems.
 */
package unnamed;

import java.util.ArrayList;

/** The status markers (StatusMarker) of one template page. */
public final class StatusMarkerList {
    private final ArrayList items = new ArrayList();

    public final ArrayList getItems() {
        return items;
    }
}
