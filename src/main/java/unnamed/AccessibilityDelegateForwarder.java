package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Forwards platform accessibility callbacks. Population, node info and actions go to the wrapped
 * delegate instance. Event dispatch, sending and focus go to static helpers on
 * AccessibilityDelegateBridge.
 */
public class AccessibilityDelegateForwarder {
    final AccessibilityDelegateBridge delegate;

    /**
     * The factory argument is not stored; only the delegate is kept.
     */
    AccessibilityDelegateForwarder(AccessibilityDelegateFactory accessibilitydelegatefactory, AccessibilityDelegateBridge delegate) {
        this.delegate = delegate;
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityevent) {
        return AccessibilityDelegateBridge.dispatchPopulateAccessibilityEvent(view, accessibilityevent);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityevent) {
        delegate.onPopulateAccessibilityEvent(view, accessibilityevent);
    }

    public void onInitializeAccessibilityNodeInfo(View view, Object obj) {
        // The raw node object is wrapped so the delegate receives the bridge type rather than the
        // platform object.
        delegate.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoBridge(obj));
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityevent) {
        AccessibilityDelegateBridge.onInitializeAccessibilityEvent(view, accessibilityevent);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup viewgroup, View view, AccessibilityEvent accessibilityevent) {
        return AccessibilityDelegateBridge.onRequestSendAccessibilityEvent(viewgroup, view, accessibilityevent);
    }

    public void sendAccessibilityEvent(View view, int i) {
        AccessibilityDelegateBridge.sendAccessibilityEvent(view, i);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityevent) {
        AccessibilityDelegateBridge.sendAccessibilityEventUnchecked(view, accessibilityevent);
    }

    /**
     * Unwraps the provider, and returns null when the bridge reports none.
     */
    public Object getAccessibilityNodeProvider(View view) {
        AccessibilityNodeProviderWrapper provider = AccessibilityDelegateBridge.getAccessibilityNodeProvider(view);
        if (provider != null) {
            return provider.getProvider();
        } else {
            return null;
        }
    }

    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        return delegate.performAccessibilityAction(view, i, bundle);
    }
}
