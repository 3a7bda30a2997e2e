/*
 * Click handler that closes the manager's login dialog, if one is open, and resets the shared
 * attempt counter.
 */
package unnamed;

import android.view.View;

final class ClearDialogListener implements View.OnClickListener {
	private LoginManager manager;
	
	ClearDialogListener(LoginManager loginManager){
		this.manager = loginManager;
	}

	public final void onClick(View view) {
		if (manager.loginDialog != null) {
			RouterHelper.attempts = 0;
			this.manager.loginDialog.dismiss();
			this.manager.loginDialog = null;
		}
	}
}
