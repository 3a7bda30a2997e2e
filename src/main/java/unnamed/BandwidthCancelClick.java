package unnamed;

import android.view.View;

final class BandwidthCancelClick implements View.OnClickListener {
    private BandwidthHandler handler;

    BandwidthCancelClick(BandwidthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        if (handler.owner.detailDialog != null) {
            handler.owner.detailDialog.dismiss();
            handler.owner.selectedDevice = null;
            handler.owner.detailDialog = null;
        }
    }
}
