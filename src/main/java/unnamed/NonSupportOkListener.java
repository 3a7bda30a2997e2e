/*
 * Does exactly what LoginFailOkListener does; only the button it is attached to differs.
 */
package unnamed;

import android.view.View;

final class NonSupportOkListener implements View.OnClickListener {
	private LoginResponseHandler owner;

	NonSupportOkListener(LoginResponseHandler handler){
		owner = handler;
	}

	/**
	 * Closes the dialog and starts the version check that downloads the full version.
	 */
	public final void onClick(View view) {
		owner.manager.promptDialog.dismiss();
		DownloadFullSpan.downloadFullVersion();
	}
}
