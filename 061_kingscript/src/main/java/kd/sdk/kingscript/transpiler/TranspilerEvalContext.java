/*
 * Keeps a per-thread chain of nested contexts. Constructing one makes it the thread's current
 * context and remembers the one it replaced; close puts that one back, or clears the thread slot
 * if there was none.
 */
package kd.sdk.kingscript.transpiler;

public class TranspilerEvalContext implements AutoCloseable {

    private static final ThreadLocal<TranspilerEvalContext> th = new ThreadLocal<>();

    public static TranspilerEvalContext setup() {
        return new TranspilerEvalContext();
    }

    public static TranspilerEvalContext get() {
        return th.get();
    }

    private final TranspilerEvalContext parent;

    public TranspilerEvalContext() {
        // The previous context is read before this one is installed, so close can restore it.
        parent = th.get();
        th.set(this);
    }

    @Override
    public void close() {
        if (parent == null) {
            th.remove();
        } else {
            th.set(parent);
        }
    }


}
