package kd.sdk.kingscript.types;

/**
 * Marks a Java type made to be used from script as it is.
 */
public interface ScriptObject {
}
