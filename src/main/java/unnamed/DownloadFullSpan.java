/*
 * Starts the full-version download when its link text is tapped, or when downloadFullVersion is
 * called directly. One callback handles both steps: the link item from the version reply is sent
 * on as the only item of a DOWNLOAD_APK request.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvoria.NetworkActivity_new;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The "点击下载完整版" link: asks the cloud for the current version (100) and downloads the APK
 * from the link it answers (101), with the progress notification of ApkDownloadTask.
 */
public final class DownloadFullSpan extends ClickableSpan {
    public DownloadFullSpan(NetworkActivity_new activity) {
    }

    @Override
    public final void onClick(View widget) {
        downloadFullVersion();
    }

    static void downloadFullVersion() {
        RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_VERSION, (ArrayList<NameValuePair>) null, new ResultCallback() {
            @Override
            public void onResult(int requestCode, TaskResult result) {
                // The same callback is passed to the DOWNLOAD_APK request, so that reply comes
                // back here with a different code and is dropped.
                if (requestCode != UpdateCheckHandler.REQUEST_VERSION) {
                    return;
                }
                for (NameValuePair item : result.items) {
                    if ("TermianlVerLink".equals(item.getName()) && item.getValue() != null) {
                        ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
                        items.add(item);
                        NetUtils.showToastShort("开始下载完整版");
                        RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.DOWNLOAD_APK, items, this);
                        return;
                    }
                }
                // Reached when no item named TermianlVerLink has a value; code 3000 selects the
                // connection-failure message.
                NetUtils.showToastShort(result.code == 3000 ? "网络连接失败，请稍后重试" : "获取版本信息失败，请稍后重试");
            }
        });
    }
}
