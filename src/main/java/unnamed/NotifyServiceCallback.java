package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.NotifyService;

/**
 * Collects hosts during a scan and, when the scan finishes, posts a notification about any new
 * ones.
 */
public final class NotifyServiceCallback implements ScanListener {
    private NotifyService service;

    public NotifyServiceCallback(NotifyService service) {
        this.service = service;
    }

    @Override
    public final void onHostFound(HostInfo2 host, int progress) {
        // Null hosts are not collected.
        if (host != null) {
            NotifyService.getResults(service).add(host);
        }
    }

    @Override
    public final void onScanFinished(boolean completed) {
        Log.i("NotifyService", (new StringBuilder("total have:")).append(NotifyService.getResults(service).size()).toString());
        if (NotifyService.getResults(service) != null && NotifyService.getResults(service).size() > 0) {
            // The collected list is replaced by only those hosts that filterNewHosts returns.
            NotifyService.setResults(service, NetScanner2.getInstance().filterNewHosts(NotifyService.getResults(service)));
        }
        Log.i("NotifyService", (new StringBuilder("have new:")).append(NotifyService.getResults(service).size()).toString());
        if (NotifyService.getResults(service) != null && NotifyService.getResults(service).size() > 0) {
            String s = null;
            // With several hosts, the text names the first one that has a vendor, or gives only
            // the count if none does. A single host is named by vendor when known.
            if (NotifyService.getResults(service).size() != 1) {
                int i = 0;
                do {
                    if (i >= NotifyService.getResults(service).size())
                        break;
                    if (((HostInfo2) NotifyService.getResults(service).get(i)).vendor != null) {
                        s = (new StringBuilder("\u6709")).append(((HostInfo2) NotifyService.getResults(service).get(i)).vendor).append("\u7B49").append(NotifyService.getResults(service).size()).append("\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!").toString();
                        break;
                    }
                    i++;
                } while (true);
                if (i >= NotifyService.getResults(service).size()) {
                    s = (new StringBuilder("\u6709")).append(NotifyService.getResults(service).size()).append("\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!").toString();
                }
            } else if (((HostInfo2) NotifyService.getResults(service).get(0)).vendor != null) {
                s = (new StringBuilder("\u6709")).append(NotifyService.getResults(service).size()).append("\u53F0").append(((HostInfo2) NotifyService.getResults(service).get(0)).vendor).append("\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!").toString();
            } else {
                s = (new StringBuilder("\u6709")).append(NotifyService.getResults(service).size()).append("\u53F0\u8BBE\u5907\u8FDE\u4E0A\u60A8\u7684\u8DEF\u7531\u5668,\u8BF7\u6CE8\u610F\u5B89\u5168!").toString();
            }
            Intent intent = new Intent(service, NetworkActivity_new.class);
            // Request code and flags are 0, so later notifications reuse the same pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
            (new NotificationHelper()).showNotification(service, s, pendingIntent);
        }
    }
}
