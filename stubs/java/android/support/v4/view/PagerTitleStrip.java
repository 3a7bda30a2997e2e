// Stand-in for the support library's PagerTitleStrip, with the members the app's TitleStripUpdater
// calls; the support library is served only as an AAR, which Maven puts on no class path.
package android.support.v4.view;

import unnamed.PagerAdapterBase;
import unnamed.TitleStripUpdater;

public class PagerTitleStrip {
    /** The pager this strip titles. */
    public ViewPager mPager;
    private final TitleStripUpdater updater = new TitleStripUpdater(this);
    /** The last scroll offset seen, -1 before any. */
    public float mLastKnownPositionOffset = -1F;
    private int shownItem = -1;

    /** Positions the titles for the page and scroll offset. */
    public void updateTextPositions(int position, float offset, boolean force) {
        // Only records these; the real strip also lays out its titles.
        if (force || position != shownItem || offset != mLastKnownPositionOffset) {
            shownItem = position;
            mLastKnownPositionOffset = offset;
        }
    }

    /** Shows the titles around the current item of the adapter. */
    public void updateText(int currentItem, PagerAdapterBase adapter) {
        shownItem = adapter == null ? -1 : currentItem;
    }

    /** Moves the strip's data observer from the old adapter to the new one. */
    public void updateAdapter(PagerAdapterBase oldAdapter, PagerAdapterBase newAdapter) {
        // The real strip then also refreshes its titles, given a pager.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(updater);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(updater);
        }
    }
}
