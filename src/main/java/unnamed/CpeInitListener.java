/*
 * Handles the start-up probe reply. Any reply marks the gateway as found, and a successful reply
 * with the template loaded also starts a template check. The start screen is then closed.
 */
package unnamed;

import com.dorvoria.AppStartActivity;

/**
 * Start-up answer to the template welcome step (1000). A router that answers is a template
 * router; either way the main screen opens.
 */
public final class CpeInitListener implements ResponseListener {
	private final AppStartActivity activity;

	public CpeInitListener(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int requestId, CommandResult result) {
		// A finishing activity is left alone, so no check is started and finishNow is not called.
		if (activity.isFinishing()) {
			return;
		}
		if (result != null) {
			AppStartActivity.setGatewayFound(activity, true);
			// A template router with its template loaded is checked for a newer one.
			if (result.success && RouterHelper.ready) {
				RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_TEMPLATE,
						null, new TemplateMatchHandler(false));
			}
		}
		AppStartActivity.finishNow(activity);
	}
}
