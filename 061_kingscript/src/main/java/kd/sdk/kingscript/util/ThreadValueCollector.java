package kd.sdk.kingscript.util;

/**
 * Collects a single value published on the current thread while it is open (e.g. the debug URL a
 * debug engine publishes while it is built); nests like {@link ThreadCollector}.
 */
public final class ThreadValueCollector implements AutoCloseable {
    private static final ThreadLocal<ThreadValueCollector> th = new ThreadLocal<>();

    private final ThreadValueCollector parent;
    private Object value;

    private ThreadValueCollector() {
        parent = th.get();
        th.set(this);
    }

    public static ThreadValueCollector setup() {
        return new ThreadValueCollector();
    }

    /**
     * Stores the value in the open collector of this thread; does nothing when none is open.
     */
    public static void putIfSetup(Object value) {
        ThreadValueCollector tvc = th.get();
        if (tvc != null) {
            // Only the last value put while the collector is open is kept, and only the innermost
            // collector receives it.
            tvc.value = value;
        }
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void close() {
        // Collectors must be closed innermost first, because close always reinstates this
        // collector's parent.
        if (parent == null) {
            th.remove();
        } else {
            th.set(parent);
        }
    }
}
