/*
 * Holds a name and value that MultipartPart creates; toString renders the header line, for example
 * Content-Type: text/plain.
 */
package unnamed;

/**
 * One header field of a multipart body part: a name and its value.
 */
public final class HeaderField {
    final String name;
    final String value;

    public HeaderField(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
