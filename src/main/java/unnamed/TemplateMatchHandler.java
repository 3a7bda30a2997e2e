/*
 * Callback that drives one template match for the current router. A successful REQUEST_TEMPLATE
 * result leads to a DOWNLOAD_TEMPLATE request; a failed one records a failure code. The
 * DOWNLOAD_TEMPLATE result then records success or failure. When showToast is set, progress and
 * outcomes appear in one reused toast. The static active flag is raised in the constructor and
 * lowered at every end point, each time followed by RouterCommander's wakeWaiters. resultCode
 * holds the final code and stays -1 until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvoria.os.NetAPP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TemplateMatchHandler implements ResultCallback {
    private Toast toast;
    
    /**
     * Shared by all instances: true from construction until the check fails or the download
     * finishes.
     */
    public static boolean active;
    
    /**
     * Always this instance; it is passed so the download result comes back to onResult.
     */
    private ResultCallback callback;
    
    private boolean showToast;
    
    /**
     * Stays -1 until an end point sets 3005 after a download, or 3007, 3006, 3001 or 3010 on the
     * other paths.
     */
    private int resultCode;
    
    public TemplateMatchHandler(boolean showToast) {
        super();
        
        this.toast = null;
        this.callback = this;
        this.resultCode = -1;

        this.showToast = showToast;
        TemplateMatchHandler.active = true;
        this.showMessage("匹配路由器模版...", Toast.LENGTH_LONG);
    }
    
    public final int getResultCode() {
        return this.resultCode;
    }
    
    @Override
    public final void onResult(int requestCode, TaskResult result) {
        switch (requestCode) {
        case UpdateCheckHandler.REQUEST_TEMPLATE:
        {
            SharedPreferences.Editor edit;
            if (result.success) {
                this.showMessage("下载路由器模版...", Toast.LENGTH_LONG);
                RequestManager.getInstance().sendRequest(null, 
                        UpdateCheckHandler.DOWNLOAD_TEMPLATE, null, this.callback);
            }
            else {
                // 3007 ends quietly: the toast is cancelled and no new message is shown.
                if (result.code == 3007) {
                    this.showMessage(null, Toast.LENGTH_SHORT);
                    this.resultCode = 3007;
                }
                else {
	                if (result.code == 3006) {
	                	this.showMessage("对不起，您的路由器软件版本暂不支持，我们将不断增加适配版本，感谢支持！", Toast.LENGTH_SHORT);
	                    this.resultCode = 3006;
	                }
	                else {
	                    // Every other failure code, including 3000 and 3001, is recorded as 3001.
	                    this.showMessage("无法连接服务器，请稍后尝试!", Toast.LENGTH_SHORT);
	                    this.resultCode = 3001;
	                }
                }
	
                TemplateMatchHandler.active = false;
                RouterCommander.getInstance().wakeWaiters();
            }
            
            // The check date is stored whether the request succeeded or not, as yyyy-MM-dd with
            // the US locale so the digits are always ASCII.
            edit = NetAPP.getInstance().getSharedPreferences("CHECK", Context.MODE_PRIVATE).edit();
            Date date = new Date();
            edit.putString("TEMPLATE_CHECK_DATE", 
                    new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(date));
            edit.commit();
        }
            break;
        
        case UpdateCheckHandler.DOWNLOAD_TEMPLATE:
            if (result.success) {
            	
                String bssid = ScanManager.getBssid();
                // A BSSID recorded as unsupported now has a template, so the user is told once and
                // the record is cleared.
                if (RouterHelper.loadNonSupportRouter(bssid)) {
	                SingleButtonDialog dialog = new SingleButtonDialog(NetAPP.getInstance(), "模版", "您的路由器模版已经支持，您以后可以登录路由器进行管理了！");
                    dialog.setOkListener(new DialogDismissListener(this, dialog)).setExitListener(new DialogCancelListener(this, dialog));
                    dialog.setCanceledOnTouchOutside(false);
                    // The system-alert window type lets the dialog show from the application
                    // context rather than from an activity.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                    RouterHelper.clearNonSupportRouter(bssid);
                }
                
                // UpdateCheckHandler sets pending when a newer template or a first template was
                // offered. Only then is this BSSID saved as a smart router.
                if (RouterHelper.pending) {
                    RouterHelper.saveSmartRouter(bssid);
                    System.out.println("--YZ--success");
                }
                
                this.showMessage(null, Toast.LENGTH_SHORT);
                this.resultCode = 3005;
            }
            else {
                this.showMessage("路由器匹配模板下载失败，请稍后尝试！", Toast.LENGTH_SHORT);
                this.resultCode = 3010;
            }
            
            // Reset on both branches, together with clearing active and waking waiters, so a later
            // check never sees a stale flag.
            RouterHelper.pending = false;
            TemplateMatchHandler.active = false;
            RouterCommander.getInstance().wakeWaiters();
            break;
        }
    }
    
    /**
     * Does nothing unless showToast is set. The first non-null message creates the toast, and
     * later messages update the same toast in place. A null message cancels the toast if one
     * exists and is otherwise ignored. Duration only applies at creation, so later messages keep
     * the first duration.
     */
    private void showMessage(String message, int duration) {
        if (this.showToast) {
            if (this.toast != null) {
            	if (message == null) {
            		this.toast.cancel();
        		} else {
	            	this.toast.setText(message); 
	            	this.toast.show();
        		}
            } else if (message != null) {
            	this.toast = Toast.makeText(NetAPP.getInstance(), message, duration);
            	this.toast.setGravity(Gravity.BOTTOM, 0, 0);
            	this.toast.show();
            }
        }
    }
}
