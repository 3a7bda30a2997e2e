package unnamed;

import android.view.View;

class ViewImplIcs extends ViewImplHoneycomb {

    @Override
    public final boolean canScrollHorizontally(View view, int i) {
        // A negative i checks leftward scrolling and a positive i checks rightward.
        return view.canScrollHorizontally(i);
    }

    @Override
    public final void setAccessibilityDelegate(View view, AccessibilityDelegateBridge accessibilitydelegate) {
        // getBridge() must return a View.AccessibilityDelegate, or the cast throws
        // ClassCastException.
        view.setAccessibilityDelegate((android.view.View.AccessibilityDelegate) accessibilitydelegate.getBridge());
    }
}
