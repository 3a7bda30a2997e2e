package unnamed;

import android.database.DataSetObserver;
import android.support.v4.view.PagerTitleStrip;

/**
 * Keeps a PagerTitleStrip in step with its pager across scrolls, data changes and adapter swaps.
 */
public final class TitleStripUpdater extends DataSetObserver implements OnPageChangeListener, OnAdapterChangeListener {
    private PagerTitleStrip titleStrip;
    private int scrollState;

    private TitleStripUpdater(PagerTitleStrip pagertitlestrip) {
        titleStrip = pagertitlestrip;
    }

    /**
     * The byte parameter is unused and only selects this constructor.
     */
    public TitleStripUpdater(PagerTitleStrip pagertitlestrip, byte byte0) {
        this(pagertitlestrip);
    }

    @Override
    public final void onPageScrolled(int i, float f) {
        // Past the halfway offset the next index is passed, e.g. i=2, f=0.7 gives 3.
        if (f > 0.5F) {
            i++;
        }
        titleStrip.a(i, f, false);
    }

    @Override
    public final void updateTitle() {
        float f = 0.0F;
        // Acts only while scrollState is 0, so changes during a scroll are skipped.
        if (scrollState == 0) {
            titleStrip.a(titleStrip.a.b(), titleStrip.a.a());
            // A negative value is replaced by 0 before being passed on.
            if (PagerTitleStrip.a(titleStrip) >= 0.0F) {
                f = PagerTitleStrip.a(titleStrip);
            }
            titleStrip.a(titleStrip.a.b(), f, true);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        scrollState = i;
    }

    @Override
    public final void onAdapterChanged(PagerAdapterBase pageradapterbase, PagerAdapterBase pageradapterbase1) {
        titleStrip.a(pageradapterbase, pageradapterbase1);
    }

    @Override
    public final void onChanged() {
        float f = 0.0F;
        titleStrip.a(titleStrip.a.b(), titleStrip.a.a());
        if (PagerTitleStrip.a(titleStrip) >= 0.0F) {
            f = PagerTitleStrip.a(titleStrip);
        }
        titleStrip.a(titleStrip.a.b(), f, true);
    }
}
