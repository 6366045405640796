package kd.sdk.kingscript.listener;

import kd.sdk.kingscript.engine.KingScriptEngine;

/**
 * Told about the evaluations and the closing of an engine; every method is optional.
 */
public interface EngineListener {

    /**
     * All methods default to doing nothing, so a listener overrides only what it needs.
     */
    default void onEvalBegin(KingScriptEngine engine, String scriptPath) {
    }

    default void onEvalEnd(KingScriptEngine engine, String scriptPath) {
    }

    default void onEvalException(KingScriptEngine engine, String scriptPath, Throwable e) {
    }

    /**
     * Called before a standalone engine closes; may block until the listener's work is done.
     */
    default void awaitForClose(KingScriptEngine engine) {
    }

    default void onClosed(KingScriptEngine engine) {
    }
}
