// Stand-in for the GraalVM polyglot value: a handle on one script value of a context (backed by a
// Rhino value); every operation runs inside the owning context.
package org.graalvm.polyglot;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Wraps one Rhino value of a context and runs each script operation through RhinoBridge.run with
 * that context; getMember, execute and invokeMember wrap their results in new Values of the same
 * context, and equality and hash go by identity of the wrapped value.
 */
public final class Value extends AbstractValue {
    final Context context;
    final Object raw;

    Value(Context context, Object raw) {
        super(RhinoBridge.receiverOf(raw));
        this.context = context;
        this.raw = raw;
    }

    public boolean isNull() {
        return raw == null || raw == Undefined.instance || Undefined.isUndefined(raw);
    }

    public boolean hasMember(String key) {
        return raw instanceof Scriptable && RhinoBridge.run(context,
            cx -> ScriptableObject.getProperty((Scriptable) raw, key) != Scriptable.NOT_FOUND);
    }

    /**
     * Null when the member does not exist.
     */
    public Value getMember(String key) {
        if (!(raw instanceof Scriptable)) {
            return null;
        }
        return RhinoBridge.run(context, cx -> {
            Object v = ScriptableObject.getProperty((Scriptable) raw, key);
            return v == Scriptable.NOT_FOUND ? null : new Value(context, v);
        });
    }

    public void putMember(String key, Object value) {
        RhinoBridge.run(context, cx -> {
            ScriptableObject.putProperty(scriptable(), key, RhinoBridge.toGuest(context, cx, value));
            return null;
        });
    }

    public boolean removeMember(String key) {
        return RhinoBridge.run(context, cx -> ScriptableObject.deleteProperty(scriptable(), key));
    }

    public Set<String> getMemberKeys() {
        if (!(raw instanceof Scriptable)) {
            return new LinkedHashSet<>();
        }
        return RhinoBridge.run(context, cx -> RhinoBridge.keys((Scriptable) raw));
    }

    public boolean canExecute() {
        return raw instanceof Callable;
    }

    public Value execute(Object... arguments) {
        if (!(raw instanceof Callable)) {
            throw new UnsupportedOperationException("Value is not executable: " + this);
        }
        return RhinoBridge.run(context, cx -> new Value(context,
            RhinoBridge.call(context, cx, (Callable) raw, null, arguments)));
    }

    public Value invokeMember(String identifier, Object... arguments) {
        return RhinoBridge.run(context, cx -> {
            Object f = ScriptableObject.getProperty(scriptable(), identifier);
            if (!(f instanceof Callable)) {
                throw new UnsupportedOperationException("No invocable member " + identifier);
            }
            return new Value(context, RhinoBridge.call(context, cx, (Callable) f, scriptable(), arguments));
        });
    }

    /**
     * Object gives the host view (null, String, Integer/Long/Double, Boolean, the Java object, a
     * List for arrays, a Function for functions, a Map for other objects).
     */
    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> targetType) {
        if (targetType == Value.class) {
            return (T) this;
        }
        if (isNull()) {
            return null;
        }
        return RhinoBridge.run(context, cx -> {
            Object host = RhinoBridge.toHost(context, raw);
            if (targetType == Object.class || targetType.isInstance(host)) {
                return (T) host;
            }
            if (targetType == String.class) {
                // Any other value becomes its script string here, whereas GraalVM's Value throws
                // ClassCastException for as(String.class) on a value that is not a string.
                return (T) RhinoBridge.jsToString(raw);
            }
            if ((targetType == Map.class || targetType == List.class || targetType == Function.class)
                && !targetType.isInstance(host)) {
                throw new ClassCastException("Cannot convert " + this + " to " + targetType.getName());
            }
            return (T) org.mozilla.javascript.Context.jsToJava(raw, targetType);
        });
    }

    private Scriptable scriptable() {
        if (raw instanceof Scriptable) {
            return (Scriptable) raw;
        }
        throw new UnsupportedOperationException("Value has no members: " + this);
    }

    @Override
    public String toString() {
        if (raw == null) {
            return "null";
        }
        return RhinoBridge.run(context, cx -> RhinoBridge.display(raw));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Value && ((Value) obj).raw == raw;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(raw);
    }
}
