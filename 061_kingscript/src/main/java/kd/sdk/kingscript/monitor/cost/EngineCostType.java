package kd.sdk.kingscript.monitor.cost;

/**
 * Cost types recorded by the engine and the transpiler.
 */
public enum EngineCostType {
    /**
     * name() gives exactly these lowercase texts, e.g. "engine_eval"; renaming a constant changes
     * that text.
     */
    engine_init,
    engine_eval,
    transpiler_init,
    transpiler_trans
}
