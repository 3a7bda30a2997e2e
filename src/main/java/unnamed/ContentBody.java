/*
 * Defines the contract for one body part of a multipart message. This base class stores the media
 * type and requires it. Subclasses supply the charset, transfer encoding, length, file name and
 * the bytes written by writeTo. MultipartEntity asks each part's body for its file name and
 * length, and calls writeTo to stream the content after that part's headers.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract super class for MIME content bodies.
 *
 */
public abstract class ContentBody {

    /**
     * The MIME media type.
     */
    final String mimeType;

    /**
     * Creates a new instance.
     * 
     * @param mimeType the media type.
     */
    public ContentBody(final String mimeType) {
        super();
        // A null type is rejected before the field is set, and the field is final, so getMimeType
        // never returns null.
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        { /* Breaks the mime type into it's two parts */
            int i = mimeType.indexOf('/');
            if (i != -1) {
                mimeType.substring(0, i);
                mimeType.substring(i + 1);
            }
        }
    }

    /**
     * Returns the mime type (also referred to as content type) of the content. For instance text/plain.
     * This property is required.
     *
     * @return the mime type
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the name of the charset of the content if it is known; <code>null</code> otherwise.
     * This property is required for textual types like text/plain, text/html, etc.
     * For binary types, such as various image and application types, it will be <code>null</code>.
     */
    public abstract String getCharset();

    /**
     * @return the name of the transfer encoding of the content if it is known. <code>null</code> Otherwise.
     */
    public abstract String getTransferEncoding();
    
    /**
     * @return the length of the content if it is known; a negative value otherwise.
     */
    public abstract long getContentLength();
    
    /**
     * @return the file name of the content if it known; <code>null</code> otherwise.
     * This property is optional and is only meaningful for file uploads.
     */
    public abstract String getFileName();

    /**
     * Writes the entity content out to the output stream.
     * 
     * @param out the output stream to write entity content to
     */
    public abstract void writeTo(final OutputStream out) throws IOException;
}
