// Stand-in for the support library's ViewPager under the obfuscated member names the app's leftovers
// call (b() = current item, a() = adapter); no served support library has these names.
package android.support.v4.view;

import unnamed.PagerAdapterBase;

public class ViewPager {
    private PagerAdapterBase adapter;
    private int current;

    public PagerAdapterBase a() {
        return adapter;
    }

    public int b() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter != null && adapter.getCount() > 0) {
            current = Math.max(0, Math.min(item, adapter.getCount() - 1));
        }
    }
}
