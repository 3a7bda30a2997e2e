/*
 * Static helpers: a null-or-empty test, and a builder of class-name-plus-identity-hash tags.
 */
package unnamed;

/**
 * String helpers.
 */
public final class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Appends the object's short class tag, "Name{hash", e.g. "ListenerRegistration{1b6d3586".
     */
    public static void buildShortClassTag(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
            return;
        }
        String name = obj.getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes, so the binary name after its last dot is
        // used instead; for example, com.a.Outer$1 gives Outer$1.
        if (name.length() == 0) {
            name = obj.getClass().getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        // Nothing follows the hash here, so the caller appends any closing text.
        sb.append(name).append('{').append(Integer.toHexString(System.identityHashCode(obj)));
    }
}
