/*
 * Text-view transform that switches the view to single-line mode.
 */
package unnamed;

import android.widget.TextView;

public final class SingleLineTransformer implements TextViewTransform {
    @Override
    public final void apply(TextView textview) {
        textview.setSingleLine();
    }
}
