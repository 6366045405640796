/*
 * A per-thread context for one script evaluation that holds the engine and the script path.
 * Contexts nest: setup makes the new one current for the thread, and close restores the one it
 * replaced, so setup should be paired with close, as in try-with-resources, to keep the chain
 * intact. Debug queries are passed to the engine. In debug mode, a console log call is formatted
 * into a single line and sent to the debug client for the engine's debug id through its runtime.
 */
package kd.sdk.kingscript.types.builtins;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.sdk.kingscript.debug.client.DebugClient;
import kd.sdk.kingscript.engine.KingScriptEngineImpl;

public final class EvalContext implements AutoCloseable {

    private static final ThreadLocal<EvalContext> th = new ThreadLocal<>();

    public static EvalContext setup(KingScriptEngineImpl engine, String scriptPath) {
        return new EvalContext(engine, scriptPath);
    }

    public static EvalContext get() {
        return th.get();
    }

    private final KingScriptEngineImpl engine;
    private final String scriptPath;
    private final EvalContext parent;
    /**
     * Provides the time-of-day prefix of each console line, for example 14:05:09.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");


    private EvalContext(KingScriptEngineImpl engine, String scriptPath) {
        this.engine = engine;
        this.scriptPath = scriptPath;
        // The previous context is captured before this one is installed, so close can restore it.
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

    public String getScriptPath() {
        return scriptPath;
    }

    public boolean isDebuggable() {
        return engine.isDebuggable();
    }

    public String getDebugId() {
        return engine.getDebugId();
    }

    public KingScriptEngineImpl getEngine() {
        return engine;
    }

    public void debugModeNotifyConsoleAPICalledLog(String loggerName, String level, Object[] logArgs) {
        // The result looks like "14:05:09[main] INFO app - a, b": time, thread name, upper-cased
        // level, logger name, then the arguments.
        StringBuilder sb = new StringBuilder(128)
                .append(sdf.format(new Date()))
                .append('[').append(Thread.currentThread().getName()).append(']').append(' ')
                .append(level.toUpperCase())
                .append(' ')
                .append(loggerName)
                .append(" - ");

        // Arguments are joined with ", " and converted one at a time by toLogMessage.
        for (int i = 0, n = logArgs.length; i < n; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(toLogMessage(logArgs[i]));
        }

        // The message is finished on the calling thread, so the submitted task captures only the
        // final string.
        String consoleMessage = sb.toString();
        DebugClient dc = DebugClient.getOrCreate(getDebugId());
        dc.getRuntime().runAsync(() -> {
            dc.getRuntime().notifyConsoleLog(consoleMessage);
        });
    }

    private String toLogMessage(Object logArg) {
        if (logArg instanceof Throwable) {
            // A throwable is rendered as its full stack trace rather than its toString.
            Throwable e = (Throwable) logArg;
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
        // String.valueOf turns a null argument into "null".
        return String.valueOf(logArg);
    }
}
