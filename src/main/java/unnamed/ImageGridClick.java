/*
 * Opens ImageGridActivity for the device at the row's position, unless an auto scan is running.
 * The device is set as DeviceRegistry's active device before the activity starts, and ISPROHIBIT
 * is sent as NO.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvoria.ImageGridActivity;
import com.dorvoria.os.NetAPP;

final class ImageGridClick implements View.OnClickListener {
    private DeviceListAdapter owner;
    private final int position;
    ImageGridClick (DeviceListAdapter adapter,int pos) {
        this.owner = adapter;
        this.position = pos;
    }
    
    @Override
    public final void onClick(View v) {
        if (NetAPP.getInstance().autoScan ) {
            NetUtils.showToastShort("正在扫描    点击不可用");
            return;
        }
        DeviceRegistry.getInstance().setActiveDevice(DeviceRegistry.getInstance().getDevices().get(position));
        Intent intent = new Intent(owner.context, ImageGridActivity.class);
        intent.putExtra("ISPROHIBIT", "NO");
        owner.context.startActivity(intent);
    }
}
