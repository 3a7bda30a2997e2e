package unnamed;

/**
 * The maker of an AccessibilityDelegateForwarder (the forwarder does not keep it).
 */
interface AccessibilityDelegateFactory {
}
