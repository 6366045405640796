package kd.sdk.kingscript.util;

public final class BeanUtil {
    private BeanUtil() {
    }

    /**
     * "name" gives "Name"; null and "" are returned as they are.
     */
    public static String firstLetterUpperCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Only the first char changes, so "aBC" gives "ABC" and "URL" stays "URL".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
