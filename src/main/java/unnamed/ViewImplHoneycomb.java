/*
 * View helper for API level 11 and later that adds the animator frame delay and hardware or
 * software layer control on top of the level-9 helper.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

class ViewImplHoneycomb extends ViewImplGingerbread {

    @Override
    final long getFrameDelay() {
        // ValueAnimator's frame delay is a global static value in milliseconds, not a per-view
        // value.
        return ValueAnimator.getFrameDelay();
    }

    @Override
    public final void setLayerType(View view, int layerType, Paint paint) {
        // The paint may be null; layerType takes one of the View LAYER_TYPE constants.
        view.setLayerType(layerType, paint);
    }
}
