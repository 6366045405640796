package kd.sdk.kingscript.types;

import java.util.Set;

/**
 * A script value held by Java code.
 */
public interface ScriptValue {

    /**
     * Null when the member does not exist.
     */
    ScriptValue getMember(String name);

    boolean hasMember(String name);

    Set<String> getMemberKeys();

    /**
     * Whether execute may be called on this value, as for a script function.
     */
    boolean canExecute();

    /**
     * Calls the value as a function.
     */
    ScriptValue execute(Object... args);

    /**
     * The Java form of the value (see Types.js2java).
     */
    Object asJavaObject();
}
