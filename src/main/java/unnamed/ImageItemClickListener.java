/*
 * Writes the tapped icon name onto DeviceRegistry's active device and has ImageGridActivity
 * persist it; then the screen closes with a slide-out animation.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvoria.ImageGridActivity;
import com.netsacnmanager.R;

/** A tap on an icon gives it to the device chosen in the list, saves it and goes back. */
public final class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private ImageGridActivity activity;

    public ImageItemClickListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceInfo device = DeviceRegistry.getInstance().activeDevice;
        // With no active device nothing is saved, but the screen still closes.
        if (device != null) {
            device.icon = ImageGridActivity.getImageNames(activity)[position];
            ImageGridActivity.saveIcon(activity);
        }
        activity.finish();
        // A zero enter animation shows the returning screen as it is while this one pushes out to
        // the right.
        activity.overridePendingTransition(0, R.anim.push_right_out);
    }
}
