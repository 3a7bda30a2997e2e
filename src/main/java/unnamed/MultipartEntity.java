/*
 * Serializes parts into a multipart body. Each part becomes a --boundary line, its headers, a
 * blank line, its content and a CRLF, and a closing --boundary-- line ends the body. The mode
 * decides which headers are written and in which charset. writeTo streams the whole body.
 * getContentLength adds each body's reported length to the size of everything else, which it
 * measures by running the same writer into memory with content left out, so the two paths agree
 * byte for byte. Charset, boundary and mode are fixed at construction, and parts may be appended
 * until the body is written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * A Multipart message body that contains a set of independent message body parts.
 *
 */
public final class MultipartEntity {

    /**
     * Copies only the bytes from the buffer's position to its limit, because the encoded buffer
     * may hold more capacity than content; ": " in ASCII gives a 2-byte buffer.
     */
    private static ByteArrayBuffer encodeToBuffer(final Charset charset, String string) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
        bab.append(encoded.array(), encoded.position(), encoded.remaining());
        return bab;
    }

    private static void writeBuffer(final ByteArrayBuffer buffer, final OutputStream out) throws IOException {
        // Writes only length() bytes, because the backing array may be larger than the content it
        // holds.
        out.write(buffer.buffer(), 0, buffer.length());
    }

    private static void writeString(final String s, final Charset charset, final OutputStream out) throws IOException {
        writeBuffer(encodeToBuffer(charset, s), out);
    }

    /**
     * This is the ASCII path used in STRICT mode; Charset.encode replaces characters that ASCII
     * cannot represent instead of throwing.
     */
    private static void writeString(final String s, final OutputStream out) throws IOException {
        writeBuffer(encodeToBuffer(Charsets.ASCII, s), out);
    }

    /**
     * Writes one header line as name, ": ", value and CRLF, encoding the name and value in the
     * given charset.
     */
    private static void writeHeader(final HeaderField header, final Charset charset, final OutputStream out) throws IOException {
        writeString(header.name, charset, out);
        writeBuffer(COLON_SPACE, out);
        writeString(header.value, charset, out);
        writeBuffer(CRLF, out);
    }

    private final Charset charset;
    private final String boundary;
    private final List<MultipartPart> parts;
    private final MultipartMode mode;

    public MultipartEntity(final String subType, final Charset charset, final String boundary, final MultipartMode mode) {
        super();
        if (subType == null) {
            throw new IllegalArgumentException("Multipart subtype may not be null"); 
        }
        if (boundary == null) {
            throw new IllegalArgumentException("Multipart boundary may not be null");
        }
        // A null charset falls back to ASCII; this charset encodes the boundary and, in
        // BROWSER_COMPATIBLE mode, the header text.
        this.charset = charset != null ? charset : Charsets.ASCII;
        this.boundary = boundary;
        this.parts = new ArrayList<MultipartPart>();
        // mode is not checked here; a null mode makes writeTo and getContentLength throw
        // NullPointerException at the switch in writeBody.
        this.mode = mode;
    }
    /**
     * Returns the live list, so any change a caller makes to it changes what gets written.
     */
    public List<MultipartPart> getParts() {
        return parts;
    }

    /**
     * Null parts are ignored, and parts are written in the order they are added.
     */
    public void addPart(final MultipartPart part) {
        if (part != null) {
            this.parts.add(part);
        }
    }

    private void writeBody(final MultipartMode mode,
                             final OutputStream out, final boolean writeContent) throws IOException {
        // Encoded once per write and reused for every boundary line, including the closing one.
        final ByteArrayBuffer boundaryBuffer = encodeToBuffer(this.charset, this.boundary);
        for (final MultipartPart part: this.parts) {
            // Each part opens with --, the boundary and a CRLF, so boundary abc gives the line
            // --abc.
            writeBuffer(DASHES, out);
            writeBuffer(boundaryBuffer, out);
            writeBuffer(CRLF, out);
            HeaderList headerList = part.headers;
            // STRICT writes every header of the part, in ASCII and in the order the headers were
            // added.
            switch (mode) {
            case STRICT:
                Iterator<HeaderField> it = headerList.iterator();
                while (it.hasNext()) {
                    HeaderField header = it.next();
                    writeString(header.name, out);
                    writeBuffer(COLON_SPACE, out);
                    writeString(header.value, out);
                    writeBuffer(CRLF, out);
                }
                break;
            case BROWSER_COMPATIBLE:
                // Only write Content-Disposition
                // Use content charset
                final HeaderField header = part.headers.getFirst("Content-Disposition");
                writeHeader(header, this.charset, out);
                // Content-Type is written only for parts whose body reports a file name.
                if (part.body.getFileName() != null) {
                    final HeaderField header2 = part.headers.getFirst("Content-Type");
                    writeHeader(header2, this.charset, out);
                }
            }
            // This empty line ends the part's headers and separates them from its content.
            writeBuffer(CRLF, out);

            // With writeContent false, only the framing and headers are written; getContentLength
            // relies on this to measure the overhead.
            if (writeContent) {
                part.body.writeTo(out);
            }
            // The CRLF after the content separates it from the next boundary line.
            writeBuffer(CRLF, out);
        }
        // The closing delimiter is --, the boundary, -- and a CRLF, which for boundary abc gives
        // --abc--.
        writeBuffer(DASHES, out);
        writeBuffer(boundaryBuffer, out);
        writeBuffer(DASHES, out);
        writeBuffer(CRLF, out);
    }

    public void writeTo(final OutputStream out) throws IOException {
        writeBody(this.mode, out, true);
    }

    public long getContentLength() {
        long total = 0;
        for (final MultipartPart part: this.parts) {
            long l = part.body.getContentLength();
            // If any body's length is unknown, the whole length is unknown and is reported as -1.
            if (l < 0) {
                return -1;
            }
            total += l;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Measures the framing and header bytes by writing them to memory without content;
            // bodies of 100 and 50 bytes plus 180 bytes of framing give a total of 330.
            writeBody(this.mode, out, false);
            total += out.toByteArray().length;
        } catch (IOException e) {
            // An IOException from the in-memory write is reported as an unknown length instead of
            // being thrown.
            return -1;
        }
        return total;
    }

    /* Some chars */
    private static final ByteArrayBuffer COLON_SPACE;
    private static final ByteArrayBuffer CRLF;
    private static final ByteArrayBuffer DASHES;
    
    /* Load the static values */
    static
    {
        // The framing bytes are always ASCII, whatever charset the entity uses.
        COLON_SPACE = encodeToBuffer(Charsets.ASCII, ": ");
        CRLF = encodeToBuffer(Charsets.ASCII, "\r\n");
        DASHES = encodeToBuffer(Charsets.ASCII, "--");
    }
}
