// Stand-in for the support library's PagerTitleStrip under the obfuscated member names the app's
// leftovers (TitleStripUpdater) call; no served support library has these names.
package android.support.v4.view;

import unnamed.PagerAdapterBase;
import unnamed.TitleStripUpdater;

public class PagerTitleStrip {
    /** The pager this strip titles. */
    public ViewPager a;
    private final TitleStripUpdater updater = new TitleStripUpdater(this, (byte) 0);
    private float lastOffset = -1F;
    private int shownItem = -1;

    /** Positions the titles for the page and scroll offset. */
    public void a(int position, float offset, boolean force) {
        if (force || position != shownItem || offset != lastOffset) {
            shownItem = position;
            lastOffset = offset;
        }
    }

    /** Shows the titles around the current item of the adapter. */
    public void a(int currentItem, PagerAdapterBase adapter) {
        shownItem = adapter == null ? -1 : currentItem;
    }

    /** The last scroll offset seen, -1 before any. */
    public static float a(PagerTitleStrip strip) {
        return strip.lastOffset;
    }

    /** Moves the strip's data observer from the old adapter to the new one. */
    public void a(PagerAdapterBase oldAdapter, PagerAdapterBase newAdapter) {
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(updater);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(updater);
        }
    }
}
