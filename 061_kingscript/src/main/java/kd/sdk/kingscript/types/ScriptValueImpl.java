/*
 * Wraps a polyglot Value behind the ScriptValue interface, wrapping each Value it returns in the
 * same way and leaving conversion to Java to Types.js2java.
 */
package kd.sdk.kingscript.types;

import java.util.Set;

import org.graalvm.polyglot.Value;

public final class ScriptValueImpl implements ScriptValue {

    /**
     * Null for a null value.
     */
    public static ScriptValue create(Value value) {
        return value == null ? null : new ScriptValueImpl(value);
    }

    private final Value value;

    private ScriptValueImpl(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    @Override
    public ScriptValue getMember(String name) {
        // Value.getMember gives null for a missing member, which create passes on as null.
        return create(value.getMember(name));
    }

    @Override
    public boolean hasMember(String name) {
        return value.hasMember(name);
    }

    @Override
    public Set<String> getMemberKeys() {
        return value.getMemberKeys();
    }

    @Override
    public boolean canExecute() {
        return value.canExecute();
    }

    @Override
    public ScriptValue execute(Object... args) {
        // A null argument array is sent as a call with no arguments.
        return create(value.execute(args == null ? new Object[0] : args));
    }

    @Override
    public Object asJavaObject() {
        return Types.js2java(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash code both come from the wrapped Value, so two wrappers of equal
        // Values are equal.
        return obj instanceof ScriptValueImpl && ((ScriptValueImpl) obj).value.equals(value);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
