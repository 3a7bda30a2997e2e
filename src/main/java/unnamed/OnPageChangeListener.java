/*
 * Groups three pager callbacks that every implementation must provide together.
 */
package unnamed;

/**
 * Told of a pager's scrolling, of its scroll state and when its title is to be refreshed.
 */
public interface OnPageChangeListener {
    void onPageScrolled(int position, float offset);

    void updateTitle();

    void onPageScrollStateChanged(int state);
}
