package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netsacnmanager.R;
import com.dorvoria.os.NetAPP;

import java.util.HashMap;

final class BandwidthHandler implements MapResultCallback {
    final BandwidthLimitAdapter owner;

    BandwidthHandler(BandwidthLimitAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final int requestId, final ApiResponse apiResponse) {
        switch (requestId) {
            case 5036: {
                if (apiResponse.success) {
                    final HashMap<String, String> hashMap = (HashMap) apiResponse.data.get(0);
                    String total = hashMap.get("DownBandwithTotal");
                    if (total == null || total.equals("")) {
                        total = "100000";
                    }
                    if (hashMap.get("Enable") != null && hashMap.get("Mode") != null) {
                        if (hashMap.get("Enable").toString().equals("0") || hashMap.get("Mode").toString().equals("1")) {
                            // Bandwidth control is off: switch it on before querying the device
                            final HashMap<String, String> hashMap2 = new HashMap<String, String>();
                            hashMap2.put("Mode", "2");
                            hashMap2.put("Enable", "1");
                            hashMap2.put("DownBandwithTotal", total);
                            RequestManager.getInstance().send(null, 5037, hashMap2, owner.observer);
                            return;
                        }
                        try {
                            owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(owner.selectedGroup);
                            if (owner.selectedDevice.connectionType == null) {
                                owner.selectedDevice.connectionType = "wlan";
                            }
                            final HashMap<String, String> hashMap3 = new HashMap<String, String>();
                            hashMap3.put("Mac", owner.selectedDevice.mac);
                            hashMap3.put("Type", owner.selectedDevice.connectionType);
                            RequestManager.getInstance().send(null, 5042, hashMap3, owner.observer);
                            return;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            owner.progressDialog.dismiss();
                            NetUtils.showToastShort("数据发生错误，麻烦您刷新后重新使用");
                            return;
                        }
                    }
                    NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                    NetAPP.getInstance().setLoggedIn(false);
                    owner.progressDialog.dismiss();
                    return;
                }
                owner.progressDialog.dismiss();
                if (apiResponse.errorCode == 9701) {
                    NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                    NetAPP.getInstance().setLoggedIn(false);
                    return;
                }
                NetUtils.showToastShort("获取带宽控制信息失败！");
                return;
            }
            case 5037: {
                if (apiResponse.success) {
                    try {
                        owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(owner.selectedGroup);
                        if (owner.selectedDevice.connectionType == null) {
                            owner.selectedDevice.connectionType = "wlan";
                        }
                        final HashMap<String, String> hashMap4 = new HashMap<String, String>();
                        hashMap4.put("Mac", owner.selectedDevice.mac);
                        hashMap4.put("Type", owner.selectedDevice.connectionType);
                        RequestManager.getInstance().send(null, 5042, hashMap4, owner.observer);
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        owner.progressDialog.dismiss();
                        NetUtils.showToastShort("数据发生错误，麻烦您刷新后重新使用");
                        return;
                    }
                }
                owner.progressDialog.dismiss();
                if (apiResponse.errorCode == 9701) {
                    NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                    NetAPP.getInstance().setLoggedIn(false);
                    return;
                }
                NetUtils.showToastShort("获取带宽控制信息失败！");
                return;
            }
            case 5038: {
                owner.progressDialog.dismiss();
                if (apiResponse.success) {
                    NetUtils.showToastShort("修改带宽配置成功！");
                    return;
                }
                if (apiResponse.errorCode == 9701) {
                    NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                    NetAPP.getInstance().setLoggedIn(false);
                    return;
                }
                if (apiResponse.errorCode == -257) {
                    NetUtils.showToastShort("总带宽超过接入带宽，无法设置成功！");
                    return;
                }
                NetUtils.showToastShort("修改带宽配置失败！");
                return;
            }
            case 5041: {
                owner.progressDialog.dismiss();
                if (apiResponse.success) {
                    NetUtils.showToastShort("修改带宽配置成功！");
                    return;
                }
                if (apiResponse.errorCode == 9701) {
                    NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                    NetAPP.getInstance().setLoggedIn(false);
                    return;
                }
                NetUtils.showToastShort("修改带宽配置失败！");
                return;
            }
            case 5042: {
                owner.progressDialog.dismiss();
                if (!apiResponse.success) {
                    if (apiResponse.errorCode == 9701) {
                        NetUtils.showToastShort("登录路由器时间超时，请重新登录！");
                        NetAPP.getInstance().setLoggedIn(false);
                        return;
                    }
                    NetUtils.showToastShort("获取带宽信息失败！");
                    return;
                }
                owner.detailDialog = new Dialog(owner.context);
                final View inflate = LayoutInflater.from(owner.context).inflate(R.layout.setdevicebandwidth, null);
                owner.detailDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                owner.detailDialog.getWindow().setGravity(Gravity.CENTER);
                boolean hasMaxRate = false;
                owner.detailDialog.setContentView(inflate);
                owner.detailDialog.setCanceledOnTouchOutside(true);
                owner.detailDialog.show();
                final TextView textView = (TextView) inflate.findViewById(R.id.devicename);
                final TextView textView2 = (TextView) inflate.findViewById(R.id.rate_text);
                final EditText editText = (EditText) inflate.findViewById(R.id.setminbandwidth_edit);
                final EditText editText2 = (EditText) inflate.findViewById(R.id.setmaxbandwidth_edit);
                if (owner.selectedDevice.name != null) {
                    textView.setText(owner.selectedDevice.name);
                }
                if (apiResponse.data.size() > 0 && ((HashMap) apiResponse.data.get(0)).get("RealtimeSpeed") != null) {
                    textView2.setText(((HashMap) apiResponse.data.get(0)).get("RealtimeSpeed").toString() + textView2.getText());
                }
                else {
                    textView2.setText("");
                }
                if (apiResponse.data.size() > 0) {
                    editText2.setText((CharSequence) ((HashMap) apiResponse.data.get(0)).get("BandwithRateMax"));
                    editText.setText((CharSequence) ((HashMap) apiResponse.data.get(0)).get("BandwithRateMin"));
                }
                else {
                    editText.setText("");
                    editText2.setText("");
                }
                if (apiResponse.data.size() > 0) {
                    if (!((HashMap) apiResponse.data.get(0)).get("BandwithRateMax").equals("")) {
                        hasMaxRate = true;
                    }
                }
                final DeviceInfo selectedDevice = owner.selectedDevice;
                ((Button) inflate.findViewById(R.id.yes)).setOnClickListener(new BandwidthSaveClick(this, editText, editText2, selectedDevice, hasMaxRate));
                ((Button) inflate.findViewById(R.id.cancel)).setOnClickListener(new BandwidthCancelClick(this));
                return;
            }
            default:
                break;
        }
    }
}
