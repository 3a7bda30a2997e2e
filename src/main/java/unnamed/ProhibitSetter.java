/*
 * Turns a device's move to a target trust state into a router request or a local update. apply
 * maps the target flag to a state and the previous state to an action code, then switches on the
 * pair. The result is one of: sending 5019 or 5020 with a Map to callback; sending 1303, 1218 or
 * 1403 to listener or chainListener; posting message 6 to the handler; or doing nothing. The
 * fields keep the last call's values for the response handlers, which are built with this
 * instance.
 */
package unnamed;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类是禁用后的动作处理
 */
public final class ProhibitSetter {
    Context context = null;
    NetAPP app = null;
    /**
     * Target state set by apply: trustedText when isProhibit is YES, disabledText otherwise.
     */
    String state = null;
    Handler handler = null;
    String isProhibit = null;
    String mac = null;
    String hyphenMac = null;
    /**
     * 0 when the previous state is trustedText, 1 when it is disabledText, 2 for anything else; -1
     * until apply runs.
     */
    int action = -1;
    /**
     * Shown by apply; dismissed there only on the paths that send no router request.
     */
    ProgressDialog progressDialog = null;
    
    // result callback for reporting router response
    private MapResultCallback callback = new ProhibitResultHandler(this);
    
    /**
     * listener receives the 1303 disable request and the 1218/1403 request in the last branch.
     * chainListener receives those requests when restoring a disabled device. callback receives 5019
     * and 5020.
     */
    ResponseListener listener = new RouterResponseHandler(this);
    
    ResponseListener chainListener=new RouterChainHandler(this);
    
    /**
     * The Application must be a NetAPP, since it is cast on assignment.
     */
    public ProhibitSetter(Context c, Application a, Handler h) {
        context = c;
        app = (NetAPP) a;
        handler = h;
    }
    
    /**
     * For example, DisableConfirmClick passes a device whose state is trustedText with target NO.
     * state becomes disabledText and action becomes 0, so the first switch's case 0 sends a
     * disable request with TerminalStatus 1. preState, mac and isProhibit must be non-null, since
     * each is dereferenced.
     */
    public final void apply(String preState,String mac,String isProhibit,String deviceName) {
        
        this.isProhibit = isProhibit;
        if (isProhibit.equals("YES")) {
            state= NetUtils.trustedText;
        } else {
            state= NetUtils.disabledText;
        }
        this.mac = mac;
        
        // the mac format is aa-bb-cc-dd-ee-ff
        this.hyphenMac = mac.replace(":", "-");
        
        progressDialog = ProgressDialog.show(context, "正在进行设置", "请耐心等待...");
        progressDialog.show();
        
        // preState is compared with equals, so it must match the NetUtils text exactly; any other
        // value, even an empty string, gives action 2.
        if (preState.equals(NetUtils.trustedText)) {
            action = 0;
        } else if (preState.equals(NetUtils.disabledText)) {
            action = 1;
        } else {
            action = 2;
        }
        
        if (state.equals(NetUtils.disabledText)) {
            // 从自由状态到禁用状态
            // actions[0]: change mac filter to blacklist
            // actions[1]: do nothing, change nothing ...
            // actions[2]: add to blacklist
            switch (action) {
            // Case 0 and case 2 send the same request shape. They differ only in the 1303
            // TerminalName, which here is the hyphen MAC and in case 2 is deviceName.
            case 0:
                // isZteRouter chooses the form: 5019 with a Map and the colon MAC to
                // callback, or 1303 with a CommandParam list and the hyphen MAC to listener.
                if (NetAPP.getInstance().isZteRouter()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Replacing the hyphens gives the colon form again, so aa-bb-cc-dd-ee-ff
                    // becomes aa:bb:cc:dd:ee:ff; TerminalName carries the same string.
                    params.put("TerminalMAC", hyphenMac.replace("-", ":"));
                    params.put("TerminalName", hyphenMac.replace("-", ":"));
                    params.put("TerminalStatus", "1");
                    RequestManager.getInstance().send(null, 5019, params, callback);
                } else {
                    List<CommandParam> params = new ArrayList<CommandParam>();
                    CommandParam mac1 = new CommandParam();
                    mac1.name = "TerminalMAC";
                    mac1.value = hyphenMac;
                    params.add(mac1);
                    
                    CommandParam devn = new CommandParam();
                    devn.name = "TerminalName";
                    devn.value = hyphenMac;
                    params.add(devn);
                    
                    CommandParam act = new CommandParam();
                    act.name = "TerminalStatus";
                    act.value = "1";
                    params.add(act);
                    
                    // send disable request
                    RequestManager.getInstance().send(null, 1303, params, listener);
                }
                break;
            // A device already in disabledText needs no change, so only the progress dialog is
            // closed.
            case 1:
                progressDialog.dismiss();
                break;
            case 2:
                if (NetAPP.getInstance().isZteRouter()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("TerminalMAC", hyphenMac.replace("-", ":"));
                    params.put("TerminalName", hyphenMac.replace("-", ":"));
                    params.put("TerminalStatus", "1");
                    RequestManager.getInstance().send(null, 5019, params, callback);
                } else {
                    List<CommandParam> params = new ArrayList<CommandParam>();
                    CommandParam mac1 = new CommandParam();
                    mac1.name = "TerminalMAC";
                    mac1.value = hyphenMac;
                    params.add(mac1);
                    
                    CommandParam devn = new CommandParam();
                    devn.name = "TerminalName";
                    devn.value = deviceName;
                    params.add(devn);
                    
                    CommandParam act = new CommandParam();
                    act.name = "TerminalStatus";
                    act.value = "1";
                    params.add(act);
                    
                    // send disable request
                    RequestManager.getInstance().send(null, 1303, params, listener);
                }
                break;
            }
            
            
        } else if (state.equals(NetUtils.trustedText)) {
            // 禁用状态到自由状态
            // actions[0]: do nothing, change nothing ...
            // actions[1]: change mac filter from blacklist
            // actions[2]: change router gateway
            switch (action) {
            case 0:
                progressDialog.dismiss();
                break;
            case 1:
                // Non-ZTE routers take the CommandParam path answered by chainListener; ZTE
                // routers send 5020 with the colon MAC to callback.
                if (!NetAPP.getInstance().isZteRouter()) {
                    List<CommandParam> params = new ArrayList<CommandParam>();
                    CommandParam mac1 = new CommandParam();
                    mac1.name = "TerminalMAC";
                    mac1.value = hyphenMac;
                    params.add(mac1);

                    
                    //HIWIFI且只有一个被禁用设备时，直接发送恢复请求
                    if (RouterHelper.getNetType() != null
                            && RouterHelper.getNetType()
                                    .equalsIgnoreCase("HIWIFI") && DeviceRegistry.getInstance().getSelectedDevices().length ==1) {
                        
                        // 1218 is sent with no parameters, so the MAC list built above goes out
                        // only with 1403. The HIWIFI test ignores case and needs exactly one
                        // selected device.
                        RequestManager.getInstance().send(null,1218, null, chainListener);
                    } else {
                        //不是HIWIFI路由器或是多个设备的情况
                        RequestManager.getInstance().send(null,1403, params, chainListener);
                    }
                    
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("TerminalMAC", hyphenMac.replace("-", ":"));
                    RequestManager.getInstance().send(null, 5020, params, callback);
                }
                break;
            // For an unrecognised previous state, only the app's legacy gateway state is set; no
            // router request is sent.
            case 2:
                // 这个时候只需要改变一下gateway 状态就可以了
                app.setLegacyGateway(state);
                
                Message m = new Message();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("STATE", state);
                map.put("MAC", this.mac);
                map.put("ISPROHIBIT", this.isProhibit);
                // Message 6 carries a map of STATE, MAC (as passed to apply) and ISPROHIBIT; the
                // handler field is set to null right after sending.
                m.what = 6;
                m.obj = map;
                handler.sendMessage(m);
                handler = null;
                progressDialog.dismiss();
                break;
            }
        } else {
            // 从自由状态到自由状态
            // actions[0]: change router gateway
            // actions[1]: change mac filter to diabledDevice
            // actions[2]: do nothing, change nothing ...
            switch (action) {
            // Same gateway update and message 6 as the restore path's case 2, chosen here by
            // action 0.
            case 0:
                app.setLegacyGateway(state);
                Message m = new Message();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("STATE", state);
                map.put("MAC", this.mac);
                map.put("ISPROHIBIT", this.isProhibit);
                m.what = 6;
                m.obj = map;
                handler.sendMessage(m);
                handler = null;
                progressDialog.dismiss();
                break;
            case 1:
                // Mirrors the restore path's case 1, but the answers go to listener instead of
                // chainListener.
                if (!NetAPP.getInstance().isZteRouter()) {
                    List<CommandParam> params = new ArrayList<CommandParam>();
                    CommandParam mac1 = new CommandParam();
                    mac1.name = "TerminalMAC";
                    mac1.value = hyphenMac;
                    params.add(mac1);

                    
                    //HIWIFI且只有一个被禁用设备时，直接发送恢复请求
                    if (RouterHelper.getNetType() != null
                            && RouterHelper.getNetType()
                                    .equalsIgnoreCase("HIWIFI") && DeviceRegistry.getInstance().getSelectedDevices().length ==1) {
                        
                        RequestManager.getInstance().send(null,1218, null, listener);
                    } else {
                        //不是HIWIFI路由器或是多个设备的情况
                        RequestManager.getInstance().send(null,1403, params, listener);
                    }
                    
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("TerminalMAC", hyphenMac.replace("-", ":"));
                    RequestManager.getInstance().send(null, 5020, params, callback);
                }
                break;
            // Action 2 here needs no change, so only the progress dialog is closed.
            case 2:
                progressDialog.dismiss();
                break;
            }
        }
    }
}
