/*
 * Drawer-open handler. It refreshes the prohibited-device list and swaps the drawer's indicator
 * image to the down drawable.
 */
package unnamed;

import android.widget.SlidingDrawer;

import com.dorvoria.NetworkActivity_new;

public final class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
    private NetworkActivity_new activity;

    public DrawerOpenedListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        System.out.println((new StringBuilder("------GPF-----")).append("Drawer opened").toString());
        // The prohibited-list adapter may not exist yet; in that case only the image is updated.
        if (NetworkActivity_new.getProhibitedAdapter(activity) != null) {
            NetworkActivity_new.getProhibitedAdapter(activity).notifyDataSetChanged();
        }
        NetworkActivity_new.getProhibitedImage(activity).setImageDrawable(activity.getResources().getDrawable(com.netsacnmanager.R.drawable.down));
    }
}
