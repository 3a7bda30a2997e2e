/*
 * Stores header fields in the order they were added and also indexes them by lower-cased name.
 * Lookups ignore case, while iteration and toString keep insertion order. add updates both
 * structures together, so they always hold the same fields. Duplicate names are all kept, and
 * getFirst returns the earliest one added under that name.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP headers represent simple name/value pairs, but the values are semantically named using a token.  This list maintains those headers in order for easy retrieval for encoding purposes.
 *
 */
public final class HeaderList implements Iterable<HeaderField> {

    private final List<HeaderField> list;
    /**
     * Maps each lower-cased name to every field with that name, in the order added; every field
     * listed here is also in list.
     */
    private final Map<String,List<HeaderField>> index;

    public HeaderList() {
        super();
        this.list = new LinkedList<HeaderField>();
        this.index = new HashMap<String,List<HeaderField>>();
    }

    /**
     * Updates the index on your adding new entries.
     * @param entry the entry to add.
     */
    public void add(final HeaderField entry) {
        // A null entry is ignored silently, leaving both structures unchanged.
        if (entry != null) {
            // Locale.US keeps lower-casing the same whatever the device locale is, so Content-Type
            // and CONTENT-TYPE share the key content-type.
            String key = entry.name.toLowerCase(Locale.US);

            List<HeaderField> hdrs = this.index.get(key);
            if (hdrs == null) {
                hdrs = new LinkedList<HeaderField>();
                this.index.put(key, hdrs);
            }
            hdrs.add(entry);
            this.list.add(entry);
        }
    }

    public HeaderField getFirst(String name) {
        // A null name counts as no match and returns null rather than throwing.
        if (name == null) {
            return null;
        }
        String key = name.toLowerCase(Locale.US);
        List<HeaderField> hdrs = this.index.get(key);
        if (hdrs == null || hdrs.isEmpty()) {
            return null;
        } else {
            return hdrs.get(0);
        }
    }

    @Override
    public Iterator<HeaderField> iterator() {
        // The unmodifiable view stops callers from removing fields through the iterator, which
        // would leave index out of step with list.
        return Collections.unmodifiableList(this.list).iterator();
    }

    @Override
    public String toString() {
        return this.list.toString();
    }
}
