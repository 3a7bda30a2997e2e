package unnamed;

import java.nio.charset.Charset;

/**
 * Holds commonly used character sets.
 *
 */
public final class Charsets {

    /**
     * The 7 bit charset for ASCII.
     */
    public static final Charset ASCII = Charset.forName("US-ASCII");
}
