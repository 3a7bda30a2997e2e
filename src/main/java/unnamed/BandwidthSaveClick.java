/*
 * Save button of the bandwidth dialog. It checks the entered min and max rates, sends them for the
 * device captured when the dialog opened, and closes the dialog right after sending without
 * waiting for the reply. The request id is 5041 when that device already had a max-rate rule and
 * 5038 otherwise. The adapter's progressDialog is replaced so that the reply handling can dismiss
 * it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

final class BandwidthSaveClick implements View.OnClickListener {
    private BandwidthHandler handler;
    private final EditText minEdit;
    private final EditText maxEdit;
    private final DeviceInfo device;
    private final boolean hasRule;

    BandwidthSaveClick(BandwidthHandler handler, EditText minEdit, EditText maxEdit, DeviceInfo device, boolean hasRule) {
        this.handler = handler;
        this.minEdit = minEdit;
        this.maxEdit = maxEdit;
        this.device = device;
        this.hasRule = hasRule;
    }

    @Override
    public final void onClick(View v) {
        if (minEdit.getText().toString().equals("") ||
                maxEdit.getText().toString().equals("")) {
            NetUtils.showToastShort("带宽不能为空！");
            return;
        }

        final int minRate = Integer.parseInt(minEdit.getText().toString());
        final int maxRate = Integer.parseInt(maxEdit.getText().toString());

        // Accepted ranges are min 512 to 99999 and max 513 to 100000. Example: min 512 with max
        // 100000 passes, while min 600 with max 512 is rejected by this check.
        if (minRate < 512 || maxRate <= 512) {
            NetUtils.showToastShort("带宽数值不能小于512！");
            return;
        }
        if (minRate >= 100000 || maxRate > 100000) {
            NetUtils.showToastShort("带宽数值不能大于100000！");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MACDev", device.mac.toString());

        final int type = (hasRule) ? 5041 : 5038;

        params.put("BandwithRateMax", maxEdit.getText().toString());
        params.put("BandwithRateMin", minEdit.getText().toString());
        // The same MAC value is sent both as MACDev and as UserName.
        params.put("UserName", device.mac.toString());

        ProgressDialog progress = ProgressDialog.show(
                handler.owner.context,
                "正在设置带宽",
                "请耐心等待..."
        );
        handler.owner.progressDialog = progress;
        progress.show();

        RequestManager.getInstance().send(null, type, params, handler.owner.observer);

        if (handler.owner.bandwidthDialog != null) {
            handler.owner.bandwidthDialog.dismiss();
            handler.owner.selectedDevice = null;
            handler.owner.bandwidthDialog = null;
        }
    }
}
