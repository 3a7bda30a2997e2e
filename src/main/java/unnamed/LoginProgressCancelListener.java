/*
 * Abandons a running login from the loading dialog's exit button. It closes the loading and login
 * dialogs and marks the app logged out. It also sets loginPending so LoginResponseHandler drops
 * any replies still arriving, then releases the manager's handler.
 */
package unnamed;

import android.view.View;

import com.dorvoria.os.NetAPP;

final class LoginProgressCancelListener implements View.OnClickListener {
	private LoginClickListener owner;
	
	LoginProgressCancelListener(LoginClickListener listener){
		this.owner = listener;
	}

	public final void onClick(View view) {
		this.owner.manager.loadingDialog.dismiss();
		NetAPP.getInstance().setLoggedIn(false);
		RouterHelper.ignoreState(false);
		this.owner.manager.loginPending = true;
		if (this.owner.manager.loginDialog != null) {
			RouterHelper.attempts = 0;
			this.owner.manager.loginDialog.dismiss();
			this.owner.manager.loginDialog = null;
		}
		
		if (this.owner.manager.handler != null)
			this.owner.manager.handler = null;
	}
}
