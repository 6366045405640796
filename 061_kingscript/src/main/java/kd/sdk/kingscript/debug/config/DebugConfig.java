package kd.sdk.kingscript.debug.config;

import kd.sdk.kingscript.debug.client.registry.DebugInfoRegistry;

/**
 * Which scripts are debugged: a script evaluated from text (no path) in a debug engine, and every
 * script that a debugger has set a breakpoint in.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebuggable(String scriptPath) {
        // A null path is script text and is always debugged; a path is debugged only while some
        // debug id has it registered.
        return scriptPath == null || DebugInfoRegistry.get().getDebuggingInfo(scriptPath) != null;
    }

    /**
     * Modules of a constant version are never debugged.
     */
    public static boolean isDebuggable(String scriptPath, boolean isConstVersionModule) {
        // Constant-version modules stay undebugged even when a breakpoint registered them.
        return !isConstVersionModule && isDebuggable(scriptPath);
    }
}
