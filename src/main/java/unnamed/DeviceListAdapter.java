/*
 * Backs an expandable list with the devices in DeviceRegistry. Each device is a group row showing
 * icon, name, IP, MAC, last-seen time and online state, and each group has exactly one child row
 * of action buttons. Counts and rows are read live from the registry on every call, so callers
 * must call notifyDataSetChanged after changing the registry list. Each button's click object is
 * built with this adapter and the group position, and reaches back into the dialog and selection
 * fields kept here.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netsacnmanager.R;

/**
 * The main device list: a group row per device of DeviceRegistry.getDevices() and one action row
 * (rename, icon, block, bandwidth, details) under it. The dialogs and the selection of the
 * actions are kept here.
 */
public final class DeviceListAdapter extends BaseExpandableListAdapter {
    Context context;
    Handler uiHandler;
    LoginManager loginManager = null;
    DeviceInfo selectedDevice = null;
    /**
     * Starts at -1, before any group is chosen.
     */
    int selectedGroup = -1;
    BandwidthHandler observer = new BandwidthHandler(this);
    ProgressDialog progressDialog = null;
    Dialog bandwidthDialog = null;
    Dialog infoDialog = null;
    Dialog disableDialog = null;
    Dialog renameDialog = null;
    /**
     * Stays null here; nothing in this class assigns it.
     */
    DeviceDao database = null;
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.inflater = LayoutInflater.from(context);
    }

    /** Saves the device's name, icon and state to its database rows off the UI thread. */
    static void updateDevice(DeviceListAdapter adapter, DeviceInfo device) {
        new SaveDeviceTask(adapter, device).execute();
        // Called right after execute and before the save ends, so the list redraws from the
        // in-memory DeviceInfo, not from the database.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getGroupCount() {
        // No copy is kept: the count is the registry list's current size.
        return DeviceRegistry.getInstance().getDevices().size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return DeviceRegistry.getInstance().getDevices().get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are positions, so they shift when devices are added or removed, which is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so the five cached views need no
        // new findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_group_item, parent, false);
            holder = new ViewHolder(this);
            holder.rootView = convertView;
            holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.ipView = (TextView) convertView.findViewById(R.id.group_ip);
            holder.macView = (TextView) convertView.findViewById(R.id.group_mac);
            holder.timeView = (TextView) convertView.findViewById(R.id.group_lastseen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo device = DeviceRegistry.getInstance().getDevices().get(groupPosition);
        holder.icon.setImageResource(NetUtils.iconResource(context, device.icon));
        holder.nameView.setText(device.name);
        holder.ipView.setText(device.ip);
        holder.macView.setText(device.mac);
        holder.timeView.setText(device.lastSeen);
        ((TextView) convertView.findViewById(R.id.group_state)).setText(device.onlineStatus);
        return convertView;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_action_item, parent, false);
        }
        // Listeners are made again on each bind because a recycled row may now belong to another
        // group; each one captures the current groupPosition.
        convertView.findViewById(R.id.action_rename).setOnClickListener(new RenameDeviceClick(this, groupPosition));
        convertView.findViewById(R.id.action_icon).setOnClickListener(new ImageGridClick(this, groupPosition));
        CompoundButton block = (CompoundButton) convertView.findViewById(R.id.action_block);
        // Reset first, so a recycled row never shows the previous device's switch state.
        block.setChecked(false);
        block.setOnClickListener(new DeviceSwitchClick(this, groupPosition));
        convertView.findViewById(R.id.action_bandwidth).setOnClickListener(new BandwidthClick(this, groupPosition));
        convertView.findViewById(R.id.action_info).setOnClickListener(new DeviceInfoClick(this, groupPosition));
        return convertView;
    }
}
