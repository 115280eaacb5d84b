/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.facilialib.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
