/*
 * Builds a device-action request of type OperationType.DeviceRestart through the static create
 * method, since the constructor is private. The parameter list is stored as passed, not copied.
 */
package unnamed;

import java.util.ArrayList;

/** Asks the router to act on itself, e.g. CmdId cmd_devrestart (XML-RPC dev_action). */
public final class DeviceRestartRequest extends Request {
    private final ArrayList parameters;

    private DeviceRestartRequest(final RequestExecutor adapter, final ArrayList parameters) {
        super(adapter, OperationType.DeviceRestart, null);
        this.parameters = parameters;
    }

    public static DeviceRestartRequest create(final RequestExecutor adapter, final ArrayList parameters) {
        return new DeviceRestartRequest(adapter, parameters);
    }

    public final ArrayList getParameters() {
        return parameters;
    }
}
