package unnamed;

import android.view.View;

import com.dorvoria.NetworkActivity_new;

/**
 * Closes the pending-device dialog without changing any data.
 */
final class DismissDialogListener implements View.OnClickListener {

    private RecordLongClickListener holder;

    DismissDialogListener(RecordLongClickListener recordlongclicklistener) {
        holder = recordlongclicklistener;
    }

    @Override
    public final void onClick(View view) {
        NetworkActivity_new.getPendingDevice(holder.activity).dismiss();
    }
}
