// Stand-in for the support library's ViewPager, with the members the app calls; the support library
// is served only as an AAR, which Maven puts on no class path.
package android.support.v4.view;

import unnamed.PagerAdapterBase;

public class ViewPager {
    private PagerAdapterBase adapter;
    private int current;

    public PagerAdapterBase getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter != null && adapter.getCount() > 0) {
            // The real pager also scrolls there and tells listeners.
            current = Math.max(0, Math.min(item, adapter.getCount() - 1));
        }
    }
}
