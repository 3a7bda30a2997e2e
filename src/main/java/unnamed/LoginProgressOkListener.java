/*
 * OK button of the loading dialog, doing exactly what its exit button does. It closes both
 * dialogs, marks the app logged out and sets loginPending so LoginResponseHandler drops later
 * replies, then releases the handler.
 */
package unnamed;

import android.view.View;

import com.dorvoria.os.NetAPP;

final class LoginProgressOkListener implements View.OnClickListener {
	private LoginClickListener owner;
	
	LoginProgressOkListener(LoginClickListener listener){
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
