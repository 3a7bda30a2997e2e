/*
 * Click handler that moves the pager attached to a tab strip forward by one page.
 */
package unnamed;

import android.support.v4.view.PagerTabStrip;
import android.view.View;

public final class NextItemListener implements View.OnClickListener {
    private PagerTabStrip tabStrip;

    public NextItemListener(PagerTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public final void onClick(View view) {
        // The pager is read from the strip's mPager field at click time, so the strip must already
        // be bound to a pager.
        android.support.v4.view.ViewPager viewpager = tabStrip.mPager;
        // The position passed is one above the current item.
        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
    }
}
