/*
 * Handles router responses for a ProhibitSetter session whose steps can chain, and what counts as
 * done depends on session.action. For each known request id, a null response gives a "no response"
 * toast. Otherwise the code acts on success or on error codes 10003, 10004 and 10024, then sets
 * the reboot flag if the response asks for it. Handler notification is gated by action: action 1
 * for 1218 and 1403, action 2 for 1303, while 1404 with action 0 sends 1303 next. The progress
 * dialog is dismissed after the switch for every request id.
 */
package unnamed;

import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.util.ArrayList;
import java.util.HashMap;

final class RouterChainHandler implements ResponseListener {

	/**
	 * Read for action, state, mac, hyphenMac, isProhibit and both listeners. Its handler field is
	 * nulled after each notification, so it must be non-null whenever a notifying path runs.
	 */
	private ProhibitSetter session;
	
	RouterChainHandler(ProhibitSetter session){
		this.session = session;
	}

	@Override
	public final void onResponse(final int reqId, final CommandResult routerrsp) {
		switch (reqId) {
			case 1104: {
				// This is cleared before the null check, as in cases 1218 and 1403.
				RouterHelper.ignoreState(false);
				// Request 1104 never updates app state or notifies the handler. The only possible
				// results are a failure toast and the reboot flag.
				if (routerrsp == null){
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}else {
					if (!routerrsp.success) {
						NetUtils.showToastShort("设置失败，请重新设置！");
					}

					// Checked whether or not the request succeeded, so a failed response can still
					// set the app-wide reboot flag.
					if (routerrsp.rebootRequired) {
						NetAPP.getInstance().setRebootRequired(true);
						NetUtils.showToastShort("此操作需要重启路由器才能生效！");
					}
				}
				break;
			}

			case 1218: {
				RouterHelper.ignoreState(false);
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}
				else {
					if (routerrsp.success) {
						// With any action other than 1, a success here is silent: no state update,
						// no message and no toast.
						switch (this.session.action){
							case 1: {
								this.session.app.updateState(this.session.state);
								Message msg = new Message();
								HashMap<String, Object> param = new HashMap<String, Object>();
								param.put("STATE", this.session.state);
								param.put("MAC", this.session.mac);
								param.put("ISPROHIBIT", this.session.isProhibit);
								msg.what = 6;
								msg.obj = param;
								// sendMessage is called on session.handler without a check, so it
								// must be set whenever action is 1 here. It is nulled right after
								// posting.
								this.session.handler.sendMessage(msg);

								this.session.handler = null;
								break;
							}
							default:
								break;
						}
					}
					else {
						// 10004: operation not supported by this router model
						if (routerrsp.errorCode == 10004){
							NetUtils.showToastShort("此"+ RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						}else if (routerrsp.errorCode == 10003){
							// Error 10003 is handled exactly like success, including the action
							// check. For example, action 1 with errorCode 10003 still updates
							// state and posts what = 6.
							switch (this.session.action){
								case 1: {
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
									break;
								}
								default:
									break;
							}
						}else {
							// Any code other than 10004 and 10003 shows the generic failure toast.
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
				RouterHelper.ignoreState(false);
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}
				else {
					if (routerrsp.success){
						// Same gating as 1218: only action 1 updates state and notifies the
						// handler.
						switch (this.session.action){
							case 1: {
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
								break;
							}
							default:
								break;
						}
					}
					else {
						if (routerrsp.errorCode == 10004){
							NetUtils.showToastShort("此"+ RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						}else if (routerrsp.errorCode == 10003){
							switch (this.session.action){
								case 1: {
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
									break;
								}
								default:
									break;
							}
						}else if (routerrsp.errorCode == 10024){
							// removal failed: fall back to request 1218
							System.out.println("--YF--删除失败去关闭！");
							// The retry goes to session.chainListener, so whatever that listener
							// is handles its 1218 response. This call still goes on to the reboot
							// check and the dialog dismissal below.
							RequestManager.getInstance().send(null,1218,null,this.session.chainListener);
						}else {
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
				RouterHelper.ignoreState(false);
				if (routerrsp == null){
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}else{
					if (routerrsp.success) {
						// A success here never notifies the handler. With action 0 it starts
						// request 1303 instead, and any other action does nothing.
						switch (this.session.action){
							case 0: {
								// chain on to request 1303 for the same terminal
								ArrayList<CommandParam> params = new ArrayList<CommandParam>();
								CommandParam nvp = new CommandParam();
								nvp.name = "TerminalMAC";
								nvp.value = this.session.hyphenMac;
								params.add(nvp);
								nvp = new CommandParam();
								nvp.name = "TerminalName";
								nvp.value = this.session.hyphenMac;
								params.add(nvp);
								nvp = new CommandParam();
								nvp.name = "TerminalStatus";
								nvp.value = "1";
								params.add(nvp);
								// The 1303 response goes to session.listener, not
								// session.chainListener. The progress dialog is still dismissed at
								// the end of this call while 1303 is pending.
								RequestManager.getInstance().send(null,1303,params,this.session.listener);
								break;
							}
							default:
								break;
						}
					}
					else {
						// Unlike 1218 and 1403, code 10004 on 1404 counts as a finished success.
						// State is updated, the handler is notified and the success toast shown,
						// whatever the action.
						if (routerrsp.errorCode == 10004) {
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
						else if (routerrsp.errorCode == 10003) {
							// Code 10003 repeats the success path: with action 0, the same three
							// parameters are built and 1303 is sent.
							switch (this.session.action){
								case 0: {
									ArrayList<CommandParam> params = new ArrayList<CommandParam>();
									CommandParam nvp = new CommandParam();
									nvp.name = "TerminalMAC";
									nvp.value = this.session.hyphenMac;
									params.add(nvp);
									nvp = new CommandParam();
									nvp.name = "TerminalName";
									nvp.value = this.session.hyphenMac;
									params.add(nvp);
									nvp = new CommandParam();
									nvp.name = "TerminalStatus";
									nvp.value = "1";
									params.add(nvp);
									RequestManager.getInstance().send(null,1303,params,this.session.listener);
									break;
								}
								default:
									break;
							}
						}
						else{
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

			case 1303: {
				RouterHelper.ignoreState(false);
				if (routerrsp == null) {
					NetUtils.showToastShort("路由器暂未响应，请稍后重新扫描");
				}
				else {
					if (routerrsp.success) {
						// Only action 2 completes here. With any other action, a successful 1303
						// leads to no state update and no toast.
						switch (this.session.action){
							case 2: {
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
								break;
							}
							default:
								break;
						}
					}
					else {
						if (routerrsp.errorCode == 10004) {
							NetUtils.showToastShort("此" + RouterHelper.getNetType() + "型号路由器暂不支持此操作!");
						}else if (routerrsp.errorCode == 10003) {
							switch (this.session.action){
								case 2: {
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
									break;
								}
								default:
									break;
							}
						}else {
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
		
		// Runs after the switch, so the dialog closes for every request id. This includes ids the
		// switch ignores and paths that only sent a follow-up request.
		if (this.session.progressDialog != null){
			this.session.progressDialog.dismiss();
		}
	}
	
}
