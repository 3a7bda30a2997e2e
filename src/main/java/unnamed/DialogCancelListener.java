package unnamed;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private final ProgressDialog2 dialog;
    
    DialogCancelListener(TemplateMatchHandler handler, ProgressDialog2 dialog) {
        super();
        
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
