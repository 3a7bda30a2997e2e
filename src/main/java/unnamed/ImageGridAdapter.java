/*
 * Feeds a grid from two parallel arrays that the activity exposes, image names and their labels;
 * position indexes both, so they must keep the same length and order. Cells are inflated once and
 * reused through convertView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoria.ImageGridActivity;
import com.netsacnmanager.R;

/** The icon grid: one cell per name of NetUtils.drawableNames, labelled with NetUtils.deviceTypeNames. */
public final class ImageGridAdapter extends BaseAdapter {
    private ImageGridActivity activity;

    public ImageGridAdapter(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The name array alone sets the count, so the label array must be at least as long.
        return ImageGridActivity.getImageNames(activity).length;
    }

    @Override
    public final Object getItem(int position) {
        return ImageGridActivity.getImageNames(activity)[position];
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, since the grid has no stable ids of its own.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated layout and only its image and text are rebound; a
        // name with no matching drawable falls back to ic_generic through iconResource.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.image_grid_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.grid_image))
                .setImageResource(NetUtils.iconResource(activity, ImageGridActivity.getImageNames(activity)[position]));
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(ImageGridActivity.getImageLabels(activity)[position]);
        return convertView;
    }
}
