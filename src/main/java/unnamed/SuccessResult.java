/*
 * Marks a request as succeeded with nothing more to return; WebdAdapter returns it for set,
 * delete, login and restart.
 */
package unnamed;

/**
 * Operations that do not need to return involved data will
 * generate a SuccessResult, which is otherwise a generic Result.
 *
 */
public class SuccessResult extends Result {
    public SuccessResult(Request request) {
        super(request, true);
    }
}
