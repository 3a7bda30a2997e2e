/*
 * Collects hosts reported during a scan run by NotifyService and, when the scan finishes, posts a
 * notification about newly seen devices. Hosts are added to the service's result list one at a
 * time. At the end the list is narrowed by ScanManager.filterNewHosts, and if any hosts remain, a
 * message is built from their count and, where available, a vendor name. Tapping the notification
 * opens NetworkActivity_new.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.NotifyService;

public final class NotifyServiceCallback implements ScanListener {
    private NotifyService service;

    public NotifyServiceCallback(NotifyService service) {
        this.service = service;
    }

    @Override
    public final void onHostFound(HostInfo host, int progress) {
        // Null hosts are skipped, so the result list holds only reported hosts.
        if (host != null) {
            NotifyService.getResults(service).add(host);
        }
    }

    @Override
    public final void onScanFinished(boolean completed) {
        Log.i("NotifyService", "total have:" + NotifyService.getResults(service).size());
        if (NotifyService.getResults(service) != null && NotifyService.getResults(service).size() > 0) {
            // The list is replaced with only the hosts that filterNewHosts keeps; the two log
            // lines show the count before and after this step.
            NotifyService.setResults(service, ScanManager.getInstance().filterNewHosts(NotifyService.getResults(service)));
        }
        Log.i("NotifyService", "have new:" + NotifyService.getResults(service).size());
        if (NotifyService.getResults(service) != null && NotifyService.getResults(service).size() > 0) {
            String s = null;
            // With several new hosts, the loop picks the first host that has a vendor. The message
            // names that vendor and the total count; for example, with 3 hosts and a vendor only
            // at index 1, it names that vendor and 3.
            if (NotifyService.getResults(service).size() != 1) {
                int i = 0;
                do {
                    if (i >= NotifyService.getResults(service).size())
                        break;
                    if (((HostInfo) NotifyService.getResults(service).get(i)).vendor != null) {
                        s = "\u6709" + ((HostInfo) NotifyService.getResults(service).get(i)).vendor + "\u7B49" + NotifyService.getResults(service).size() + "\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!";
                        break;
                    }
                    i++;
                } while (true);
                // Leaving the loop by running past the end leaves i equal to the size; this is how
                // the case of no host having a vendor is detected, and it uses the count-only
                // message.
                if (i >= NotifyService.getResults(service).size()) {
                    s = "\u6709" + NotifyService.getResults(service).size() + "\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!";
                }
            } else if (((HostInfo) NotifyService.getResults(service).get(0)).vendor != null) {
                s = "\u6709" + NotifyService.getResults(service).size() + "\u53F0" + ((HostInfo) NotifyService.getResults(service).get(0)).vendor + "\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!";
            } else {
                s = "\u6709" + NotifyService.getResults(service).size() + "\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!";
            }
            Intent intent = new Intent(service, NetworkActivity_new.class);
            // Request code 0 and flags 0 are used, so repeated notifications reuse a matching
            // pending intent for the same activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
            (new NotificationHelper()).showNotification(service, s, pendingIntent);
        }
    }
}
