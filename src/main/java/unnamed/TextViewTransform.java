/*
 * Single-operation hook for applying a display change to a TextView, implemented by the caps and
 * single-line transformers.
 */
package unnamed;

import android.widget.TextView;

public interface TextViewTransform {
    void apply(TextView textview);
}
