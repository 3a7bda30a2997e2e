package unnamed;

/** Executes a Request against the router. */
public interface Request2 {
    Result execute(Request request);
}
