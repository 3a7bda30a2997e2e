/*
 * Fallbacks either return fixed defaults or do nothing, and animation-timed posts are emulated
 * with a fixed 10 ms delay. The ViewImpl* subclasses override what their API level supports.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;

/**
 * View calls for the oldest API range; the ViewImpl* subclasses use the platform call where it exists.
 */
class ViewImplBase {
    public int getOverScrollMode(View view) {
        return View.OVER_SCROLL_NEVER;
    }

    /**
     * Frame interval used by both postInvalidateOnAnimation and postOnAnimation, so overriding it
     * changes both.
     */
    long getFrameDelay() {
        return 10L;
    }

    public void setLayerType(View view, int layerType, Paint paint) {
    }

    /**
     * Returning false makes callers treat the view as unable to scroll in either direction.
     */
    public boolean canScrollHorizontally(View view, int direction) {
        return false;
    }

    public void setAccessibilityDelegate(View view, AccessibilityDelegateBridge delegate) {
    }

    public void postInvalidateOnAnimation(View view) {
        view.postInvalidateDelayed(getFrameDelay());
    }

    public void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, getFrameDelay());
    }

    public int getImportantForAccessibility(View view) {
        return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
    }

    public void setImportantForAccessibility(View view, int mode) {
    }
}
