package unnamed;

import android.view.View;

class ViewImplIcs extends ViewImplHoneycomb {

    @Override
    public final boolean canScrollHorizontally(View view, int direction) {
        // A negative direction checks leftward scrolling and a positive one checks rightward.
        return view.canScrollHorizontally(direction);
    }

    @Override
    public final void setAccessibilityDelegate(View view, AccessibilityDelegateBridge delegate) {
        // getBridge() must return a View.AccessibilityDelegate, or the cast throws
        // ClassCastException.
        view.setAccessibilityDelegate((android.view.View.AccessibilityDelegate) delegate.getBridge());
    }
}
