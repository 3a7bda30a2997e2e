/*
 * Handles the table-shaped reply to the prohibited-device list request. It gathers terminal MACs
 * into DeviceRegistry.prohibitedMacs in colon-separated upper-case form and sets the activity's
 * prohibit status from the status fields. Which status fields are used depends on
 * RouterHelper.getNetType(). A null reply clears the login flag; otherwise prohibitListReady is
 * set when handling ends.
 */
package unnamed;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;

import java.util.HashMap;
import java.util.Locale;

public final class ProhibitListCallbackHandlerV2 implements ResponseListener {

    private NetworkActivity_new activity;

    public ProhibitListCallbackHandlerV2(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(int requestId, CommandResult result) {
        switch (requestId) {
            // Only request id 1103 is handled; other ids fall out of the switch.
            case 1103:
                // A null reply leaves before the ready flag is set, as in the older handler.
                if (result == null) {
                    NetAPP.getInstance().setLoggedIn(false);
                    break;
                }
                if (result.success) {
                    System.out.println("----GPF----get prohibited list success");
                    int rowCount = result.table.getRowCount();
                    // Table rows are numbered from 1, so the loop runs from 1 up to and including
                    // rowCount.
                    for (int k = 1; k <= rowCount; k++) {
                        HashMap row = result.getRow(k);
                        ResponseData macs = (ResponseData) row.get("TerminalMAC");
                        if (macs != null) {
                            for (int l = 0; l < macs.getItems().size(); l++) {
                                String mac = (String) macs.getItems().get(l);
                                if (!mac.equals("")) {
                                    // Dashes become colons before upper-casing; for example,
                                    // "aa-bb-cc-dd-ee-ff" is stored as "AA:BB:CC:DD:EE:FF".
                                    DeviceRegistry.getInstance().prohibitedMacs.add(mac.replaceAll("-", ":").toUpperCase(Locale.US));
                                }
                            }

                        }
                        ResponseData status = (ResponseData) row.get("TerminalTotalStatus");
                        // For router types other than the one compared here, ignoring case, the
                        // status is the total-status message followed by the gate-status message,
                        // and it is set only when both are present; for example, "1" and "0" give
                        // "10".
                        if (!"Tenda".equalsIgnoreCase(RouterHelper.getNetType())) {
                            String totalStatus = null;
                            if (status != null) {
                                totalStatus = status.getMessage();
                            }
                            status = (ResponseData) row.get("TerminalGateStatus");
                            String gateStatus = null;
                            if (status != null) {
                                gateStatus = status.getMessage();
                            }
                            if (totalStatus != null && gateStatus != null) {
                                NetworkActivity_new.setProhibitStatus(activity, totalStatus + gateStatus);
                            }
                        } else if (status != null) {
                            NetworkActivity_new.setProhibitStatus(activity, status.getMessage());
                            System.out.println("--YN--prohibitStatus:" + NetworkActivity_new.getProhibitStatus(activity));
                        }
                    }
                }
                // Reached after both success and failure replies, which releases StatusPollTask's
                // wait.
                DeviceRegistry.getInstance().prohibitListReady = true;
                break;
        }
    }
}
