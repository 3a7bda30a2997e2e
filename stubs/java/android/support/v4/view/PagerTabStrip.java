// Stand-in for the support library's PagerTabStrip (a PagerTitleStrip whose side titles page the
// pager, see NextItemListener/PreviousItemListener); no served support library has these names.
package android.support.v4.view;

public class PagerTabStrip extends PagerTitleStrip {
}
