/*
 * WebdAdapter is one implementation; QueryRequest.create binds every query to it.
 */
package unnamed;

/** Executes a Request against the router. */
public interface RequestExecutor {
    Result execute(Request request);
}
