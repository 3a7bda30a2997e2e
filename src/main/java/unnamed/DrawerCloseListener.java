/*
 * Swaps the prohibited-list handle's image back to the up drawable when the sliding drawer closes,
 * reaching the image view through NetworkActivity_new's static accessor.
 */
package unnamed;

import android.widget.SlidingDrawer;

import com.dorvoria.NetworkActivity_new;

public final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private NetworkActivity_new activity;

    public DrawerCloseListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed() {
        NetworkActivity_new.getProhibitedImage(activity).setImageDrawable(activity.getResources().getDrawable(com.netsacnmanager.R.drawable.up));
    }
}
