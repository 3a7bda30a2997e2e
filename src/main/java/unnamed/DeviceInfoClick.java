/*
 * Shows a dialog with one device's MAC, IP, last-seen time and vendor, taken from the device at
 * the row's position in DeviceRegistry. The device and the dialog are stored on the adapter. The
 * dialog's two buttons get InfoOkClick and InfoExitClick, which dismiss the dialog and clear both
 * fields. Nothing happens while an auto scan runs.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

/**
 * 查看设备信息的监听器
 */
final class DeviceInfoClick implements View.OnClickListener {
    final DeviceListAdapter owner;
    private final int position;
    DeviceInfoClick(DeviceListAdapter adapter, int pos) {
        this.owner=adapter;
        this.position = pos;
    }
    
    @Override
    public final void onClick(View v) {
        if (NetAPP.getInstance().autoScan ) {
            NetUtils.showToastShort("正在扫描    点击不可用");
            return;
        }
        
        owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(position);
        if (owner.selectedDevice != null) {
            
            
            owner.infoDialog = new Dialog(owner.context);
            
            View layout = LayoutInflater.from(owner.context).inflate(R.layout.deviceinfodialog, null);
            
            // requestFeature comes before setContentView, because Android requires window features
            // to be requested before content is added.
            owner.infoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            owner.infoDialog.getWindow().setGravity(Gravity.CENTER);
            owner.infoDialog.setContentView(layout);
            owner.infoDialog.setCanceledOnTouchOutside(true);
            owner.infoDialog.show();
            
            
            // Each field keeps the text the layout gives it and appends the device value, so the
            // layout text serves as the label.
            TextView macText = (TextView) layout.findViewById(R.id.device_MACAddress);                
            TextView ipText = (TextView) layout.findViewById(R.id.device_IPAddress);
            TextView timeText = (TextView) layout.findViewById(R.id.device_lasttime);
            TextView producter = (TextView) layout.findViewById(R.id.device_producter);                
            
            macText.setText(macText.getText()+owner.selectedDevice.mac);
            ipText.setText(ipText.getText()+owner.selectedDevice.ip);
            timeText.setText(timeText.getText()+owner.selectedDevice.lastSeen);
            // A null vendor shows as 无 instead of the text "null" that string concatenation would
            // produce.
            if (owner.selectedDevice.vendor==null) {
                producter.setText(producter.getText()+"无");
            } else {
                producter.setText(producter.getText()+owner.selectedDevice.vendor);
            }
            
            ((Button) layout.findViewById(R.id.yes)).setOnClickListener(new InfoOkClick(this));
            ((Button) layout.findViewById(R.id.exit)).setOnClickListener(new InfoExitClick(this));
        } else {
            NetUtils.showToastShort("数据错误，麻烦您刷新数据后，重新禁用！");
        }
    }
}
