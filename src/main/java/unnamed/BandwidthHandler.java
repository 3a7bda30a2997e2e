/*
 * Drives the per-device bandwidth-limit flow for DeviceListAdapter as a chain of router requests,
 * with each case of onResult handling the reply to one request id. A 5036 reply carries the
 * router's bandwidth-control settings. If control is off, 5037 switches it on first; otherwise, or
 * once 5037 succeeds, 5042 asks for the selected device's current rates by MAC and connection
 * type. The 5042 reply opens the limit dialog, whose buttons hand off to BandwidthSaveClick
 * (requests 5038 or 5041) and BandwidthCancelClick. Every request goes through owner.observer, and
 * the adapter's progressDialog, selectedDevice, selectedGroup and bandwidthDialog fields are
 * shared across the steps.
 */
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
    /**
     * Adapter whose dialogs, selection fields and observer this handler reads and writes; both
     * dialog button listeners reach the adapter through this field.
     */
    final DeviceListAdapter owner;

    BandwidthHandler(DeviceListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final int requestId, final ApiResponse apiResponse) {
        switch (requestId) {
            case 5036: {
                if (apiResponse.success) {
                    final HashMap<String, String> control = (HashMap) apiResponse.data.get(0);
                    String total = control.get("DownBandwithTotal");
                    // A missing or empty total falls back to 100000, the same ceiling
                    // BandwidthSaveClick enforces on entered rates.
                    if (total == null || total.equals("")) {
                        total = "100000";
                    }
                    // If Enable or Mode is absent, the reply is treated like an expired login: a
                    // re-login toast is shown and the app's logged-in flag is cleared.
                    if (control.get("Enable") != null && control.get("Mode") != null) {
                        // Example: Enable "0" with any Mode, or Enable "1" with Mode "1", takes
                        // this branch; Enable "1" with Mode "2" goes straight to the rate query
                        // below.
                        if (control.get("Enable").toString().equals("0") || control.get("Mode").toString().equals("1")) {
                            // Bandwidth control is off: switch it on before querying the device
                            final HashMap<String, String> controlParams = new HashMap<String, String>();
                            controlParams.put("Mode", "2");
                            controlParams.put("Enable", "1");
                            controlParams.put("DownBandwithTotal", total);
                            // The router's existing total is sent back unchanged, so enabling
                            // control keeps its configured down bandwidth; the flow resumes in the
                            // 5037 case.
                            RequestManager.getInstance().send(null, 5037, controlParams, owner.observer);
                            return;
                        }
                        try {
                            // selectedGroup indexes the DeviceRegistry list. Any exception during
                            // the lookup or request building, such as a missing device, lands in
                            // the catch, which ends the flow and asks the user to refresh.
                            owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(owner.selectedGroup);
                            if (owner.selectedDevice.connectionType == null) {
                                // A device with no recorded connection type is queried as "wlan",
                                // and that default is written back onto the shared DeviceInfo.
                                owner.selectedDevice.connectionType = "wlan";
                            }
                            final HashMap<String, String> speedParams = new HashMap<String, String>();
                            speedParams.put("Mac", owner.selectedDevice.mac);
                            speedParams.put("Type", owner.selectedDevice.connectionType);
                            RequestManager.getInstance().send(null, 5042, speedParams, owner.observer);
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
                // Error 9701 is handled as a router login timeout and clears the logged-in flag;
                // any other failure only reports that the control settings could not be fetched.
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
                        // Same device lookup and 5042 query as the enabled path of 5036, reached
                        // once control has been switched on.
                        owner.selectedDevice = DeviceRegistry.getInstance().getDevices().get(owner.selectedGroup);
                        if (owner.selectedDevice.connectionType == null) {
                            owner.selectedDevice.connectionType = "wlan";
                        }
                        final HashMap<String, String> speedParams = new HashMap<String, String>();
                        speedParams.put("Mac", owner.selectedDevice.mac);
                        speedParams.put("Type", owner.selectedDevice.connectionType);
                        RequestManager.getInstance().send(null, 5042, speedParams, owner.observer);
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
            // 5038 and 5041 are the two save requests chosen by BandwidthSaveClick; both only
            // report the outcome and end the flow.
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
                // -257 is the only save error with its own message: the requested total exceeds
                // the access bandwidth.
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
                // The dialog is stored on the owner so that the save and cancel listeners can
                // dismiss and clear it later.
                owner.bandwidthDialog = new Dialog(owner.context);
                final View view = LayoutInflater.from(owner.context).inflate(R.layout.setdevicebandwidth, null);
                // Android requires requestFeature to run before setContentView, so the title is
                // removed before the content is set.
                owner.bandwidthDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                owner.bandwidthDialog.getWindow().setGravity(Gravity.CENTER);
                boolean hasMaxRate = false;
                owner.bandwidthDialog.setContentView(view);
                owner.bandwidthDialog.setCanceledOnTouchOutside(true);
                owner.bandwidthDialog.show();
                final TextView nameText = (TextView) view.findViewById(R.id.devicename);
                final TextView rateText = (TextView) view.findViewById(R.id.rate_text);
                final EditText minEdit = (EditText) view.findViewById(R.id.setminbandwidth_edit);
                final EditText maxEdit = (EditText) view.findViewById(R.id.setmaxbandwidth_edit);
                if (owner.selectedDevice.name != null) {
                    nameText.setText(owner.selectedDevice.name);
                }
                if (apiResponse.data.size() > 0 && ((HashMap) apiResponse.data.get(0)).get("RealtimeSpeed") != null) {
                    // RealtimeSpeed is prepended to the text the layout already gives rate_text,
                    // so any suffix defined in the layout stays after the number.
                    rateText.setText(((HashMap) apiResponse.data.get(0)).get("RealtimeSpeed").toString() + rateText.getText());
                }
                else {
                    rateText.setText("");
                }
                if (apiResponse.data.size() > 0) {
                    maxEdit.setText((CharSequence) ((HashMap) apiResponse.data.get(0)).get("BandwithRateMax"));
                    minEdit.setText((CharSequence) ((HashMap) apiResponse.data.get(0)).get("BandwithRateMin"));
                }
                else {
                    minEdit.setText("");
                    maxEdit.setText("");
                }
                // hasMaxRate marks an existing rule, meaning a non-empty BandwithRateMax;
                // BandwidthSaveClick uses it to send 5041 instead of 5038.
                if (apiResponse.data.size() > 0) {
                    if (!((HashMap) apiResponse.data.get(0)).get("BandwithRateMax").equals("")) {
                        hasMaxRate = true;
                    }
                }
                ((Button) view.findViewById(R.id.yes)).setOnClickListener(new BandwidthSaveClick(this, minEdit, maxEdit, owner.selectedDevice, hasMaxRate));
                ((Button) view.findViewById(R.id.cancel)).setOnClickListener(new BandwidthCancelClick(this));
                return;
            }
            default:
                break;
        }
    }
}
