/*
 * Runnable posted on the activity's handler. When it fires, it opens the main screen through
 * finishOnTimeout, unless another path has already made the activity finish.
 */
package unnamed;

import com.dorvoria.AppStartActivity;

/** Opens the main screen when router detection has not answered in time. */
public final class StartupTimeoutTask implements Runnable {
	private final AppStartActivity activity;

	public StartupTimeoutTask(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			AppStartActivity.finishOnTimeout(activity);
		}
	}
}
