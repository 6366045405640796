package kd.sdk.kingscript.exception;

/**
 * Keeps, per thread, the original exception of a failure that reaches the caller in another form,
 * so ScriptException.wrap can report the original one.
 */
public final class InternalExceptionCat {
    /**
     * One slot per thread: a second put before consume replaces the first exception.
     */
    private static final ThreadLocal<Throwable> th = new ThreadLocal<>();

    private InternalExceptionCat() {
    }

    /**
     * Overwrites any exception this thread still holds.
     */
    public static void put(Throwable ex) {
        th.set(ex);
    }

    /**
     * Returns the kept exception, if any, and forgets it.
     */
    public static Throwable consume() {
        Throwable ex = th.get();
        if (ex != null) {
            // Clearing the slot stops a later wrap on this thread, for example on a pooled thread,
            // from reporting an old exception.
            th.remove();
        }
        return ex;
    }
}
