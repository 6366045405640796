/*
 * Tracks elapsed time for a Java-side call and throws once a limit passes, keeping nested checkers
 * as a per-thread stack. Each new checker records the thread's current checker as its parent and
 * installs itself. close restores the parent, so checkers must be closed in reverse order of
 * creation, as try-with-resources does. check compares elapsed time with the limit and then gives
 * the polyglot context a safepoint.
 */
package kd.sdk.kingscript.monitor.timeout;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.engine.KingScriptContext;
import kd.sdk.kingscript.exception.ScriptTimeoutException;

import org.graalvm.polyglot.PolyglotException;

/**
 * 超时检测
 */
public final class TimeoutChecker implements AutoCloseable {

    @ConfigurableItem(desc = "脚本api超时")
    public static final String SCRIPT_EVAL_TIMEOUT_CONFIG_KEY = "kingscript.script.eval.timeout";
    /**
     * 30 * 60 * 1000 is 1,800,000 ms, or thirty minutes; the product fits in int before widening.
     */
    public static final long SCRIPT_EVAL_TIMEOUT_DEFAULT_VALUE = 30 * 60 * 1000;

    @ConfigurableItem(desc = "java api超时")
    public static final String JAVA_CALL_TIMEOUT_CONFIG_KEY = "kingscript.java.call.timeout";
    public static final long JAVA_CALL_TIMEOUT_DEFAULT_VALUE = 30 * 60 * 1000;

    public static long getDefaultScriptEvalTimeout() {
        // A non-numeric property value makes parseLong throw NumberFormatException.
        return Long.parseLong(System.getProperty(SCRIPT_EVAL_TIMEOUT_CONFIG_KEY,
                String.valueOf(SCRIPT_EVAL_TIMEOUT_DEFAULT_VALUE)));
    }

    public static long getDefaultJavaCallTimeout() {
        return Long.parseLong(System.getProperty(JAVA_CALL_TIMEOUT_CONFIG_KEY,
                String.valueOf(JAVA_CALL_TIMEOUT_DEFAULT_VALUE)));
    }

    public static TimeoutChecker setupJavaCall() {
        return setupJavaCall(getDefaultJavaCallTimeout());
    }

    /**
     * Creating a checker makes the current thread's checker its parent and installs the new one
     * into the ThreadLocal until close().
     */
    public static TimeoutChecker setupJavaCall(long timeout) {
        return new TimeoutChecker(timeout);
    }

    public static boolean checkIfSetup() {
        TimeoutChecker timeoutChecker = th.get();
        if (timeoutChecker != null) {
            timeoutChecker.check();
            return true;
        }
        return false;
    }

    public static TimeoutChecker get() {
        return th.get();
    }

    private static ThreadLocal<TimeoutChecker> th = new ThreadLocal<>();

    /**
     * Field initializers run before the constructor body, so this reads the previous checker
     * before the constructor replaces it.
     */
    private TimeoutChecker parent = TimeoutChecker.th.get();

    // 超时值
    private long timeout;

    // 执行开始时间
    private long begin;

    private TimeoutChecker(long timeout) {
        this.timeout = timeout;
        this.begin = System.currentTimeMillis();
        th.set(this);
    }

    public void check() {
        long used = System.currentTimeMillis() - begin;
        // The comparison is strict: with a 1000 ms limit, 1000 ms used passes and 1001 ms throws.
        if (used > timeout) {
            throw new ApiCallTimeoutException("Execute timeout: " + used + ">" + timeout + "ms");
        }
        KingScriptContext ctx = KingScriptContext.get();
        if (ctx != null) {
            try {
                ctx.getContext().safepoint();
            } catch (PolyglotException e) {
                // Only interruption or cancellation becomes a timeout; other polyglot errors from
                // the safepoint are swallowed here.
                if (e.isInterrupted() || e.isCancelled()) {
                    throw new ScriptTimeoutException("Script timeout interrupted: " + e.getMessage());
                }
            }
        }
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
