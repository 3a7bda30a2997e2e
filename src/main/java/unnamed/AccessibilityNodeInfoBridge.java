/*
 * Holds a platform node info as an Object; AccessibilityDelegateBridge casts it back when it uses
 * it.
 */
package unnamed;

/**
 * Wraps a platform AccessibilityNodeInfo for a delegate.
 */
public class AccessibilityNodeInfoBridge {
    final Object info;

    public AccessibilityNodeInfoBridge(Object info) {
        this.info = info;
    }
}
