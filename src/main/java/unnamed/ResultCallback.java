/*
 * requestCode repeats the sent code; a callback may send the next request itself.
 */
package unnamed;

/** Receives, on the main thread, the answer of a cloud request (100-114, 200-205). */
public interface ResultCallback {
    void onResult(int requestCode, TaskResult result);
}
