/*
 * Wraps a NetworkActivity_new so gesture listeners such as SwipeBackListener can trigger its back
 * navigation.
 */
package unnamed;

import com.dorvoria.NetworkActivity_new;

public class ActivityNavigator {
    public final NetworkActivity_new activity;

    public ActivityNavigator(NetworkActivity_new activity) {
        this.activity = activity;
    }

    public void goBack() {
        activity.onBackPressed();
    }
}
