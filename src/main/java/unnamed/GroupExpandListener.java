/*
 * Reaches the activity's list view and adapter through NetworkActivity_new's static accessors each
 * time a group expands, rather than holding them.
 */
package unnamed;

import android.widget.ExpandableListView;

import com.dorvoria.NetworkActivity_new;

/** Keeps one action row open: expanding a device collapses the others. */
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private NetworkActivity_new activity;

    public GroupExpandListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        ExpandableListView list = NetworkActivity_new.getDeviceList(activity);
        // The group count is read from the adapter on every pass; collapsing a group that is
        // already collapsed does nothing, so all other groups are simply swept.
        for (int i = 0; i < NetworkActivity_new.getDeviceAdapter(activity).getGroupCount(); i++) {
            if (i != groupPosition) {
                list.collapseGroup(i);
            }
        }
    }
}
