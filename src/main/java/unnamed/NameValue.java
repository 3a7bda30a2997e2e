/*
 * An immutable pair that is built once per field and read through the two getters; the constructor
 * checks neither part, so both may be null.
 */
package unnamed;

/** One field of a router object instance: its name and value. */
public final class NameValue {
    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
