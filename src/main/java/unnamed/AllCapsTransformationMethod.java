/*
 * Text transformation that first applies the platform single-line transform and then upper-cases
 * the result using the device locale.
 */
package unnamed;

import android.content.Context;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod extends SingleLineTransformationMethod {
    private Locale locale;

    public AllCapsTransformationMethod(Context context) {
        // The locale is read once here, so a configuration change after construction does not
        // change the casing rules.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // The single-line transform runs first; a null result is passed through unchanged instead
        // of being upper-cased.
        CharSequence transformed = super.getTransformation(source, view);
        if (transformed != null) {
            return transformed.toString().toUpperCase(locale);
        } else {
            return null;
        }
    }
}
