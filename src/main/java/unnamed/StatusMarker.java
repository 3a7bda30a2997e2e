/*
 * Immutable pair of strings that bound a status value in a page's text. Both are set once in the
 * constructor and are only read afterwards.
 */
package unnamed;

/** A status marker of a template page: the status text lies between address and description. */
public final class StatusMarker {
    private final String address;
    private final String description;

    public StatusMarker(String address, String description) {
        this.address = address;
        this.description = description;
    }

    public final String getAddress() {
        return address;
    }

    public final String getDescription() {
        return description;
    }
}
