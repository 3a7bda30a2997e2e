/*
 * SAX handler that buffers character data only after a web start tag. When the next element ends,
 * it stores the trimmed text in the shared WebListData.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the content-filter XML: the text of each web element goes into the list.
 */
public final class WebTagHandler extends DefaultHandler {
    private final WebListData data;
    private StringBuilder text;

    public WebTagHandler(WebListData data) {
        this.data = data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Any other start tag sets the buffer to null, so characters are gathered only while
        // directly inside a web element.
        text = "web".equals(qName) ? new StringBuilder() : null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            // SAX may deliver one text node in several calls, so the pieces are appended in order.
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (text != null) {
            data.webValues.add(text.toString().trim());
            // Reset so that later end tags add nothing.
            text = null;
        }
    }

    public final ArrayList<String> getWebValues() {
        return data.webValues;
    }
}
