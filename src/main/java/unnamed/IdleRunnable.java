/*
 * Runnable whose run does nothing; the handler passed to the constructor is ignored.
 */
package unnamed;

final class IdleRunnable implements Runnable {
    IdleRunnable(UpdateCheckHandler handler) {}

    @Override
    public final void run() {}
}
