/*
 * Sends one template check request, answered by a TemplateMatchHandler built with false.
 */
package unnamed;

/**
 * The template check that IMMEDIATE_TEMPLATE_CHECK posts with a delay; CANCEL_TEMPLATE_CHECK
 * removes it before it runs.
 */
final class DelayedCheckRunnable implements Runnable {
    DelayedCheckRunnable(UpdateCheckHandler handler) {}

    @Override
    public final void run() {
        // Each run sends a new request with a fresh handler.
        RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_TEMPLATE,
                null, new TemplateMatchHandler(false));
    }
}
