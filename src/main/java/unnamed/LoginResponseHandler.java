/*
 * Runs the router login as a chain of requests keyed by command code, where each reply picks the
 * next request. Every follow-up request goes out with manager.welcomeCallback as its listener. All
 * cases share the LoginManager's credentials, dialogs, handler and retryCount, plus static
 * RouterHelper state such as attempts and ready. Each case is skipped once loginPending is set,
 * and a null result in any case logs the app out and closes the loading dialog. A typical chain is
 * 1000, optional preparatory steps, 1001, then 1102, which finishes the login and notifies the
 * handler.
 */
package unnamed;

import android.os.Message;
import android.view.WindowManager;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

import java.util.ArrayList;
import java.util.HashMap;

final class LoginResponseHandler implements ResponseListener {
	/**
	 * Shared login state; the prompt listeners created here reach promptDialog through this field.
	 */
	final LoginManager manager;

	LoginResponseHandler(LoginManager loginManager) {
		this.manager = loginManager;
	}

	@Override
	public final void onResponse(int command, CommandResult result) {
		switch (command) {
		// Command codes not listed below are ignored.
		default:
			return;
		case 1000:
			// loginPending becomes true once the user closes the loading dialog; late replies are
			// then dropped without touching any dialog.
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						System.out
								.println("--YF--CPE--LoginManager--welcome--success!");
						String loginType;
						// The full welcome flow runs only when RouterHelper is ready and the last
						// network id is neither 0 nor 4. Id 4 is stored below on error 10104.
						if ((RouterHelper.ready)
								&& (NetAPP.getInstance().getLastNetworkId() != 0)
								&& (NetAPP.getInstance().getLastNetworkId() != 4)) {
							LoginState.onStateChanged(true);
							// Only the first map of the result is read for login_type and
							// welcome_netype.
							HashMap responseMap = result.getMap(1);
							if (responseMap.get("login_type") != null) {
								loginType = ((ResponseData) responseMap
										.get("login_type")).getMessage();
							} else
								loginType = null;

							// For one specific net type with RouterHelper.loggedIn set, the flag
							// is cleared and 2004 is sent with the password. Clearing it makes a
							// later 1000 reply skip this branch unless the flag is set again.
							if ((RouterHelper.getNetType() != null)
									&& (RouterHelper.getNetType().equals(
											"WR742N"))
									&& (RouterHelper.loggedIn)) {
								RouterHelper.loggedIn = false;
								ArrayList params = new ArrayList();
								CommandParam passwordParam = new CommandParam();
								passwordParam.name = "CPELoginPW";
								passwordParam.value = manager.password;
								params.add(passwordParam);
								System.out
										.println("--YF--CPE--LoginManager--welcome--isneedrelogin!");
								RequestManager.getInstance().sendRequest(null,
										2004, params,
										manager.welcomeCallback);
							} else {
								// needModifyAdminLogin takes priority over login_type and
								// welcome_netype: request 2003 carries the password as
								// CPELoginPWNew and the method returns at once.
								if (result.needModifyAdminLogin) {
									ArrayList params = new ArrayList();
									CommandParam passwordParam = new CommandParam();
									passwordParam.name = "CPELoginPWNew";
									passwordParam.value = manager.password;
									params.add(passwordParam);
									System.out
											.println("--YF--CPE--LoginManager--welcome--isNeedModifyAdminLogin!");
									RequestManager.getInstance().sendRequest(
											null, 2003, params,
											manager.welcomeCallback);
									return;
								}
								
								// The remaining choices are tested in order. login_type devLink
								// sends 2001 and welcome_netype need_relogin sends 2002. A second
								// fixed welcome_netype value sends 2004 with no parameters, and
								// anything else sends 1001 with both ID and password.
								if ((loginType != null) && (loginType.equals("devLink"))) {
									System.out
											.println("--YF--CPE--LoginManager--welcome--devLink!");
									ArrayList params = new ArrayList();
									CommandParam passwordParam = new CommandParam();
									passwordParam.name = "CPELoginPW";
									passwordParam.value = manager.password;
									params.add(passwordParam);
									RequestManager.getInstance().sendRequest(
											null, 2001, params,
											manager.welcomeCallback);
								} else if ((responseMap.get("welcome_netype") != null)
										&& ("need_relogin"
												.equals(((ResponseData) responseMap
														.get("welcome_netype"))
														.getMessage()))) {
									System.out
											.println("--YF--CPE--LoginManager--welcome--need_relogin!");
									ArrayList params = new ArrayList();
									CommandParam passwordParam = new CommandParam();
									passwordParam.name = "CPELoginPW";
									passwordParam.value = manager.password;
									params.add(passwordParam);
									RequestManager.getInstance().sendRequest(
											null, 2002, params,
											manager.welcomeCallback);
								} else if ((responseMap.get("welcome_netype") != null)
										&& ("http://www.dlink.com.cn"
												.equals(((ResponseData) responseMap
														.get("welcome_netype"))
														.getMessage()))) {
									RequestManager.getInstance().sendRequest(
											null, 2004, null,
											manager.welcomeCallback);
								} else {
									System.out
											.println("--YF--CPE--LoginManager--welcome--gernalrouterlogin!");
									ArrayList params = new ArrayList();
									CommandParam idParam = new CommandParam();
									idParam.name = "CPELoginID";
									idParam.value = manager.username;
									params.add(idParam);
									CommandParam passwordParam = new CommandParam();
									passwordParam.name = "CPELoginPW";
									passwordParam.value = manager.password;
									params.add(passwordParam);
									RequestManager.getInstance().sendRequest(
											null, 1001, params,
											manager.welcomeCallback);
								}
							}

						} else {
							// Not ready, or id 0 or 4: the login stops here, closing the loading
							// and login dialogs and dropping the handler before choosing what to
							// tell the user.
							manager.loadingDialog.dismiss();
							if (manager.loginDialog != null) {
								RouterHelper.attempts = 0;
								manager.loginDialog.dismiss();
								manager.loginDialog = null;
							}
							if (manager.handler != null)
								manager.handler = null;
							// With credentials already saved for the current BSSID, the last
							// network id becomes -1 and a toast asks for a new login; otherwise
							// the unsupported prompt may follow.
							if (LoginState
									.hasSavedCredentials(ScanManager
											.getBssid())) {
								NetAPP.getInstance().setLastNetworkId(-1);
								NetUtils.showToastShort("路由器忙获取设备信息失败，请您重新登录！");
							} else {

								System.out
										.println("--YF--CPE--LoginManager--welcome--不支持!");
								// Id 4 shows nothing. Otherwise the prompt appears only while
								// NetUtils.isInList reports no /loginnonsupportlist entry, which
								// is the same entry passed to NetUtils.addToList after a
								// successful 1001.
								if (NetAPP.getInstance().getLastNetworkId() == 4) {
								} else if (!(NetUtils.isInList(null,
										"/loginnonsupportlist"))) {
									manager.promptDialog = new TwoButtonDialog(
											NetAPP.getInstance(),
											"温馨提示",
											"登录失败，建议下载完整版，支持更多路由器型号和功能，赶快体验一下吧！")
											.setOkListener(
													new NonSupportOkListener(
															LoginResponseHandler.this))
											.setCancelListener(
													new NonSupportCancelListener(
															LoginResponseHandler.this));
									manager.promptDialog
											.setCanceledOnTouchOutside(true);
									manager.promptDialog
											.getWindow()
											.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									manager.promptDialog.show();
								}
							}
						}
					} else {
						System.out.println("--YF--CPE--LoginManager--welcome--fail!");
						// Error 10022 only shows a toast, then reaches the loading-dialog
						// dismissal after this if/else.
						if (result.errorCode == 10022) {
							NetUtils.showToastShort("其他用户已登录，请查看！");
						} else {
							// Storing id 4 before the readiness test forces 10104 into the else
							// branch, where the id 4 check then also skips the prompt.
							if (result.errorCode == 10104)
								NetAPP.getInstance().setLastNetworkId(4);

							// A ready router with a usable id just gets a toast and the dismissal
							// below; otherwise the login is fully ended and the case returns
							// early.
							if ((RouterHelper.ready) 
								&& (NetAPP.getInstance().getLastNetworkId() != 0)
								&& (NetAPP.getInstance().getLastNetworkId() != 4)) {
								NetUtils.showToastShort("未知错误导致登录失败，请您检测路由连接状态！");
							} else {
								manager.loadingDialog.dismiss();
								LoginState.onStateChanged(false);
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
								}

								if (manager.handler != null)
									manager.handler = null;
								if (NetAPP.getInstance().getLastNetworkId() != 4) {
									if (!(NetUtils.isInList(null,
											"/loginnonsupportlist"))) {
										manager.promptDialog = new TwoButtonDialog(
												NetAPP.getInstance(),
												"温馨提示",
												"登录失败，建议下载完整版，支持更多路由器型号和功能，赶快体验一下吧！")
												.setOkListener(
														new LoginFailOkListener(
																LoginResponseHandler.this))
												.setCancelListener(
														new LoginFailCancelListener(
																LoginResponseHandler.this));
										manager.promptDialog
												.setCanceledOnTouchOutside(true);
										manager.promptDialog
												.getWindow()
												.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
										manager.promptDialog.show();
									}
								}

								return;
							}
						}

						// Reached for error 10022 and for the ready-router toast path.
						manager.loadingDialog.dismiss();
					}
				} else {
					// A null result means no reply: the app is marked logged out,
					// RouterHelper.ignoreState(false) is called and the loading dialog closes;
					// every case repeats this block.
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}

			}

			return;
		case 2001:
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						// After 2001 succeeds, the login continues with 1001 carrying both ID and
						// password.
						ArrayList params = new ArrayList();
						CommandParam idParam = new CommandParam();
						idParam.name = "CPELoginID";
						idParam.value = manager.username;
						params.add(idParam);
						CommandParam passwordParam = new CommandParam();
						passwordParam.name = "CPELoginPW";
						passwordParam.value = manager.password;
						params.add(passwordParam);
						RequestManager.getInstance().sendRequest(null, 1001,
								params, manager.welcomeCallback);
					} else {
						endLoginWithFailure();
					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 1001:
			if (!this.manager.loginPending) {
				// retryCount is cleared on every 1001 reply handled here, success or failure, so
				// the 2003 and 2004 two-pass counts restart with the next welcome.
				manager.retryCount = 0;
				if (result != null) {
					if (result.success) {
						System.out
								.println("--YF--CPE--LoginManager--welcome--gernalrouterlogin-success!");
						// On success the credentials are saved and copied into the app. The
						// current BSSID is marked as the login router, the handler gets message 1
						// and request 1102 continues the chain.
						LoginManager.saveCredentials(manager);
						manager.app.setLoggedIn(true);
						DeviceRegistry.getInstance().prohibitListReady = true;
						manager.app.setUsername(manager.username);
						manager.app.setLoginBssid(ScanManager.getBssid());
						manager.app.setRouterPassword(manager.password);
						NetUtils.addToList(null,
								"/loginnonsupportlist");
						ScanManager.getInstance();
						ScanManager.markLoginRouter(ScanManager.getBssid());
						if (manager.handler != null) {
							Message message = new Message();
							message.what = 1;
							manager.handler.sendMessage(message);
						}
						RequestManager.getInstance().sendRequest(null, 1102,
								null, manager.welcomeCallback);
					} else {
						System.out
								.println("--YF--CPE--LoginManager--welcome--gernalrouterlogin-fail!");
						manager.loadingDialog.dismiss();
						// The loading dialog is already closed; each error code decides whether
						// the login dialog stays open for another try, and closing it always
						// resets RouterHelper.attempts to 0.
						switch (result.errorCode) {
							case 10101:
								// Attempts of 1 or 2 keep the login dialog open with a three-tries
								// warning. Three or more close it and offer the PasswordRetry
								// prompt, and 0 or less only reports a wrong username or password.
								// For example, attempts 3 fails the first test and passes the
								// second.
								if ((RouterHelper.attempts > 0) && (RouterHelper.attempts < 3)) {
									NetUtils.showToastShort("用户名或密码可能错误，麻烦您重新尝试,您有三次尝试机会！");
								} else {
									if (RouterHelper.attempts >= 3) {
										if (manager.loginDialog != null) {
											RouterHelper.attempts = 0;
											manager.loginDialog.dismiss();
											manager.loginDialog = null;
										}
										
										if (manager.handler != null)
											manager.handler = null;
										
										manager.promptDialog = new TwoButtonDialog(
												NetAPP.getInstance(),
												"温馨提示",
												"如果您确认前三次密码正确，登录失败，建议下载完整版，支持更多路由器型号和功能，赶快体验一下吧！")
												.setOkListener(new PasswordRetryOkListener(LoginResponseHandler.this))
												.setCancelListener(new PasswordRetryCancelListener(LoginResponseHandler.this));
										manager.promptDialog
												.setCanceledOnTouchOutside(true);
										manager.promptDialog
												.getWindow()
												.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
										manager.promptDialog.show();
									} else {
										NetUtils.showToastShort("用户名或密码错误，请重新输入！");
									}
								} 
								
								break;
							case 10105:
								// Error 10105 closes the login dialog. A live handler gets message
								// 101 and has the state check disabled before being released.
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
								}
								
								if (manager.handler != null) {
									Message message = new Message();
									message.what = 101;
									manager.handler.sendMessage(message);
									LoginState.setCheckEnabled(false);
									manager.handler = null;
								}
								
								// The BSSID is stored as unsupported only when the net type passes
								// RouterHelper's model test.
								if ((RouterHelper.getNetType() != null) 
									&& (RouterHelper.isDlinkModel(RouterHelper.getNetType()))) {
									RouterHelper.saveNonSupportRouter(ScanManager.getBssid());
								}
								
								break;
							case 10102:
								// Error 10102 ends the login and shows the ConnectFail prompt
								// unless the non-support list entry exists.
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
								}
								
								if (manager.handler != null)
									manager.handler = null;
								
								if (!(NetUtils.isInList(null, "/loginnonsupportlist"))) {
									manager.promptDialog = new TwoButtonDialog(
											NetAPP.getInstance(),
											"温馨提示",
											"登录失败，建议下载完整版，支持更多路由器型号和功能，赶快体验一下吧！")
											.setOkListener(
													new ConnectFailOkListener(LoginResponseHandler.this))
											.setCancelListener(
													new ConnectFailCancelListener(LoginResponseHandler.this));
									manager.promptDialog
											.setCanceledOnTouchOutside(true);
									manager.promptDialog
											.getWindow()
											.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									manager.promptDialog.show();
								}
								
								break;
							case 10103:
								// The template-loading toast appears only when a login dialog was
								// open.
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
									NetUtils.showToastShort("模版加载失败，我们正在努力为您配置！");
								}
								
								if (manager.handler != null) {
									manager.handler = null;
								}
								
								break;
							case 10106:
								// Errors 10106 and 10107 only close the login dialog and drop the
								// handler, with no message to the user.
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
								}
								
								if (manager.handler != null) 
									manager.handler = null;
								
								break;
							case 10107:
								if (manager.loginDialog != null) {
									RouterHelper.attempts = 0;
									manager.loginDialog.dismiss();
									manager.loginDialog = null;
								}
								
								if (manager.handler != null) {
									manager.handler = null;
								}
								
								break;
							default:
								// Any other error code leaves the login dialog open and only shows
								// a toast.
								NetUtils.showToastShort("未知错误导致登录失败，请您检测路由连接状态！");
						}

					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 2002:
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						// A successful 2002 re-sends 1000, so the welcome result is evaluated
						// again.
						RequestManager.getInstance().sendRequest(null, 1000,
								null, manager.welcomeCallback);
					} else {
						endLoginWithFailure();
					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 2004:
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						// retryCount makes this a two-pass step. On a success at count 0, 1000 is
						// re-sent and, for one specific net type, the count becomes 1. A later
						// 2004 success at count 1 sends 2006 with the password instead and resets
						// the count to 0.
						if (this.manager.retryCount == 1) {
							ArrayList params = new ArrayList();
							CommandParam passwordParam = new CommandParam();
							passwordParam.name = "CPELoginPW";
							passwordParam.value = manager.password;
							params.add(passwordParam);
							RequestManager.getInstance().sendRequest(null, 2006,
									params, manager.welcomeCallback);
							manager.retryCount = 0;
						} else {
							RequestManager.getInstance().sendRequest(null, 1000,
									null, manager.welcomeCallback);
							if ((RouterHelper.getNetType() != null)
									&& (RouterHelper.getNetType().equals("WR742N")))
								manager.retryCount++;
						}
					} else {
						endLoginWithFailure();
					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 2006:
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						// A successful 2006 returns to 1000 as well.
						RequestManager.getInstance().sendRequest(null, 1000,
								null, manager.welcomeCallback);
					} else {
						endLoginWithFailure();
					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 2003:
			if (!this.manager.loginPending) {
				if (result != null) {
					if (result.success) {
						// Same two-pass pattern as 2004 with another specific net type. A success
						// at count 0 re-sends 1000 and may raise the count to 1, while a success
						// at count 1 sends 2004 with the password as CPELoginPWNew and resets the
						// count.
						if (this.manager.retryCount == 1) {
							ArrayList params = new ArrayList();
							CommandParam passwordParam = new CommandParam();
							passwordParam.name = "CPELoginPWNew";
							passwordParam.value = manager.password;
							params.add(passwordParam);
							RequestManager.getInstance().sendRequest(null, 2004,
									params, manager.welcomeCallback);
							manager.retryCount = 0;
						} else {
							RequestManager.getInstance().sendRequest(null, 1000,
									null, manager.welcomeCallback);
							if ((RouterHelper.getNetType() != null)
									&& (RouterHelper.getNetType().equals("TENDA")))
								manager.retryCount++;
						}
					} else {
						// A failed 2003 also calls ignoreState(false) and shows its own
						// password-reset message instead of using endLoginWithFailure.
						NetAPP.getInstance().setLoggedIn(false);
						RouterHelper.ignoreState(false);
						manager.loadingDialog.dismiss();
						NetUtils.showToastShort("重置密码错误，导致登录失败！");
					}
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}
			}

			return;
		case 1102:
			if (!this.manager.loginPending) {
				// The special-model flag is set before the result is checked, so it applies even
				// when the reply is null.
				if ((RouterHelper.getNetType() != null)
						&& (RouterHelper.isSpecialModel(RouterHelper.getNetType())))
					LoginState.setSpecialModel(true);

				if (result != null) {
					// secType starts non-null so the comparisons below cannot fail when no map
					// carries it.
					String secType = "";
					if (result.success) {
						System.out.println("--YF--CPE--LoginManager--getwifipassword-success!");
						int count = result.data.size();
						String pskSecret = null;
						
						// Result maps are numbered 1 to data.size(); when several carry pskSecret
						// or secType, the last one wins.
						for (int k = 1; k <= count; k++) {
							HashMap responseMap = result.getMap(k);
							if (responseMap != null) {
								if (responseMap.get("pskSecret") != null)
									pskSecret = ((ResponseData) responseMap
											.get("pskSecret")).getMessage();
								
								if (responseMap.get("secType") != null)
									secType = ((ResponseData) responseMap
											.get("secType")).getMessage();
							}
						}

						String effectiveSecType;
						// secType reset sets the legacy flag and is treated as 0. For example,
						// reset gives effectiveSecType 0, so the legacy URL is cleared rather than
						// set to pskSecret. Both branches send message 0.
						if (secType.equals("reset")) {
							NetAPP.getInstance().setLegacyFlagE(true);
							effectiveSecType = "0";
						} else {
							NetAPP.getInstance().setLegacyFlagE(false);
							effectiveSecType = secType;
						}
						
						if (!effectiveSecType.equals("0")) {
							NetAPP.getInstance().setLegacyUrl(pskSecret);
							if (manager.handler != null) {
								Message message = new Message();
								message.what = 0;
								manager.handler.sendMessage(message);
							}
						} else {
							NetAPP.getInstance().setLegacyUrl("");
							if (manager.handler != null) {
								Message message = new Message();
								message.what = 0;
								manager.handler.sendMessage(message);
							}
						}
					} else {
						NetUtils.showToastShort("获取密码失败");
					} 
					
					// Message 103 goes only to a live handler whose context is a
					// NetworkActivity_new; any exception here is swallowed so the login still
					// finishes.
					try {
						if ((manager.context != null)
								&& ((manager.context instanceof NetworkActivity_new))
								&& (manager.handler != null)) {
							Message message = new Message();
							message.what = 103;
							manager.handler.sendMessage(message);
						}
					} catch (Exception e) {
					}

					// These finishing steps run whether or not 1102 succeeded. The login dialog
					// closes, the handler is released, the success toast shows and the loading
					// dialog closes, so a failed password fetch still ends as a completed login.
					if (manager.loginDialog != null) {
						RouterHelper.attempts = 0;
						manager.loginDialog.dismiss();
						manager.loginDialog = null;
					}
					
					if (manager.handler != null)
						manager.handler = null;
					
					NetUtils.showToastShort("登录成功");
					manager.loadingDialog.dismiss();
				} else {
					NetUtils.showToastShort("请先检查网络连接,并登录设备！");
					NetAPP.getInstance().setLoggedIn(false);
					RouterHelper.ignoreState(false);
					manager.loadingDialog.dismiss();
				}

			}

			return;
		}
	}

	/** Ends the login after a failed step: logged out, the loading dialog closed, the user told. */
	private void endLoginWithFailure() {
		// Serves the 2001, 2002, 2004 and 2006 failures; unlike the null-result path it leaves
		// RouterHelper.ignoreState untouched.
		NetAPP.getInstance().setLoggedIn(false);
		manager.loadingDialog.dismiss();
		NetUtils.showToastShort("获取信息失败，麻烦您手动初始化！");
	}
}
