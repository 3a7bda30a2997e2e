/*
 * The node's fields are package-private and written directly by code in this package; the getters
 * give other code read-only access. Until set, type is "0", delimiter is ",", prefix is "0", title
 * and format are empty, and subtitle and url are null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One node of a template page's value tree. A branch narrows the page text between subtitle and
 * url for its entries; a leaf cuts out the value titled title with the strategy of type (see
 * RuleParser.extractResult). selected: the command's value mapping applies; enabled: the value
 * is handed to RouterHelper.
 */
public final class TemplateItem {
    String title = "";
    String type = "0";
    String format = "";
    String subtitle;
    String url;
    String delimiter = ",";
    String prefix = "0";
    boolean selected;
    boolean enabled;
    /**
     * Raw list of a branch's child nodes; it stays empty for a leaf, and callers cast its
     * elements.
     */
    private final ArrayList entries = new ArrayList();

    public final String getTitle() {
        return title;
    }

    public final ArrayList getEntries() {
        return entries;
    }

    public final String getType() {
        return type;
    }

    public final String getFormat() {
        return format;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getUrl() {
        return url;
    }

    public final String getDelimiter() {
        return delimiter;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
