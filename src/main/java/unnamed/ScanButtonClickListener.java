package unnamed;

import android.view.View;

import com.dorvoria.NetworkActivity_new;

/** The router settings entry: opens the router's own web page. */
public final class ScanButtonClickListener implements View.OnClickListener {
    public ScanButtonClickListener(NetworkActivity_new activity) {
    }

    @Override
    public final void onClick(View view) {
        RouterUtils.openRouterPage();
    }
}
