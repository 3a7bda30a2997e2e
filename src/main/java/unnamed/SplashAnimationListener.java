/*
 * Runs once the splash fade ends and picks the start-up path. With no gateway MAC, the activity
 * finishes after a delay. Otherwise it sets the Wi-Fi-ready and scan-started flags, arms the
 * timeout task and sends the welcome request (5000), whose answer goes to the activity's
 * welcomeListener.
 */
package unnamed;

import android.view.animation.Animation;

import com.dorvoria.AppStartActivity;

/**
 * Ends the splash fade: without Wi-Fi or a gateway MAC the main screen opens at once; otherwise
 * router detection starts with the ZTE welcome request (5000) and the start-up timeout is posted.
 */
public final class SplashAnimationListener implements Animation.AnimationListener {
	static final long DETECT_TIMEOUT = 8000;
	private final AppStartActivity activity;

	public SplashAnimationListener(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!activity.hasGatewayMac()) {
			AppStartActivity.finishAfterDelay(activity);
			return;
		}
		AppStartActivity.setWifiReady(activity, true);
		AppStartActivity.setScanStarted(activity, true);
		// The timeout is posted before the request is sent. If detection has not ended within 8000
		// ms, StartupTimeoutTask opens the main screen.
		activity.handler.postDelayed(activity.timeoutTask, DETECT_TIMEOUT);
		RequestManager.getInstance().sendMapRequest(null, 5000, null, activity.welcomeListener);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
