/*
 * Runs once per start: the push step happens a single time, then the thread stays in the scan loop
 * until keepRunning turns false. The pending intent built here is stored on the service, and the
 * notification is shown with the copy read back from there.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.dorvoria.AppStartActivity;
import com.dorvoria.NetworkActivity_new;
import com.dorvoria.NotifyService;
import com.dorvoria.os.NetAPP;

/**
 * The background service's worker. It first asks the push service for a message and posts it,
 * opening the screen that the message's intent model names (1: the app from its start, otherwise
 * the main screen). Then, while keepRunning, it scans the network once a minute whenever the main
 * screen is not in front; NotifyServiceCallback reports the unknown devices.
 */
public final class NotifyThread extends Thread {
    private static final long SCAN_INTERVAL = 60000;

    /**
     * Set from outside and read by the loop on every pass, hence volatile; it must already be true
     * when the push step returns, or the loop is skipped.
     */
    public volatile boolean keepRunning;
    private final NotifyService service;

    public NotifyThread(NotifyService service) {
        super("NotifyThread");
        this.service = service;
    }

    @Override
    public final void run() {
        String message = service.requestPushMessage();
        if (message != null) {
            Class<?> target = NotifyService.getIntentModel(service) == 1 ? AppStartActivity.class : NetworkActivity_new.class;
            Intent intent = new Intent(service, target);
            NotifyService.setPendingIntent(service, PendingIntent.getActivity(service, 0, intent, 0));
            new NotificationHelper().showNotification(service, message, NotifyService.getPendingIntent(service));
        }
        while (keepRunning) {
            // The first check comes right after the push step, not a minute later, and no scan is
            // started while one is running.
            if (NetAPP.getInstance().inBackground && !ScanManager.getInstance().scanning) {
                NotifyService.startScan(service);
            }
            try {
                // An interrupt ends the wait early, so the loop rechecks keepRunning at once
                // instead of up to 60 s later.
                Thread.sleep(SCAN_INTERVAL);
            } catch (InterruptedException e) {
                // woken by the service's end
            }
        }
    }
}
