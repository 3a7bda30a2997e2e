/*
 * Streams one HTTP GET into a file on a background thread and reports on it through three empty
 * hooks that a subclass overrides and the final run() calls in order: onPrepare once, onProgress
 * whenever the whole percent changes, and onFinished once at the end. All three run on the
 * download thread, not the main thread, so a subclass that updates views must post to the main
 * thread itself.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL on its own thread into targetDir/targetFileName, reporting each new whole
 * percent to onProgress and the outcome to onFinished. A failed download leaves no file.
 */
public class DownloadTask extends Thread {
    private final String uri;
    final String targetDir;
    final String targetFileName;

    public DownloadTask(String uri, String targetDir, String targetFileName) {
        this.uri = uri;
        this.targetDir = targetDir;
        this.targetFileName = targetFileName;
    }

    public void onPrepare() {
    }

    public void onProgress(int progress) {
    }

    public void onFinished(boolean success) {
    }

    @Override
    public final void run() {
        onPrepare();
        File file = new File(targetDir, targetFileName);
        boolean success = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 skips the copy and leaves success false, so a file already
            // at the target path is deleted as well.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length; progress then stays at 0, and any
                // byte count counts as complete.
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                // Parent folders are created only once a 200 has arrived.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // For example, 150 of 200 bytes gives 75; multiplying before dividing keeps
                    // the whole percent, and long arithmetic keeps done * 100 from overflowing for
                    // large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        onProgress(percent);
                    }
                }
                out.close();
                in.close();
                // The byte count must equal the announced length, so a stream that ends at 150 of
                // 200 bytes fails and the partial file is deleted below.
                success = total < 0 || done == total;
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            file.delete();
        }
        onFinished(success);
    }
}
