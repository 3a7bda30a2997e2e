/*
 * Handles single-step router responses for a ProhibitSetter session, covering requests 1218, 1303,
 * 1304, 1404 and 1403. Unlike the chained handler, it never reads session.action. A success or
 * error 10003 updates the app state, posts a what = 6 message with STATE, MAC and ISPROHIBIT to
 * the session's handler, and then clears that handler. Other codes show a toast, except 10024 on
 * 1403, which resends 1218 to session.listener. The reboot flag is checked on every non-null
 * response, and the progress dialog is dismissed after the switch.
 */
package unnamed;

import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.util.HashMap;

final class RouterResponseHandler implements ResponseListener {

	/**
	 * Read for state, mac, isProhibit, app and listener. The handler field is nulled after each
	 * notification, so it must be non-null whenever a notifying path runs.
	 */
	private ProhibitSetter session;
	
	RouterResponseHandler(ProhibitSetter session){
		this.session = session;
	}
	
	@Override
	public final void onResponse(final int reqId, final CommandResult routerrsp) {
		switch (reqId) {
			case 1218: {
				// For 1218, a null response skips RouterHelper.ignoreState(false), so the flag is
				// left as it was. Only 1303 clears it before its null check.
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				} 
				else {
					RouterHelper.ignoreState(false);
					if (routerrsp.success) {
						// Success and error 10003 take identical steps here, including the same
						// toast.
						this.session.app.updateState(this.session.state);
						Message msg = new Message();
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("STATE", this.session.state);
						param.put("MAC", this.session.mac);
						param.put("ISPROHIBIT", this.session.isProhibit);
						msg.what = 6;
						msg.obj = param;
						// session.handler is used without a check, so it must be set when this
						// response arrives. It is nulled right after posting.
						this.session.handler.sendMessage(msg);
						this.session.handler = null;
						NetUtils.showToastShort("设置成功！");
					} else {
						// 10004: operation not supported by this router model
						if (routerrsp.errorCode == 10004){
							NetUtils.showToastShort("此"+ RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						} else if (routerrsp.errorCode == 10003) {
							this.session.app.updateState(this.session.state);
							Message msg = new Message();
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("STATE", this.session.state);
							param.put("MAC",this.session.mac);
							param.put("ISPROHIBIT", this.session.isProhibit);
							msg.what = 6;
							msg.obj = param;
							this.session.handler.sendMessage(msg);
							this.session.handler = null;
							NetUtils.showToastShort("设置成功！");
						} else {
							NetUtils.showToastShort("设置失败，请重新设置！");
						}
					}

					// Evaluated after either outcome, so a failed request can still mark the app
					// as needing a reboot.
					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}
			
			case 1303: {
				// Cleared before the null check here, unlike the other four request ids in this
				// method.
				RouterHelper.ignoreState(false);
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				} 
				else {
					if (routerrsp.success) {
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
						// 1303 uses a different success toast from the other request ids. The rest
						// of the path is the same.
						NetUtils.showToastShort("设置禁用成功！");
					} else {
						if (routerrsp.errorCode == 10004){
							NetUtils.showToastShort("此"+ RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						} else if (routerrsp.errorCode == 10003) {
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
						} else {
							NetUtils.showToastShort("设置失败，请重新设置！");
						}
					}

					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}
			
			case 1304: {
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}
				else {
					RouterHelper.ignoreState(false);
					if (routerrsp.success) {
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
					} else {
						// For 1304, code 10004 is treated as success too. So 10003 and 10004 both
						// lead to the state update, the message and the success toast, and only
						// other codes show the failure toast.
						if (routerrsp.errorCode == 10004){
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
						} else if (routerrsp.errorCode == 10003) {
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

						} else {
							NetUtils.showToastShort("设置失败，请重新设置！");
						}
					}

					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}
			
			case 1404: {
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}
				else {
					RouterHelper.ignoreState(false);
					if (routerrsp.success) {
						this.session.app.updateState(this.session.state);
						Message msg = new Message();
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("STATE", this.session.state);
						param.put("MAC",this. session.mac);
						param.put("ISPROHIBIT", this.session.isProhibit);
						msg.what = 6;
						msg.obj = param;
						this.session.handler.sendMessage(msg);
						this.session.handler = null;
						NetUtils.showToastShort("设置成功！");
					} else {
						// As with 1304, code 10004 counts as success for 1404. For 1218, 1303 and
						// 1403 it gives the unsupported-model toast instead.
						if (routerrsp.errorCode == 10004){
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
						} else if (routerrsp.errorCode == 10003) {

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
						} else {
							NetUtils.showToastShort("设置失败，请重新设置！");
						}
					}

					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}
			
			case 1403: {
				if (routerrsp == null){
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}else{
					RouterHelper.ignoreState(false);
					if (routerrsp.success) {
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
					}
					else {
						if (routerrsp.errorCode == 10004){
							NetUtils.showToastShort("此"+ RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						} else if (routerrsp.errorCode == 10003) {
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
						} else if (routerrsp.errorCode == 10024){
							// removal failed: fall back to request 1218
							System.out.println("--YF--删除失败去关闭！");
							// The retry is sent to session.listener. If that listener is this
							// handler, the 1218 response comes back into the 1218 case above. The
							// reboot check and the dialog dismissal below still run in this call.
							RequestManager.getInstance().send(null,1218,null,this.session.listener);
						} else {
							NetUtils.showToastShort("设置失败，请重新设置！");
						}
					}

					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}
			
			default:
				break;
		}
		
		// Runs after the switch for every request id, including ids that match no case, so a null
		// response also closes the dialog.
		if (this.session.progressDialog != null){
			this.session.progressDialog.dismiss();
		}
	}

}
