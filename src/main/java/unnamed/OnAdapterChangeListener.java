/*
 * Declares one callback that receives both the replaced and the replacing adapter.
 */
package unnamed;

/**
 * Told when a pager's adapter is replaced.
 */
public interface OnAdapterChangeListener {
    void onAdapterChanged(PagerAdapterBase oldAdapter, PagerAdapterBase newAdapter);
}
