/*
 * Pairs a request with a success flag. Subclasses set the flag: SuccessResult to true, and
 * FailureResult to false with an error attached. The constructor is protected, so results can only
 * be built through subclasses or from within this package.
 */
package unnamed;

/**
 * Results are returned from all RequestExecutor operations.
 * This is a superclass indicating whether or not a request was
 * a success or a failure.  FailureResult and GetInstResult are
 * some of the implementations with more complicated functionality.
 *
 */
public class Result {
    /**
     * Indicates a result of failure or success of an operation based on
     * the given request.
     *
     * @param request the answered request
     * @param success indicates the result of an operation based on the
     * given request to the backend
     */
    protected Result(Request request, boolean success) {
        this.request = request;
        this.success = success;
    }
    
    /**
     * Prepares the object for text output.
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Produces "Success on" or "Failure on" followed by the request's own text; a null request
        // throws NullPointerException here.
        return (success ? "Success" : "Failure") + " on " + request.toString();
    }
    
    
    /** Stores the original request. */
    protected Request request;
    
    /** Indicates whether the operation using the request succeeded. */
    private boolean success;
}
