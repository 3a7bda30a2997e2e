/*
 * Touch listener that hands every touch event to the activity's gesture detector.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dorvoria.NetworkActivity_new;

public final class GestureTouchListener implements View.OnTouchListener {
    private NetworkActivity_new activity;

    public GestureTouchListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector's result is returned as-is, so a true value consumes the touch and stops
        // further handling by the view.
        return NetworkActivity_new.getGestureDetector(activity).onTouchEvent(event);
    }
}
