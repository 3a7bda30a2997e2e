package unnamed;

/**
 * A listener held by a ListenerRegistration.
 */
public interface ChangeListener {
}
