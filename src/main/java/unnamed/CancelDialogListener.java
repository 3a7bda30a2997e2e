/*
 * Negative-button handler for the Wi-Fi prompt built in ScanButtonListener; a click only prints a
 * fixed tagged line to standard output.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {


    CancelDialogListener(ScanButtonListener listener) {
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.out.println((new StringBuilder("GPF: ")).append("\u53D6\u6D88\u9000\u51FA").toString());
    }
}
