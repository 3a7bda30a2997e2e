/*
 * Downloads the app's own update package into the app's files directory and reports progress and
 * outcome through one status-bar notification. The static block fixes the target name and path
 * once per process, and the constructor passes them to DownloadTask. This class overrides three
 * DownloadTask hooks: onPrepare, onProgress and onFinished. onPrepare must run before onProgress,
 * because it creates the notification manager and the builder that progress updates reuse. On
 * completion the archive is checked against the installed package's signatures. A matching file
 * gets a tap-to-install notification, and the outcome goes to RequestManager as
 * REQUEST_VERSION_SUCC or REQUEST_VERSION_FAIL.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

import java.io.File;
import java.util.Arrays;

public final class ApkDownloadTask extends DownloadTask {
    /**
     * The name is the app_name string resource plus ".apk". Every instance shares it, so each
     * download writes to the same file.
     */
    private static String apkFileName;
    
    private static String apkDir;
    
    private static String apkPath;
    
    private static NotificationManager notificationManager;
    /**
     * The id is fixed at 0, so every notify call below replaces the same notification instead of
     * stacking new ones.
     */
    private static final int notificationId = 0;

    /**
     * Used only on the path for Honeycomb and older in onFinished; nb covers newer releases.
     */
    private Notification legacyNotification;
    private NotificationBuilder nb;
    
    static {
        // Runs when the class loads, so the application instance must already exist before this
        // class is first used.
        apkFileName = NetAPP.getInstance().getResources().getString (R.string.app_name)+".apk";
        
        apkDir = NetAPP.getInstance().getFilesDir().getAbsolutePath();
        apkPath = apkDir+"/"+apkFileName;
    }
    
    public ApkDownloadTask(String uri) {
        super(uri, ApkDownloadTask.apkDir, ApkDownloadTask.apkFileName);
    }
    
    @Override
    public final void onPrepare() {
        // Stored in the static field that onProgress and onFinished post through.
        notificationManager = (NotificationManager)NetAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        
        this.nb = new NotificationBuilder(NetAPP.getInstance());
        
            // The title is the file name without its extension: for "App.apk", lastIndexOf(".") is
            // 3, which gives "App".
            this.nb.contentTitle = this.targetFileName.substring(0, this.targetFileName.lastIndexOf("."));
            this.nb.setSmallIcon(android.R.drawable.stat_sys_download).contentText = "准备下载";
    }
    
    /**
     * Returns true only when all of these hold: the downloaded archive parses, it carries at least
     * one signature, it declares this app's package name, and its signature array equals the
     * installed package's. Any missing piece or failed lookup gives false.
     */
    private static boolean matchesInstalledSignature(String path) {
        try {
            PackageManager pm = NetAPP.getInstance().getPackageManager();
            String packageName = NetAPP.getInstance().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    @Override
    public final void onFinished(boolean success) {
        // A finished download that fails the signature check is deleted and then handled as a
        // failure, so only matching archives reach the install notification.
        if (success && !matchesInstalledSignature(apkPath)) {
            new File(apkPath).delete();
            success = false;
        }
        if (success) {
            // The installer reads the file through this file:// URI in its own process.
            new File(apkPath).setReadable(true, false);
            Uri uri = Uri.fromFile(new File(apkPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Uses request code 0 and flags 0. Tapping opens the archive with the package-archive
            // MIME type.
            PendingIntent pendingIntent = PendingIntent.getActivity(NetAPP.getInstance(), 0, intent, 0);
            // Releases newer than Honeycomb use the builder; older ones fall back to the
            // deprecated Notification constructor.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                this.nb.contentIntent = pendingIntent;
                this.nb.contentTitle = this.targetFileName.substring(0, this.targetFileName.lastIndexOf("."));
                this.nb.contentText = "下载完成，点击安装";
                // setProgress(0, 0, false) removes the progress bar left by onProgress, and
                // auto-cancel dismisses the notification once it is tapped.
                this.nb.setProgress(0, 0, false).setAutoCancel(true);
                this.nb.setDefaults(Notification.DEFAULT_ALL);
                notificationManager.notify(notificationId, this.nb.build());
            }else{
                //Create Update Notification
                this.legacyNotification = new Notification(R.drawable.logo_scan, "", System.currentTimeMillis());
                this.legacyNotification.setLatestEventInfo(NetAPP.getInstance(), this.targetFileName.substring(0, this.targetFileName.lastIndexOf(".")), "下载完成，点击安装", pendingIntent);
                this.legacyNotification.defaults = Notification.DEFAULT_ALL;
                this.legacyNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, this.legacyNotification);
            }
            
            // Reports success under REQUEST_VERSION_SUCC. UpdateCheckHandler handles that code by
            // completing its stored DOWNLOAD_APK request.
            RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_VERSION_SUCC, 
                    null, (ResultCallback) null);
        }
        else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // nb is still null if onPrepare never ran; in that case no failure notice is
                // posted on this path.
                if (this.nb != null) {
                    this.nb.contentText = "下载失败，请稍后重试。";
                    this.nb.setAutoCancel(true);
                    this.nb.setDefaults(Notification.DEFAULT_ALL);
                    notificationManager.notify(notificationId, this.nb.build());
                }
            } else {
                this.legacyNotification = new Notification(R.drawable.logo_scan, "", System.currentTimeMillis());
                this.legacyNotification.setLatestEventInfo(NetAPP.getInstance(), 
                        this.targetFileName.substring(0, this.targetFileName.lastIndexOf(".")), 
                        "下载失败，请稍后重试。", null);
                this.legacyNotification.defaults = Notification.DEFAULT_ALL;
                this.legacyNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, this.legacyNotification);
            }
            
            RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_VERSION_FAIL, 
                    null, (ResultCallback) null);
        }
        
        // The superclass runs last, after the notification and the result report.
        super.onFinished(success);
    }
    
    @Override
    public final void onProgress(int progress) {
        // Only the builder path shows progress; older releases see nothing until onFinished.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            this.nb.contentText = "已下载"+progress+"%";
            this.nb.setProgress(100, progress, false);
            notificationManager.notify(notificationId, this.nb.build());
        }
    }
}
