/*
 * Minimal pager-adapter base holding a DataSetObservable through which observers register and
 * unregister.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    private DataSetObservable observable;

    public PagerAdapterBase() {
        observable = new DataSetObservable();
    }

    /**
     * Subclasses supply the page count.
     */
    public abstract int getCount();

    public abstract boolean isViewFromObject();

    /**
     * Every call throws UnsupportedOperationException.
     */
    public final void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // DataSetObservable rejects a null observer with IllegalArgumentException and a second
        // registration of the same observer with IllegalStateException.
        observable.registerObserver(dataSetObserver);
    }

    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // Unregistering an observer that was never registered throws IllegalStateException.
        observable.unregisterObserver(dataSetObserver);
    }
}
