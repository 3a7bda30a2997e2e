/*
 * Adapts the platform's accessibility callbacks, whose signatures use View and Object, onto the
 * bridge types. A node-info object arrives untyped and is wrapped in an
 * AccessibilityNodeInfoBridge before the delegate sees it. On the way back, a node-provider
 * wrapper is unwrapped to its raw platform object. The forwarder keeps no state beyond the
 * delegate reference, so each call is independent of the others.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Forwards platform accessibility callbacks. Population, node info and actions go to the wrapped
 * delegate instance. Event dispatch, initialization and sending go to static helpers on
 * AccessibilityDelegateBridge.
 */
public class AccessibilityDelegateForwarder {
    /**
     * Receives only the instance-level callbacks: population, node info and actions. Event
     * dispatch and sending use static bridge helpers, so they never touch this field.
     */
    final AccessibilityDelegateBridge delegate;

    /**
     * Only the delegate is stored; the factory argument is not kept.
     */
    AccessibilityDelegateForwarder(AccessibilityDelegateFactory factory, AccessibilityDelegateBridge delegate) {
        this.delegate = delegate;
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        return AccessibilityDelegateBridge.dispatchPopulateAccessibilityEvent(view, event);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        delegate.onPopulateAccessibilityEvent(view, event);
    }

    public void onInitializeAccessibilityNodeInfo(View view, Object info) {
        // A fresh bridge wraps the raw info object on each call, so the delegate never receives
        // the untyped platform object.
        delegate.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoBridge(info));
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        AccessibilityDelegateBridge.onInitializeAccessibilityEvent(view, event);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return AccessibilityDelegateBridge.onRequestSendAccessibilityEvent(group, child, event);
    }

    public void sendAccessibilityEvent(View view, int eventType) {
        AccessibilityDelegateBridge.sendAccessibilityEvent(view, eventType);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        AccessibilityDelegateBridge.sendAccessibilityEventUnchecked(view, event);
    }

    public Object getAccessibilityNodeProvider(View view) {
        // The bridge returns a wrapper, while the platform caller expects the raw provider object.
        AccessibilityNodeProviderWrapper provider = AccessibilityDelegateBridge.getAccessibilityNodeProvider(view);
        // A view without a provider yields null, which tells the platform to use its default node
        // handling.
        if (provider != null) {
            return provider.getProvider();
        } else {
            return null;
        }
    }

    public boolean performAccessibilityAction(View view, int action, Bundle args) {
        return delegate.performAccessibilityAction(view, action, args);
    }
}
