/*
 * View helper for API level 9 and later that reads the over-scroll mode directly from the view.
 */
package unnamed;

import android.view.View;

class ViewImplGingerbread extends ViewImplBase {

    @Override
    public final int getOverScrollMode(View view) {
        return view.getOverScrollMode();
    }
}
