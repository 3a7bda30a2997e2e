/*
 * Keeps a pager title strip's text and positions in step with its pager. It acts on scroll
 * offsets, adapter swaps and data-set changes. Scroll state is recorded so that title refreshes
 * happen only while the pager is idle.
 */
package unnamed;

import android.database.DataSetObserver;
import android.support.v4.view.PagerTitleStrip;

public final class TitleStripUpdater extends DataSetObserver implements OnPageChangeListener, OnAdapterChangeListener {
    private PagerTitleStrip titleStrip;
    /**
     * Last state passed to onPageScrollStateChanged; 0 is the pager's idle state.
     */
    private int scrollState;

    public TitleStripUpdater(PagerTitleStrip titleStrip) {
        this.titleStrip = titleStrip;
    }

    @Override
    public final void onPageScrolled(int position, float offset) {
        // Past the halfway offset the next index is passed, e.g. position=2, offset=0.7 gives 3.
        if (offset > 0.5F) {
            position++;
        }
        titleStrip.updateTextPositions(position, offset, false);
    }

    @Override
    public final void updateTitle() {
        float f = 0.0F;
        // While dragging or settling, the call does nothing, leaving positions to onPageScrolled.
        if (scrollState == 0) {
            titleStrip.updateText(titleStrip.mPager.getCurrentItem(), titleStrip.mPager.getAdapter());
            // A negative last-known offset is replaced by 0; for example, -1 becomes 0 before
            // positions are laid out.
            if (titleStrip.mLastKnownPositionOffset >= 0.0F) {
                f = titleStrip.mLastKnownPositionOffset;
            }
            titleStrip.updateTextPositions(titleStrip.mPager.getCurrentItem(), f, true);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public final void onAdapterChanged(PagerAdapterBase oldAdapter, PagerAdapterBase newAdapter) {
        // The strip re-binds from the old adapter to the new one.
        titleStrip.updateAdapter(oldAdapter, newAdapter);
    }

    @Override
    public final void onChanged() {
        // Same refresh as updateTitle, but it runs whatever the scroll state is, because the
        // adapter data itself changed.
        float f = 0.0F;
        titleStrip.updateText(titleStrip.mPager.getCurrentItem(), titleStrip.mPager.getAdapter());
        if (titleStrip.mLastKnownPositionOffset >= 0.0F) {
            f = titleStrip.mLastKnownPositionOffset;
        }
        titleStrip.updateTextPositions(titleStrip.mPager.getCurrentItem(), f, true);
    }
}
