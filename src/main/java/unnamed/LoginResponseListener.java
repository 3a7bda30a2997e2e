/*
 * Handles the replies of the router login sequence for a LoginManager. A 5000 reply decides the
 * path. On success, or when the BSSID was marked by an earlier success, it sends 5001 with the
 * manager's credentials; otherwise it clears NetAPP's router-type flag and falls back to request
 * 1000 on welcomeCallback. A successful 5001 records the login in NetAPP, DeviceRegistry and
 * ScanManager, saves the credentials and requests 5009. The 5009 reply stores the returned
 * password and closes the login and loading dialogs. Progress goes to manager.handler as messages
 * with what 1, 0 or 103.
 */
package unnamed;

import android.os.Message;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

import java.util.HashMap;

final class LoginResponseListener implements MapResultCallback {
    private LoginManager manager;

    LoginResponseListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int requestId, ApiResponse response) {
        switch (requestId) {
            case 5000:
                if (response.success) {
                    System.out.println("--YF--LoginManager-zte-welcome-success!");
                    // Marking the BSSID lets a later failed 5000 for the same router still go on
                    // to the login request in the next branch.
                    RouterUtils.markDevice(ScanManager.getBssid());
                    // ModelName is read from the first map in data and passed to
                    // RouterUtils.ignoreMessage.
                    String modelName = (String) ((HashMap) response.data.get(0)).get("ModelName");
                    System.out.println("--YF--ztelib型号是：" + modelName);

                    NetAPP.getInstance().setZteRouter(true);
                    RouterUtils.ignoreMessage(modelName);

                    HashMap<String, String> body = new HashMap<String, String>();
                    body.put("CPELoginID", this.manager.username);
                    body.put("CPELoginPW", this.manager.password);
                    RequestManager.getInstance().send(null, 5001, body, manager.routerCallback);
                } else if (RouterUtils.isDeviceMarked(ScanManager.getBssid())) {
                    System.out.println("--YF--LoginManager-zte-welcome-success!");
                    NetAPP.getInstance().setZteRouter(true);
                    HashMap<String, String> body = new HashMap<String, String>();
                    body.put("CPELoginID", this.manager.username);
                    body.put("CPELoginPW", this.manager.password);
                    RequestManager.getInstance().send(null, 5001, body, manager.routerCallback);
                } else {
                    System.out.println("--YF--LoginManager-zte-welcome-fail!");
                    NetAPP.getInstance().setZteRouter(false);
                    RequestManager.getInstance().send(null, 1000, null, manager.welcomeCallback);
                }
                break;

            case 5001:
                if (response.success) {
                    LoginManager.saveCredentials(this.manager);

                    // Login state is recorded before 5009 is sent, so the router counts as logged
                    // in even if the password fetch later fails.
                    this.manager.app.setLoggedIn(true);

                    DeviceRegistry.getInstance().routerLoggedIn = true;
                    this.manager.app.setUsername(this.manager.username);
                    this.manager.app.setLoginBssid(ScanManager.getBssid());
                    this.manager.app.setRouterPassword(this.manager.password);
                    ScanManager.getInstance();
                    ScanManager.markLoginRouter(ScanManager.getBssid());

                    System.out.println("--YF--LoginManager-zte-routerlogin-sucess!");
                    // what 1 signals login success; the handler is kept because the 5009 step may
                    // still post to it.
                    if (this.manager.handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        this.manager.handler.sendMessage(message);
                    }

                    //获取路由器密码
                    RequestManager.getInstance().send(null, 5009, null, manager.routerCallback);
                } else {
                    System.out.println("--YF--LoginManager-zte-routerlogin-fail!");
                    System.out.println("--YF--errorcode:" + response.errorCode);
                    System.out.println("--YF--errorstring:" + response.errorMessage);
                    // -842 is reported as a wrong username or password; any other failure asks the
                    // user to check the connection and log in.
                    if (response.errorCode == -842) {
                        NetUtils.showToastShort("用户名或密码错误！");
                    } else {
                        NetUtils.showToastShort("请先检查网络连接,并登录设备！");
                    }

                    // On failure everything the login set up is reset: the logged-in flag,
                    // RouterHelper state and attempts, both dialogs, and the handler, so no later
                    // message reaches it.
                    NetAPP.getInstance().setLoggedIn(false);
                    RouterHelper.ignoreState(false);
                    this.manager.loadingDialog.dismiss();
                    if (this.manager.loginDialog != null) {
                        RouterHelper.attempts = 0;
                        this.manager.loginDialog.dismiss();
                        this.manager.loginDialog = null;
                    }
                    if (this.manager.handler != null) {
                        this.manager.handler = null;
                    }

                }
                break;

            case 5009:
                if (response.success) {
                    System.out.println("--YF--LoginManager-zte-getssidpassword-sucess!");
                    HashMap data = (HashMap) response.data.get(0);
                    String password = (String) data.get("PassWord");
                    String encryptionType = (String) data.get("EncryptionType");
                    // A null or "None" EncryptionType stores an empty password. Only an encrypted
                    // network stores PassWord and posts what 0, after which the handler is
                    // dropped.
                    if (encryptionType != null) {
                        if (!encryptionType.equals("None")) {
                            NetAPP.getInstance().setPassword(password);
                            if (this.manager.handler != null) {
                                Message message = new Message();
                                message.what = 0;
                                this.manager.handler.sendMessage(message);
                                this.manager.handler = null;
                            }
                        } else {
                            NetAPP.getInstance().setPassword("");
                        }
                    } else {
                        NetAPP.getInstance().setPassword("");
                    }

                    System.out.println("--YF--LoginManager-zte-getssidpassword-isencryptover!");
                } else {
                    System.out.println("--YF--LoginManager-zte-getssidpassword-fail!");
                    NetUtils.showToastShort("获取密码失败");
                }

                // what 103 goes out only when the context is a NetworkActivity_new and the handler
                // is still set. Example: an encrypted network posts 0 and then no 103, while an
                // open one posts only 103. Exceptions here are swallowed so the dialogs below
                // still close.
                try {
                    if (this.manager.context != null && this.manager.context instanceof NetworkActivity_new) {
                        if (this.manager.handler != null) {
                            Message message = new Message();
                            message.what = 103;
                            this.manager.handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }

                if (this.manager.loginDialog != null) {
                    RouterHelper.attempts = 0;
                    this.manager.loginDialog.dismiss();
                    this.manager.loginDialog = null;
                }
                if (this.manager.handler != null) {
                    this.manager.handler = null;
                }
                // Reached whether or not 5009 succeeded; the login itself was already confirmed by
                // 5001.
                NetUtils.showToastShort("登录成功");
                this.manager.loadingDialog.dismiss();
                break;

            default:
                break;
        }
    }
}
