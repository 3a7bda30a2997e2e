/*
 * Handles the reply to the prohibited-device list request. On success, each row's terminal MAC is
 * added to DeviceRegistry.prohibitedMacs and the Enable field sets the activity's prohibit status.
 * On failure, the error is logged, and two error codes clear the login flag. After any non-null
 * reply, DeviceRegistry.prohibitListReady is set, and StatusPollTask polls that flag.
 */
package unnamed;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

import java.util.HashMap;
import java.util.Locale;

public final class ProhibitListCallbackHandler implements MapResultCallback {

    private NetworkActivity_new activity;

    public ProhibitListCallbackHandler(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int requestId, ApiResponse apiresponse) {
        // Only request id 5016 is handled; replies to any other request are ignored.
        switch (requestId) {
            case 5016:
                // A null reply clears the login flag and leaves through this break, so
                // prohibitListReady is not set in this case.
                if (apiresponse == null) {
                    NetAPP.getInstance().setLoggedIn(false);
                    break;
                } else if (apiresponse.success) {
                    System.out.println("----GPF----get prohibited list success");
                    // Each data entry is a map from field name to string value.
                    for (int j = 0; j < apiresponse.data.size(); j++) {
                        HashMap hashmap = (HashMap) apiresponse.data.get(j);
                        if (hashmap.get("TerminalMAC") != null) {
                            // MACs are upper-cased with Locale.US so the stored form is
                            // independent of the device locale; empty strings are skipped.
                            String s = ((String) hashmap.get("TerminalMAC")).toUpperCase(Locale.US);
                            if (!s.equals("")) {
                                System.out.println((new StringBuilder("----GPF----macprohibited mac=")).append(s).toString());
                                DeviceRegistry.getInstance().prohibitedMacs.add(s);
                            }
                        }
                        if (hashmap.get("Enable") != null) {
                            // Enable "1" maps to status "10", and any other value maps to "00";
                            // when several rows carry Enable, the last one wins.
                            if (((String) hashmap.get("Enable")).equals("1"))
                                NetworkActivity_new.setProhibitStatus(activity, "10");
                            else
                                NetworkActivity_new.setProhibitStatus(activity, "00");
                            System.out.println((new StringBuilder("-----GPF----prohibitStatus=")).append(NetworkActivity_new.getProhibitStatus(activity)).toString());
                        }
                    }

                } else {
                    System.out.println((new StringBuilder("--YF--errorcode:")).append(apiresponse.errorCode).toString());
                    System.out.println((new StringBuilder("--YF--errorstring:")).append(apiresponse.errorMessage).toString());
                    // Codes 9702 and 9701 each show their own toast and clear the login flag;
                    // other codes are only logged.
                    switch (apiresponse.errorCode) {
                        case 9702:
                            NetUtils.showToastShort("\u8BF7\u5148\u767B\u5F55\u8DEF\u7531\u5668\uFF01");
                            NetAPP.getInstance().setLoggedIn(false);
                            break;
                        case 9701:
                            NetUtils.showToastShort("\u767B\u5F55\u8D85\u65F6\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\uFF01");
                            NetAPP.getInstance().setLoggedIn(false);
                            break;
                        default:
                            break;
                    }
                }

                System.out.println("----GPF---get prohibit list listisdone=true");
                // The flag is set after both success and error replies, so polling stops waiting
                // even when the list could not be read.
                DeviceRegistry.getInstance().prohibitListReady = true;
                break;
            default:
                break;

        }
    }
}
