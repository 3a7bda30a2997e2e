/*
 * A name/value pair; both fields are public and start out null.
 */
package unnamed;

/** One named parameter of a template router command (1000-1999, 2001-2006). */
public final class CommandParam {
    public String name;
    public String value;
}
