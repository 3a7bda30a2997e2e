/*
 * Click listener that dismisses the given SingleButtonDialog. TemplateMatchHandler installs it as
 * the exit listener, and the handler argument is not stored.
 */
package unnamed;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private final SingleButtonDialog dialog;
    
    DialogCancelListener(TemplateMatchHandler handler, SingleButtonDialog dialog) {
        super();
        
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
