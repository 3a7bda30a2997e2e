/*
 * Adapts platform accessibility callbacks to an object whose instance methods a subclass can
 * override; the static methods cannot be overridden and always use the platform default. All
 * default paths end in one shared platform View.AccessibilityDelegate. getBridge builds, once per
 * instance, a platform delegate whose nine callbacks all go to one AccessibilityDelegateForwarder
 * created with this instance, and that object is what gets set on a View. Node info and node
 * providers cross over wrapped in AccessibilityNodeInfoBridge and
 * AccessibilityNodeProviderWrapper.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * An accessibility delegate. Its default behaviour is the platform's plain delegate; getBridge() is the
 * platform View.AccessibilityDelegate that hands each call to an AccessibilityDelegateForwarder for it.
 */
public class AccessibilityDelegateBridge {
    /**
     * One stateless platform delegate, shared by every instance and by the static methods.
     */
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();
    /**
     * Created on the first getBridge call and then kept, so later calls return the same platform
     * delegate object. It is declared as Object, so callers cast it to View.AccessibilityDelegate.
     */
    private Object bridge;

    public static boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        return DEFAULT.dispatchPopulateAccessibilityEvent(view, event);
    }

    public static void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        DEFAULT.onInitializeAccessibilityEvent(view, event);
    }

    public static boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return DEFAULT.onRequestSendAccessibilityEvent(group, child, event);
    }

    public static void sendAccessibilityEvent(View view, int eventType) {
        DEFAULT.sendAccessibilityEvent(view, eventType);
    }

    public static void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        DEFAULT.sendAccessibilityEventUnchecked(view, event);
    }

    public static AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View view) {
        AccessibilityNodeProvider provider = DEFAULT.getAccessibilityNodeProvider(view);
        // A view with no provider gives null, not a wrapper around null.
        return provider == null ? null : new AccessibilityNodeProviderWrapper(provider);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        DEFAULT.onPopulateAccessibilityEvent(view, event);
    }

    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoBridge info) {
        // info.info is cast back here, so the bridge passed in must wrap a platform
        // AccessibilityNodeInfo, or the cast throws ClassCastException.
        DEFAULT.onInitializeAccessibilityNodeInfo(view, (AccessibilityNodeInfo) info.info);
    }

    public boolean performAccessibilityAction(View view, int action, Bundle args) {
        return DEFAULT.performAccessibilityAction(view, action, args);
    }

    public Object getBridge() {
        if (bridge == null) {
            // The forwarder is made once and gets this instance as its second argument; the
            // anonymous delegate below captures it.
            final AccessibilityDelegateForwarder f = new AccessibilityDelegateForwarder(null, this);
            bridge = new View.AccessibilityDelegate() {
                public boolean dispatchPopulateAccessibilityEvent(View v, AccessibilityEvent e) { return f.dispatchPopulateAccessibilityEvent(v, e); }
                public void onInitializeAccessibilityEvent(View v, AccessibilityEvent e) { f.onInitializeAccessibilityEvent(v, e); }
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo i) { f.onInitializeAccessibilityNodeInfo(v, i); }
                public void onPopulateAccessibilityEvent(View v, AccessibilityEvent e) { f.onPopulateAccessibilityEvent(v, e); }
                public boolean onRequestSendAccessibilityEvent(ViewGroup g, View c, AccessibilityEvent e) { return f.onRequestSendAccessibilityEvent(g, c, e); }
                public void sendAccessibilityEvent(View v, int type) { f.sendAccessibilityEvent(v, type); }
                public void sendAccessibilityEventUnchecked(View v, AccessibilityEvent e) { f.sendAccessibilityEventUnchecked(v, e); }
                // The forwarder's result is cast to the platform type, so it must be an
                // AccessibilityNodeProvider or null.
                public AccessibilityNodeProvider getAccessibilityNodeProvider(View v) { return (AccessibilityNodeProvider) f.getAccessibilityNodeProvider(v); }
                public boolean performAccessibilityAction(View v, int a, Bundle b) { return f.performAccessibilityAction(v, a, b); }
            };
        }
        return bridge;
    }
}
