package kd.sdk.kingscript.monitor.cost.probe;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.sdk.kingscript.monitor.cost.probe.action.LimitExceededAction;
import kd.sdk.kingscript.monitor.cost.probe.config.ProbeItemConfig;
import kd.sdk.kingscript.monitor.cost.probe.data.ProbeData;

/**
 * The probe hits of one thread while it is inside an engine: the outermost enter starts a fresh
 * context and the matching leave ends it. Probes set to check immediately are judged on each hit,
 * the others when the context ends.
 */
public final class ProbeContext {

    private static final ThreadLocal<ProbeContext> th = new ThreadLocal<>();

    /**
     * Keeps first-hit order, so end-of-context checks run in that order. A context is only touched
     * by its own thread.
     */
    private final Map<String, ProbeData> probeDataMap = new LinkedHashMap<>();
    private int depth;

    private ProbeContext() {
    }

    public static void enter() {
        ProbeContext ctx = th.get();
        if (ctx == null) {
            ctx = new ProbeContext();
            th.set(ctx);
        }
        // Nested enters reuse the outer context, so hits in nested evaluations add up.
        ctx.depth++;
    }

    public static void leave() {
        ProbeContext ctx = th.get();
        // A leave without an enter does nothing.
        if (ctx != null && --ctx.depth <= 0) {
            // Removed before checking: if an ERROR action throws, the thread still carries no
            // context into its next evaluation.
            th.remove();
            // Only probes that are not checked immediately are judged here; the others were judged
            // on each hit.
            ctx.check(false);
        }
    }

    /**
     * Null when the thread is in no engine.
     */
    public static ProbeContext get() {
        return th.get();
    }

    /**
     * Counts one hit of the named probe in the current context (none outside an engine).
     */
    public static void access(String name) {
        ProbeContext ctx = th.get();
        if (ctx != null) {
            ProbeData data = ctx.probeDataMap.computeIfAbsent(name, ProbeData::new);
            data.increment();
            ProbeItemConfig config = ProbeConfig.get(name);
            // An immediate ERROR check throws from inside access, at the hit that exceeded the
            // limit.
            if (config != null && config.isCheckImmediately()) {
                check(config, data);
            }
        }
    }

    public Collection<ProbeData> getProbeData() {
        return probeDataMap.values();
    }

    private void check(boolean checkImmediately) {
        for (ProbeData data : probeDataMap.values()) {
            ProbeItemConfig config = ProbeConfig.get(data.getName());
            // The first ERROR action that throws stops the checks of the remaining probes.
            if (config != null && config.isCheckImmediately() == checkImmediately) {
                check(config, data);
            }
        }
    }

    private static void check(ProbeItemConfig config, ProbeData data) {
        String message = config.getChecker().check(data);
        if (message != null) {
            LimitExceededAction.getAction(config.getCheckLevel()).onLimitExceeded(message);
        }
    }
}
