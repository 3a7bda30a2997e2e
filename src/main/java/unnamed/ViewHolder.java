package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面组件初始化获取
 */
final class ViewHolder {
    TextView macView;
    TextView ipView;
    TextView nameView;
    TextView timeView;
    ImageView icon;
    View rootView;

    /** All view fields start null until assigned. */
    ViewHolder(DeviceListAdapter adapter) {}
}
