/*
 * Keeps a platform node provider in a final Object field; getProvider returns it just as it was
 * given.
 */
package unnamed;

/**
 * Wraps a platform AccessibilityNodeProvider.
 */
public class AccessibilityNodeProviderWrapper {
    private final Object provider;

    public AccessibilityNodeProviderWrapper(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }
}
