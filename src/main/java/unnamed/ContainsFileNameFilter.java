/*
 * Filters directory listings by a case-sensitive part of the file name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name contains the given text.
 */
public final class ContainsFileNameFilter implements FilenameFilter {
    private final String part;

    public ContainsFileNameFilter(String part) {
        this.part = part;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // The directory is ignored; a part ".apk" would also accept "a.apk.tmp".
        return name.contains(part);
    }
}
