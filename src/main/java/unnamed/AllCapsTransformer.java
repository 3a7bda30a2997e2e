/*
 * Text-view transform that installs an all-caps transformation built from the view's own context.
 */
package unnamed;

import android.widget.TextView;

public final class AllCapsTransformer implements TextViewTransform {

    @Override
    public final void apply(TextView textview) {
        textview.setTransformationMethod(new AllCapsTransformationMethod(textview.getContext()));
    }
}
