/*
 * Handles the answer to the welcome request. It records through setZteRouter whether the router
 * answered successfully. On success it marks the gateway found and finishes at once; otherwise it
 * chains the template welcome request (1000) to templateWelcomeListener.
 */
package unnamed;

import com.dorvoria.AppStartActivity;
import com.dorvoria.os.NetAPP;

/**
 * Start-up answer to the ZTE welcome request (5000): a ZTE-style router opens the main screen;
 * any other router is asked for the template welcome step (1000).
 */
public final class WelcomeListener implements MapResultCallback {
	private final AppStartActivity activity;

	public WelcomeListener(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int requestId, ApiResponse response) {
		// Answers that arrive after the activity has started finishing are ignored.
		if (activity.isFinishing()) {
			return;
		}
		NetAPP.getInstance().setZteRouter(response.success);
		if (response.success) {
			AppStartActivity.setGatewayFound(activity, true);
			AppStartActivity.finishNow(activity);
		} else {
			RequestManager.getInstance().sendRequest(null, 1000, null, activity.templateWelcomeListener);
		}
	}
}
