package kd.sdk.kingscript.util;

/**
 * Collects one value published on the current thread while it is open; collectors nest, and close
 * restores the outer one.
 *
 * <pre>
 * try (ThreadCollector&lt;Map&lt;String, Object&gt;&gt; tc = ThreadCollector.create()) {
 *     ... code that publishes through ThreadCollectorMaps ...
 *     ThreadCollectorMaps.getIfHasThreadCollector("key");
 * }
 * </pre>
 */
public final class ThreadCollector<T> implements AutoCloseable {
    private static final ThreadLocal<ThreadCollector<?>> th = new ThreadLocal<>();

    private final ThreadCollector<?> parent;
    /**
     * Only code on the same thread reaches this through the thread local, so it is not
     * synchronized.
     */
    private T value;

    /**
     * Creating a collector opens it: it becomes current at once and remembers the outer one.
     */
    private ThreadCollector() {
        parent = th.get();
        th.set(this);
    }

    public static <T> ThreadCollector<T> create() {
        return new ThreadCollector<>();
    }

    /**
     * The innermost open collector of this thread, null if none.
     */
    @SuppressWarnings("unchecked")
    public static <T> ThreadCollector<T> get() {
        return (ThreadCollector<T>) th.get();
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Collectors must be closed innermost first, because close reinstates this collector's parent
     * whichever collector is current.
     */
    @Override
    public void close() {
        if (parent == null) {
            // Uses remove rather than set(null), so no thread-local entry outlives the outermost
            // collector on a pooled thread.
            th.remove();
        } else {
            th.set(parent);
        }
    }
}
