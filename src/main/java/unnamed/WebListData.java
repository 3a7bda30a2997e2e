/*
 * Holder that WebTagHandler fills; the list is package-visible and written to directly.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The content-filter list read from the cloud's XML: one entry per web element.
 */
public final class WebListData {
    final ArrayList<String> webValues = new ArrayList<String>();
}
