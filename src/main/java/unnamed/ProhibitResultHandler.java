/*
 * Handles the results of requests 5019 and 5020 for a ProhibitSetter session. Both ids take the
 * same steps and differ only in the success toast. The progress dialog is dismissed first. On
 * success, the session's state is pushed into the app, a message is posted to the session's
 * handler, and that handler is cleared. On failure, the error is logged and the code either forces
 * a new login (9701, 9702) or shows a generic failure toast.
 */
package unnamed;

import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.util.HashMap;

final class ProhibitResultHandler implements MapResultCallback {

	/**
	 * Also passed to the other response handlers built on a ProhibitSetter. This class reads its
	 * fields and writes only its handler field.
	 */
	private ProhibitSetter session;
	
	ProhibitResultHandler(ProhibitSetter session){
		this.session = session;
	}
	
	@Override
	public final void onResult(final int reqId, final ApiResponse response) {
		switch (reqId) {
			case 5019: {
				// Dismissed before the success check so the dialog closes on either outcome. A
				// null dialog is skipped.
				if (this.session.progressDialog != null){
					this.session.progressDialog.dismiss();
				}
				if (response.success){
					// The posted payload carries STATE, MAC and ISPROHIBIT under what = 6.
					// sendMessage is called on session.handler with no check, so the handler must
					// be non-null when a success arrives. It is set to null right after posting.
					this.session.app.updateState(this.session.state);
					Message msg = new Message();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("STATE", this.session.state);
					param.put("MAC", this.session.mac);
					param.put("ISPROHIBIT", this.session.isProhibit);
					msg.what = 6;
					msg.obj = param;
					this.session.handler.sendMessage(msg);
					this.session.handler = null;
					NetUtils.showToastShort("设置禁用成功！");
				}else{
					System.out.println("--YF--" + "errorcode:" + response.errorCode);
					System.out.println("--YF--" + "errorstring:" + response.errorMessage);
					// 9701 and 9702 take the same recovery steps and differ only in the toast. The
					// app is marked logged out, RouterHelper.ignoreState(false) is called, and a
					// LoginManager built from the session's context and app shows the login
					// dialog. Any other code only shows the failure toast.
					switch (response.errorCode) {
						case 9701:
							NetUtils.showToastShort("登录超时，请重新登录！");
							NetAPP.getInstance().setLoggedIn(false);
							RouterHelper.ignoreState(false);
							LoginManager mLoginManager = new LoginManager(this.session.context, this.session.app);
							mLoginManager.showLoginDialog();
							break;
						case 9702:
							NetUtils.showToastShort("请先登录路由器！");
							NetAPP.getInstance().setLoggedIn(false);
							RouterHelper.ignoreState(false);
							LoginManager mLoginManager2 = new LoginManager(this.session.context, this.session.app);
							mLoginManager2.showLoginDialog();
							break;
						default:
							NetUtils.showToastShort("设置失败，请重新设置！");
							break;
					}
				}
				break;
			}
			
			// Same flow as 5019. Only the success toast wording differs.
			case 5020: {
				if (this.session.progressDialog != null){
					this.session.progressDialog.dismiss();
				}
				if (response.success){
					this.session.app.updateState(this.session.state);
					Message msg = new Message();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("STATE", this.session.state);
					param.put("MAC", this.session.mac);
					param.put("ISPROHIBIT", this.session.isProhibit);
					msg.what = 6;
					msg.obj = param;
					this.session.handler.sendMessage(msg);
					this.session.handler = null;
					NetUtils.showToastShort("设置成功！");
				}else{
					System.out.println("--YF--" + "errorcode:" + response.errorCode);
					System.out.println("--YF--" + "errorstring:" + response.errorMessage);
					switch (response.errorCode) {
						case 9701:
							NetUtils.showToastShort("登录超时，请重新登录！");
							NetAPP.getInstance().setLoggedIn(false);
							RouterHelper.ignoreState(false);
							LoginManager mLoginManager = new LoginManager(this.session.context, this.session.app);
							mLoginManager.showLoginDialog();
							break;
						case 9702:
							NetUtils.showToastShort("请先登录路由器！");
							NetAPP.getInstance().setLoggedIn(false);
							RouterHelper.ignoreState(false);
							LoginManager mLoginManager2 = new LoginManager(this.session.context, this.session.app);
							mLoginManager2.showLoginDialog();
							break;
						default:
							NetUtils.showToastShort("设置失败，请重新设置！");
							break;
					}
				}
				break;
			}
			default:
				break;
		}
		
	}
}
