package kd.sdk.kingscript.security;

/**
 * While open on a thread, the cached security controller allows everything (used for the engine's
 * own scripts). Nests per thread.
 */
public final class IgnoreSecurityCheck implements AutoCloseable {
    private static final ThreadLocal<IgnoreSecurityCheck> th = new ThreadLocal<>();

    public static IgnoreSecurityCheck setup() {
        return new IgnoreSecurityCheck();
    }

    public static boolean isIgnoreSecurityCheck() {
        return th.get() != null;
    }

    private final IgnoreSecurityCheck parent;

    private IgnoreSecurityCheck() {
        // Remembers the enclosing instance so close() can restore it.
        parent = th.get();
        th.set(this);
    }

    @Override
    public void close() {
        // Closing the outermost removes the thread-local entry; instances must be closed in
        // reverse order of setup.
        if (parent == null) {
            th.remove();
        } else {
            th.set(parent);
        }
    }
}
