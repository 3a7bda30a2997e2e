/*
 * Shows the router login dialog and keeps the credentials entered in it in user.properties under
 * the app's files directory, keyed by the current BSSID from ScanManager. The dialog's OK and exit
 * buttons hand off to LoginClickListener and ClearDialogListener. The login replies are handled by
 * routerCallback and welcomeCallback, which read username, password, loadingDialog, loginDialog
 * and handler from this object. saveCredentials runs after a successful login; it persists the
 * pair and refreshes the edit fields.
 */
package unnamed;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class LoginManager {
    TwoButtonDialog promptDialog;
    Dialog loginDialog = null;
    Context context = null;
    String username = null;
    String password = null;
    EditText usernameEdit = null;
    EditText passwordEdit = null;
    NetAPP app = null;
    /**
     * Only the three-argument constructor sets this; LoginResponseListener posts progress messages
     * to it and then sets it to null.
     */
    Handler handler = null;
    SingleButtonDialog loadingDialog = null;
    boolean loginPending = false;
    int retryCount = 0;


    /**
     * Both callbacks hold this instance, so they see later changes to username, password, dialogs
     * and handler.
     */
    MapResultCallback routerCallback = new LoginResponseListener(LoginManager.this);
    ResponseListener welcomeCallback = new LoginResponseHandler(LoginManager.this);

    public LoginManager(Context context, Application app) {
        this.context = context;
        this.app = (NetAPP) app;
    }


    public LoginManager(Context context, NetAPP app, Handler handler) {
        this.context = context;
        this.app = app;
        this.handler = handler;
    }

    public final void showLoginDialog() {
        // Resets the shared busy flag and the RouterHelper attempt counter each time the dialog
        // opens.
        LoginState.setBusy(false);
        RouterHelper.attempts = 0;
        // Built on the application instance rather than an activity, with a system-alert window
        // type, so it is not tied to any activity's window.
        this.loginDialog = new Dialog(NetAPP.getInstance());
        LayoutInflater inflater = LayoutInflater.from(NetAPP.getInstance());
        View loginView = inflater.inflate(R.layout.logindialog, null);
        this.loginDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.loginDialog.getWindow().setGravity(Gravity.CENTER);
        this.loginDialog.setContentView(loginView);
        this.loginDialog.setCanceledOnTouchOutside(true);
        this.loginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.usernameEdit = (EditText) loginView.findViewById(R.id.login_username);
        this.passwordEdit = (EditText) loginView.findViewById(R.id.login_password);
        // If the layout lacks either field, the dialog is never shown.
        if (this.usernameEdit == null || this.passwordEdit == null) {
            NetUtils.showToastShort("登录路由器控件获取失败");
            return;
        }
        ((Button) loginView.findViewById(R.id.logindialog_ok)).setOnClickListener(new LoginClickListener(LoginManager.this));
        ((Button) loginView.findViewById(R.id.logindialog_exit)).setOnClickListener(new ClearDialogListener(LoginManager.this));
        // Default shown when no saved file exists; in that case the username and password fields
        // stay unchanged, and only the edit box shows "admin".
        this.usernameEdit.setText("admin");
        try {
            Properties props = new Properties();
            File dir = NetAPP.getInstance().getFilesDir();
            String fileName = dir.getAbsolutePath() + "/user.properties";
            File file = new File(fileName);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
                // Keys are the BSSID followed by "username" or "userpassward", so each router
                // keeps its own pair; a router with no entry defaults to "admin" for both.
                this.username = props.getProperty(ScanManager.getBssid() + "username", "admin");
                this.password = props.getProperty(ScanManager.getBssid() + "userpassward", "admin");
                this.usernameEdit.setText(this.username);
                this.passwordEdit.setText(this.password);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.loginDialog.setCanceledOnTouchOutside(true);
        this.loginDialog.show();
    }

    // Stores the credentials under the current router's BSSID in user.properties
    static void saveCredentials(LoginManager manager) {
        Properties props = new Properties();
        File dir = NetAPP.getInstance().getFilesDir();
        String fileName = dir.getAbsolutePath() + "/user.properties";
        File file = new File(fileName);
        // The file is created empty first so the load below can read it on first use.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileInputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
            // Entries for other routers loaded from the file are kept; only this BSSID's pair is
            // replaced before the whole set is written back.
            props.setProperty(ScanManager.getBssid() + "username", manager.username);
            props.setProperty(ScanManager.getBssid() + "userpassward", manager.password);
            FileOutputStream out = new FileOutputStream(fileName);
            props.store(out, "info");
            out.close();
            manager.usernameEdit.setText(manager.username);
            manager.passwordEdit.setText(manager.password);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
