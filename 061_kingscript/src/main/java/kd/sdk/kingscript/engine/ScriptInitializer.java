package kd.sdk.kingscript.engine;

/**
 * Sets up the options of an engine before it is built.
 */
@FunctionalInterface
public interface ScriptInitializer {
    /**
     * Changes the given options in place, before the engine is built.
     */
    void initialize(ScriptOptions options);
}
