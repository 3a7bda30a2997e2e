// Stand-in for the support library's PagerTabStrip (a PagerTitleStrip whose side titles page the
// pager, see NextItemListener/PreviousItemListener); the support library is served only as an AAR.
package android.support.v4.view;

/**
 * Empty here, unlike the real strip: no tab indicator, no paging on taps.
 */
public class PagerTabStrip extends PagerTitleStrip {
}
