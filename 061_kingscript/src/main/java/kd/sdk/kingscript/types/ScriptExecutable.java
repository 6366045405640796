package kd.sdk.kingscript.types;

/**
 * A Java function that scripts can call; arguments arrive as Java values.
 */
@FunctionalInterface
public interface ScriptExecutable {
    /**
     * The return value is what the script's call gets back.
     */
    Object execute(Object... args);
}
