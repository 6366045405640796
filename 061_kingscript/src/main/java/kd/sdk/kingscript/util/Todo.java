package kd.sdk.kingscript.util;

/**
 * Marks a place in the code where a known case is not handled yet; does nothing at run time.
 */
public final class Todo {
    private Todo() {
    }

    /**
     * The note is ignored; calls serve only as searchable markers.
     */
    public static void todo(String note) {
    }
}
