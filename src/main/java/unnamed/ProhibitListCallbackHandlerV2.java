package unnamed;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

import java.util.HashMap;
import java.util.Locale;

/**
 * Handles the response to request 1103, reading prohibited MACs and status from a row table.
 */
public final class ProhibitListCallbackHandlerV2 implements ResponseListener {

    private NetworkActivity_new activity;

    public ProhibitListCallbackHandlerV2(NetworkActivity_new networkactivity_newref) {
        activity = networkactivity_newref;
    }

    @Override
    public final void onResponse(int i, CommandResult commandresult) {
        switch (i) {
            case 1103:
                // A null response clears the login and skips setting enabled.
                if (commandresult == null) {
                    NetAPP.getInstance().setLoggedIn(false);
                    break;
                }
                if (commandresult.success) {
                    System.out.println((new StringBuilder("----GPF----")).append("get prohibited list success").toString());
                    int j = commandresult.table.getRowCount();
                    // Rows are numbered from 1, so the loop runs from 1 to getRowCount()
                    // inclusive.
                    for (int k = 1; k <= j; k++) {
                        HashMap hashmap = commandresult.getRow(k);
                        ResponseData responsedata = (ResponseData) hashmap.get("TerminalMAC");
                        if (responsedata != null) {
                            // One TerminalMAC cell can hold several values, and each non-empty one
                            // is stored.
                            for (int l = 0; l < responsedata.getItems().size(); l++) {
                                String s = (String) responsedata.getItems().get(l);
                                if (!s.equals("")) {
                                    // Dashes become colons and letters upper case, e.g.
                                    // "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF".
                                    String s1 = s.replaceAll("-", ":").toUpperCase(Locale.US);
                                    DeviceRegistry.getInstance().items.add(s1);
                                }
                            }

                        }
                        ResponseData responsedata1 = (ResponseData) hashmap.get("TerminalTotalStatus");
                        // For other net types the name is total status followed by gate status,
                        // set only when both exist. For the matching type only total status is
                        // used.
                        if (!"Tenda".equalsIgnoreCase(RouterHelper.getNetType())) {
                            String s2 = null;
                            if (responsedata1 != null) {
                                s2 = responsedata1.getMessage();
                            }
                            responsedata1 = (ResponseData) hashmap.get("TerminalGateStatus");
                            String s4 = null;
                            if (responsedata1 != null) {
                                s4 = responsedata1.getMessage();
                            }
                            if (s2 != null && s4 != null) {
                                NetworkActivity_new.setPendingName(activity, (new StringBuilder(String.valueOf(s2))).append(s4).toString());
                            }
                        } else if (responsedata1 != null) {
                            NetworkActivity_new.setPendingName(activity, responsedata1.getMessage());
                            System.out.println("--YN--prohibitStatus:" + NetworkActivity_new.getPendingName(activity));
                        }
                    }
                } else {
                    int key = commandresult.errorCode;
                }
                // Set after both success and error, so polling can stop.
                DeviceRegistry.getInstance().enabled = true;
                break;
        }
    }
}
