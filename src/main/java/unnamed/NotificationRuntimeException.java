/*
 * Unchecked Android runtime exception that carries only a detail message.
 */
package unnamed;

import android.util.AndroidRuntimeException;

final class NotificationRuntimeException extends AndroidRuntimeException
{

    public NotificationRuntimeException(String detailMessage)
    {
        super(detailMessage);
    }
}
