/*
 * Turns a left-to-right fling into back navigation through ActivityNavigator.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
    private ActivityNavigator navigator = null;

    public SwipeBackListener(ActivityNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // More than 250 px of vertical travel cancels the gesture. Example: 160 px to the
            // right at 300 px/s calls goBack, while the same swipe at 150 px/s does not.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
                return false;
            }
            if (e2.getX() - e1.getX() > 150.0f && Math.abs(velocityX) > 200.0f) {
                this.navigator.goBack();
            }
        } catch (Exception e) {
            System.out.println("------GPF-----slide error：" + e.toString());
        }
        return false;
    }
}
