/*
 * Static helpers that open the gateway's web page in a browser and record or check a per-key
 * marker in a properties file in the app's files directory. markDevice and isDeviceMarked share
 * that file, so a key marked by one is reported by the other.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class RouterUtils {
  public static void ignoreMessage(String message) {}

  public static void openRouterPage() {
    final Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    // ScanManager's gateway IP becomes the host of an http URL with the root path.
    intent.setData(Uri.parse("http://" + ScanManager.getGatewayIp() + "/"));
    // NEW_TASK is required because the activity is started from the application context rather
    // than from an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    NetAPP.getInstance().startActivity(intent);
  }

  /**
   * A null key is ignored. Otherwise the whole file is loaded, the key is set to the marker value,
   * and the file is rewritten, so existing entries survive. An IO failure is only printed, and the
   * mark may then be missing.
   */
  public static void markDevice(final String key) {
    if (key == null) return;
    final Properties properties = new Properties();
    File filesDir = NetAPP.getInstance().getFilesDir();
    String path = filesDir.getAbsolutePath() + "/zterouterinfo.properties";
    File file = new File(path);
    // Created first so the FileInputStream below does not fail on the first run.
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try {
      FileInputStream fileIn = new FileInputStream(file);
      properties.load(fileIn);
      fileIn.close();
      properties.setProperty(key, "ztedevice");
      FileOutputStream out = new FileOutputStream(path);
      try {
        properties.store(out, "info");
      } finally {
        out.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only when the key's stored value equals the marker, ignoring case. A null key,
   * missing file, absent key or read error gives false.
   */
  public static boolean isDeviceMarked(final String key) {
    if (key == null) return false;
    Properties properties = new Properties();
    File filesDir = NetAPP.getInstance().getFilesDir();
    String path = filesDir.getAbsolutePath() + "/zterouterinfo.properties";
    File file = new File(path);
    if (!file.exists()) return false;
    try {
      FileInputStream fileIn = new FileInputStream(file);
      properties.load(fileIn);
      fileIn.close();
      String devType = properties.getProperty(key, null);
      if (devType != null && devType.equalsIgnoreCase("ztedevice"))
        return true;
      else
        return false;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
}
