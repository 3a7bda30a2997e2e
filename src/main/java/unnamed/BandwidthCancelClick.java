/*
 * Cancel button of the bandwidth dialog: closes the dialog and clears the adapter's selectedDevice
 * and bandwidthDialog, and does nothing if the dialog was already cleared.
 */
package unnamed;

import android.view.View;

final class BandwidthCancelClick implements View.OnClickListener {
    private BandwidthHandler handler;

    BandwidthCancelClick(BandwidthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        if (handler.owner.bandwidthDialog != null) {
            handler.owner.bandwidthDialog.dismiss();
            handler.owner.selectedDevice = null;
            handler.owner.bandwidthDialog = null;
        }
    }
}
