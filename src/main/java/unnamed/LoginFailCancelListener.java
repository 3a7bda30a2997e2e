/*
 * Cancel button of the prompt shown after a failed welcome step; dismisses that prompt.
 */
package unnamed;

import android.view.View;

final class LoginFailCancelListener implements View.OnClickListener {
	private LoginResponseHandler owner;
	
	LoginFailCancelListener(LoginResponseHandler handler){
		owner = handler;
	}

	public final void onClick(View view) {
		owner.manager.promptDialog.dismiss();
	}
}
