/*
 * View helper for API level 16 and later that adds the animation-frame invalidate and post calls
 * and the accessibility-importance getter and setter.
 */
package unnamed;

import android.view.View;

class ViewImplJellyBean extends ViewImplIcs {

    @Override
    public final void postInvalidateOnAnimation(View view) {
        // The redraw is deferred to the next animation frame instead of happening immediately.
        view.postInvalidateOnAnimation();
    }

    @Override
    public final void postOnAnimation(View view, Runnable runnable) {
        // The runnable runs once on the next animation frame on the view's thread.
        view.postOnAnimation(runnable);
    }

    @Override
    public final int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }

    @Override
    public final void setImportantForAccessibility(View view, int mode) {
        // mode is expected to be one of the View IMPORTANT_FOR_ACCESSIBILITY constants.
        view.setImportantForAccessibility(mode);
    }
}
