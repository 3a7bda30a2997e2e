/*
 * Serves as the base for all requests. It holds the operation type, a parameter Bundle and the
 * RequestExecutor that will run it. execute hands the request back to that executor, which reads
 * getType to decide what to do with it. WebdAdapter casts the request to the subclass that matches
 * its type, so each subclass must be created with the matching OperationType.
 */
package unnamed;

import android.os.Bundle;

/**
 * The generic request class.
 *
 */
public class Request {
    /**
     * A generic request to be sent to a RequestExecutor's
     * execute() method.
     *
     * @param executor the interface to execute the request
     * @param type the type of the operation that will be executed
     * @param params the bundle containing the parameters for the request
     */
    protected Request(
            RequestExecutor executor,
            OperationType type,
            Bundle params) {
        this.executor = executor;
        this.type = type;
        // A null bundle is replaced with an empty one, so subclasses can always read params
        // without a null check.
        if (null == params) {
           this.params = new Bundle();
        } else {
           this.params = params;
        }
    }
    
    /**
     * Executes the Request using the given executor.
     *
     * @return the result of the execution
     */
    public final Result execute() {
        // The executor is not checked; if it is null, this throws NullPointerException.
        return executor.execute(this);        
    }
    
    /**
     * Gets the type;
     *
     * @return the type
     */
    public final OperationType getType() {
        return this.type;
    }
    
    /** The interface used to execute the request. */
    private RequestExecutor executor;
    
    /** Stores the type of operation. */
    private OperationType type;

    /** The bundle of the parameters. */
    protected final Bundle params;
}
