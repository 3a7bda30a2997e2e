/*
 * Derives three headers from the content body at construction; the constructor is the only place
 * here that fills them.
 */
package unnamed;

/**
 * One part of a multipart body: its header fields and its content.
 */
public final class MultipartPart {
    final HeaderList headers;
    final ContentBody body;

    public MultipartPart(final String name, final ContentBody body) {
        this.headers = new HeaderList();
        this.body = body;
        // For example, name photo with file a.jpg gives form-data; name="photo"; filename="a.jpg",
        // and a body without a file name leaves the filename part out.
        String disposition = "form-data; name=\"" + name + "\"";
        if (body.getFileName() != null) {
            disposition += "; filename=\"" + body.getFileName() + "\"";
        }
        headers.add(new HeaderField("Content-Disposition", disposition));
        String type = body.getMimeType();
        // For example, text/plain with UTF-8 becomes text/plain; charset=UTF-8, while a null
        // charset leaves the bare type.
        if (body.getCharset() != null) {
            type += "; charset=" + body.getCharset();
        }
        headers.add(new HeaderField("Content-Type", type));
        headers.add(new HeaderField("Content-Transfer-Encoding", body.getTransferEncoding()));
    }
}
