/*
 * Holds four relative layouts of one device row. Both constructors ignore their arguments, so
 * every field starts null.
 */
package unnamed;

import android.widget.RelativeLayout;

/**
 * 设备行中各Layout的持有者
 */
final class RowLayouts {
    RelativeLayout middleLayout;
    RelativeLayout extraLayout;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;

    private RowLayouts(DeviceListAdapter adapter) {}

    RowLayouts(DeviceListAdapter adapter, byte flag) {
        this(adapter);
    }
}
