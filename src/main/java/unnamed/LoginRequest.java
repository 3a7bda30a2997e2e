/*
 * Stores a login context, user name and password in the Request's Bundle under fixed keys, tagged
 * OperationType.Login; the getters read them back.
 */
package unnamed;

import android.os.Bundle;

/** Logs in to the router with a user name and password (XML-RPC login). */
public final class LoginRequest extends Request {
    private LoginRequest(final RequestExecutor adapter, final Bundle params) {
        super(adapter, OperationType.Login, params);
    }

    /**
     * The constructor is private, so this is the only way to build one; unlike GetInstRequest,
     * which always uses a new WebdAdapter, the caller supplies the executor.
     */
    public static LoginRequest create(final RequestExecutor adapter, final String context,
            final String username, final String password) {
        final Bundle params = new Bundle();
        params.putString("context", context);
        params.putString("username", username);
        params.putString("password", password);
        return new LoginRequest(adapter, params);
    }

    public final String getLoginContext() {
        return this.params.getString("context");
    }

    public final String getUsername() {
        return this.params.getString("username");
    }

    public final String getPassword() {
        return this.params.getString("password");
    }
}
