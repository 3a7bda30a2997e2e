/*
 * Child rows return false, so their long press is not consumed and no dialog is shown. For a group
 * row, the dialog is stored on the activity through setDeleteDialog before it is shown.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dorvoria.NetworkActivity_new;

/** Long press on a device row: asks to delete its record (DeleteItemListener). */
public final class RecordLongClickListener implements AdapterView.OnItemLongClickListener {
    NetworkActivity_new activity;

    public RecordLongClickListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The flat position counts visible rows, so it is turned into a packed group and child
        // position first.
        long packed = ((ExpandableListView) parent).getExpandableListPosition(position);
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            return false;
        }
        // DeleteItemListener gets the group index, not the flat position. For example, flat row 4,
        // below an expanded first group with three children, is group 1.
        int group = ExpandableListView.getPackedPositionGroup(packed);
        TwoButtonDialog dialog = new TwoButtonDialog(activity, "删除记录", "确定删除该设备的记录吗？")
                .setOkListener(new DeleteItemListener(this, group))
                .setCancelListener(new DismissDialogListener(this));
        NetworkActivity_new.setDeleteDialog(activity, dialog);
        dialog.show();
        return true;
    }
}
