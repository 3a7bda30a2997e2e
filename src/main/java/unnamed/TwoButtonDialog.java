/*
 * Builds a centred dialog with no title bar from the two_button_dialog layout and fills its two
 * text views in the constructor. Callers attach click handlers to the yes and cancel buttons
 * afterwards, chaining the setters.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netsacnmanager.R;

/**
 * Dialog with a title, text, an OK button and a cancel button. The setters return this so calls
 * can be chained.
 */
public final class TwoButtonDialog extends Dialog {
    private View contentView;

    public TwoButtonDialog(Context context, String title, String text) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.two_button_dialog, null);
        // requestFeature must run before setContentView, because Android rejects window features
        // once content is set, so these lines must keep this order.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // From here on, findViewById on contentView reaches the inflated title, text and buttons.
        setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        ((TextView) contentView.findViewById(R.id.text)).setText(text);
    }

    /**
     * Nothing in this class calls dismiss, so closing the dialog is left to the listener; a button
     * without a listener does nothing.
     */
    public final TwoButtonDialog setOkListener(View.OnClickListener listener) {
        ((Button) contentView.findViewById(R.id.yes)).setOnClickListener(listener);
        return this;
    }

    public final TwoButtonDialog setCancelListener(View.OnClickListener listener) {
        ((Button) contentView.findViewById(R.id.cancel)).setOnClickListener(listener);
        return this;
    }
}
