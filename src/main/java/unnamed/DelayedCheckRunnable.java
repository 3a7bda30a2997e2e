package unnamed;

import android.app.Activity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The template check that IMMEDIATE_TEMPLATE_CHECK posts with a delay; CANCEL_TEMPLATE_CHECK
 * removes it before it runs.
 */
final class DelayedCheckRunnable implements Runnable {
    DelayedCheckRunnable(UpdateCheckHandler handler) {}

    @Override
    public final void run() {
        RequestManager.getInstance().sendRequest((Activity) null, UpdateCheckHandler.REQUEST_TEMPLATE,
                (ArrayList<NameValuePair>) null, new TemplateMatchHandler(false));
    }
}
