/*
 * TemplateMatchHandler installs this as the dialog's OK listener. A click only dismisses the
 * dialog, and the handler parameter is not kept.
 */
package unnamed;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private final SingleButtonDialog dialog;
    
    DialogDismissListener(TemplateMatchHandler handler, SingleButtonDialog dialog) {
        super();
        
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
