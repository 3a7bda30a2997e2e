/*
 * Click handler that keeps nothing and always calls RouterUtils.openRouterPage, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.dorvoria.NetworkActivity_new;

/** The router settings entry: opens the router's own web page. */
public final class RouterPageClickListener implements View.OnClickListener {
    /**
     * The activity argument is not stored.
     */
    public RouterPageClickListener(NetworkActivity_new activity) {
    }

    @Override
    public final void onClick(View view) {
        RouterUtils.openRouterPage();
    }
}
