/*
 * Builds a Request for the DelInst operation, carried by a WebdAdapter, with the object name and
 * instance id kept in a Bundle under "obj" and "inst".
 */
package unnamed;

import android.os.Bundle;

public final class DeleteInstanceRequest extends Request {
  private DeleteInstanceRequest(final RequestExecutor adapter, final Bundle params) {
    super(adapter, OperationType.DelInst, params);
  }

  /**
   * This is the only way to build one, since the constructor is private. The two strings are
   * stored as given, null included.
   */
  public static DeleteInstanceRequest create(final String obj,
      final String inst) {
    final WebdAdapter adapter = new WebdAdapter();
    final Bundle params = new Bundle();
    params.putString("obj", obj);
    params.putString("inst", inst);
    return new DeleteInstanceRequest(adapter, params);
  }

  public final String getObjectName() {
    return this.params.getString("obj");
  }

  public final String getInstanceId() {
    return this.params.getString("inst");
  }
}
