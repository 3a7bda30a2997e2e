/*
 * Pairs a failed Request with the WebdException that explains why it failed, so callers can read
 * the error or print both together.
 */
package unnamed;

/**
 * Operations that fail must return FailureResult, which carries
 * the exception representing the failure.
 *
 */
public final class FailureResult extends Result {
    /**
     * Indicates the failure of a request with its specific exception.
     *
     * @param request the failed request
     * @param e the exception that indicates why the request failed
     */
    public FailureResult(Request request, WebdException e) {
        // Passing false makes the inherited success flag mark this result as a failure.
        super(request, false);
        this.error = e;
    }

    /**
     * Gets the error.
     *
     * @return the error
     */
    public WebdException getError() {
        return this.error;
    }
    
    /**
     * Prepares the object for text output.
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Needs both request and error to be non-null; if either is null, building this text
        // throws NullPointerException.
        return "Failure on " + request.toString() + ": " + error.toString();
    }
    
    /** The specific error causing the failure. */
    public WebdException error;
}
