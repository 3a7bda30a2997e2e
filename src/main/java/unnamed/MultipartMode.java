package unnamed;

/**
 * MultipartModes define the rules for handling header fields in Multipart messages.
 *
 */
public enum MultipartMode {

    /**
     * Strict mode: every header field of a part is written, in ASCII.
     */
    STRICT,
    /**
     * Browser compatible mode: only the Content-Disposition header field, and the Content-Type header field for parts with a file name, are written, in the content charset.
     */
    BROWSER_COMPATIBLE
}
