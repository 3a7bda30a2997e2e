/*
 * Provides a multipart body part whose content is read from a file on disk. Only the
 * single-argument public constructor can be called from outside. It chains down to the
 * four-argument constructor with application/octet-stream and a null charset, so getCharset always
 * returns null and the name is always the file's own name. The length is the file's size at the
 * moment it is asked for. writeTo opens the file again on every call and copies it in 4096-byte
 * chunks.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>A binary body part backed by a file.</p>
 * 
 *  <p>By default, uses the filename as the name.</p>
 *  
 */
public final class FileBody extends ContentBody {

    private final File file;
    private final String charset;
    private final String fileName;

    /** 
     * Creates a new {@code FileBody} with the specified parameters.
     * 
     * @param file the file
     * @param fileName the file name, not used; the file's own name is taken
     * @param mimeType the mime type
     * @param charset the charset, may be <code>null</code>
     */
    private FileBody(final File file, final String fileName,
            final String mimeType, final String charset) {
        super(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        // Only the last path component is kept, so a file at /tmp/a/photo.jpg gets the name
        // photo.jpg.
        this.fileName = file.getName();
        this.charset = charset;
    }

    /** 
     * Creates a new {@code FileBody} with the specified parameters.
     * 
     * @param file the file
     * @param mimeType the mime type
     * @param charset the character set name, not used
     */
    private FileBody(final File file, final String mimeType, final String charset) {
        this(file, null, mimeType, null);
    }

    /** 
     * Creates a new {@code FileBody} with the specified parameters.
     *
     * @param file the file
     * @param mimeType the mime type
     */
    private FileBody(final File file, final String mimeType) {
        this(file, mimeType, null);
    }

    /** 
     * Creates a new {@code FileBody} with the specified parameters.
     *
     * @param file the file
     */
    public FileBody(final File file) {
        this(file, "application/octet-stream");
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // A fresh stream is opened on every call, so the same body can be written more than once.
        final InputStream in = new FileInputStream(this.file);
        try {
            final byte[] tmp = new byte[4096];
            int l;
            // read returns -1 at end of file and may fill fewer than 4096 bytes, so only the first
            // l bytes are copied; a 5000-byte file is written as 4096 bytes and then 904.
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            out.flush();
        } finally {
            // The file stream is closed even when a write fails; the output stream is left open
            // for the caller to close.
            in.close();
        }
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public String getCharset() {
        return this.charset;
    }

    @Override
    public long getContentLength() {
        // File.length returns 0 for a file that does not exist, so in that case the length reads
        // as zero while writeTo throws FileNotFoundException.
        return this.file.length();
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
