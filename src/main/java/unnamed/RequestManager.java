/*
 * Made on the first getInstance under the class lock; its field initializers start three
 * HandlerThreads, which are never quit here. Each family handles one request at a time in sending
 * order, so a slow call delays only its own family. The router and cloud loopers hand their work
 * to handler subclasses, which report back through dispatch and dispatchResult; the template
 * family runs RouterCommander directly in a posted Runnable.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Runs every request on the background looper of its family and answers on the main thread. The
 * family follows the callback: a MapResultCallback for the ZTE-style router (5000-5043,
 * 5500-5525, RouterCommandHandler), a ResponseListener for template routers (1000-1999,
 * 2001-2006, RouterCommander), a ResultCallback for the cloud (100-114, 200-205,
 * UpdateCheckHandler). send, sendRequest and sendMapRequest are one call under three names.
 */
public final class RequestManager {
    private static RequestManager instance;

    /**
     * Every callback is posted here, so listeners run on the main thread whatever looper did the
     * work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler routerHandler = new RouterCommandHandler(startLooper("router"));
    private final Handler templateHandler = new Handler(startLooper("template"));
    private final Handler cloudHandler = new UpdateCheckHandler(startLooper("cloud"));

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * getLooper waits until the new thread has prepared its looper, so the handler can be made at
     * once.
     */
    private static Looper startLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    public final void sendRequest(Activity activity, int code, Map params, MapResultCallback callback) {
        MapTaskRequest request = new MapTaskRequest();
        // The map is copied, so changes the caller makes after sending don't reach the looper
        // thread; null stays null.
        request.params = params == null ? null : new HashMap(params);
        request.callback = callback;
        // The code travels as the message's what and the request as its obj.
        routerHandler.obtainMessage(code, request).sendToTarget();
    }

    public final void sendRequest(Activity activity, final int code, final List<CommandParam> params,
            final ResponseListener listener) {
        templateHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the template looper and may block there for up to a minute per template
                // wait; the result, null included, goes to the listener as is.
                final CommandResult result = RouterCommander.getInstance().execute(code, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(code, result);
                    }
                });
            }
        });
    }

    public final void sendRequest(Activity activity, int code, ArrayList<NameValuePair> items, ResultCallback callback) {
        TaskRequest request = new TaskRequest();
        // The list is passed on as is, not copied.
        request.items = items;
        request.callback = callback;
        cloudHandler.obtainMessage(code, request).sendToTarget();
    }

    public final void send(Activity activity, int code, Map params, MapResultCallback callback) {
        sendRequest(activity, code, params, callback);
    }

    public final void send(Activity activity, int code, List<CommandParam> params, ResponseListener listener) {
        sendRequest(activity, code, params, listener);
    }

    public final void sendMapRequest(Activity activity, int code, Map params, MapResultCallback callback) {
        sendRequest(activity, code, params, callback);
    }

    /** Called by RouterCommandHandler with the MapTaskRequest that now holds its result. */
    public final void dispatch(final int code, Object obj) {
        // obj must be the MapTaskRequest that sendRequest sent; the callback gets the same code
        // back.
        final MapTaskRequest request = (MapTaskRequest) obj;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.callback.onResult(code, request.result);
            }
        });
    }

    /** Called by UpdateCheckHandler; requests sent without a callback get no answer. */
    public final void dispatchResult(final int code, final TaskRequest request) {
        if (request.callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.callback.onResult(code, request.result);
            }
        });
    }
}
