/*
 * Cancel-button handler for the record-delete dialog. It reaches the activity through the same
 * RecordLongClickListener holder that DeleteItemListener uses.
 */
package unnamed;

import android.view.View;

import com.dorvoria.NetworkActivity_new;

/**
 * Closes the delete-record dialog without changing any data.
 */
final class DismissDialogListener implements View.OnClickListener {

    /**
     * Holder whose activity field identifies which activity's delete dialog to close.
     */
    private RecordLongClickListener holder;

    DismissDialogListener(RecordLongClickListener listener) {
        holder = listener;
    }

    @Override
    public final void onClick(View view) {
        NetworkActivity_new.getDeleteDialog(holder.activity).dismiss();
    }
}
