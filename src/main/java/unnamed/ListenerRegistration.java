/*
 * Records one listener registration: a slot id plus status flags, all public and set by other
 * code. unregister accepts only the listener currently held, then clears it, and throws in every
 * other case.
 */
package unnamed;

public final class ListenerRegistration
{

    public ListenerRegistration()
    {
    }

    public ChangeListener listener;
    public boolean enabled;
    public boolean active;
    public int slotId;
    public boolean registered;
    public boolean closed;

    public final void unregister(ChangeListener listener)
    {
        if(this.listener == null)
            throw new IllegalStateException("No listener register");
        // Compares by reference, so an equal but different listener object is rejected with
        // IllegalArgumentException.
        if(this.listener != listener)
        {
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        } else
        {
            this.listener = null;
            return;
        }
    }

    @Override
    public final String toString()
    {
        StringBuilder buffer = new StringBuilder(64);
        StringUtil.buildShortClassTag(this, buffer);
        // The class tag is followed by " id=<slotId>}", for example " id=3}".
        buffer.append(" id=").append(slotId).append("}");
        return buffer.toString();
    }
}
