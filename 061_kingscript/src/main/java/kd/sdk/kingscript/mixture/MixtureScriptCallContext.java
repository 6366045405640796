package kd.sdk.kingscript.mixture;

import java.lang.reflect.Method;

import kd.sdk.kingscript.exception.ScriptException;

/**
 * The Java method a script asked to run in its Java form (the script's "super" call); while it is
 * set on the thread, MixtureInterceptor runs that method's Java code instead of the script
 * function of the same name. Nests per thread.
 */
public final class MixtureScriptCallContext implements AutoCloseable {
    private static final ThreadLocal<MixtureScriptCallContext> th = new ThreadLocal<>();

    public static MixtureScriptCallContext get() {
        return th.get();
    }

    /**
     * Pushes the context onto the thread at once; it must be closed, in reverse order of setup, to
     * restore the outer one.
     */
    public static MixtureScriptCallContext setup(Method callMethod) {
        return new MixtureScriptCallContext(callMethod);
    }

    /**
     * Runs the Java implementation of the named method of a mixture object (script side:
     * superObject(obj, name, ...args)). The method is chosen by name and argument count.
     */
    public static Object callSuper(Object mixObject, String methodName, Object[] args) {
        // Null args count as zero arguments.
        Object[] a = args == null ? new Object[0] : args;
        // getMethods covers public inherited methods too. Only name and count are matched, so with
        // overloads of the same count the first one found is taken.
        for (Method m : mixObject.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == a.length) {
                Object[] converted = new Object[a.length];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < a.length; i++) {
                    // Script numbers may arrive as another Number type; only int, long and double
                    // parameters (boxed or not) are converted, and other values pass unchanged.
                    converted[i] = coerce(a[i], types[i]);
                }
                // While the context is set, the interceptor runs this method's Java code instead
                // of the script override; try-with-resources pops it even when invoke throws.
                try (MixtureScriptCallContext ignore = setup(m)) {
                    return m.invoke(mixObject, converted);
                } catch (Exception e) {
                    throw ScriptException.wrap(e);
                }
            }
        }
        throw new ScriptException("No method " + methodName + " with " + a.length + " arguments in "
            + mixObject.getClass().getName());
    }

    private static Object coerce(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
        }
        return value;
    }

    private final Method callMethod;
    private final MixtureScriptCallContext parent;

    private MixtureScriptCallContext(Method callMethod) {
        this.callMethod = callMethod;
        // Remembers the outer context so close can restore it when calls nest.
        this.parent = th.get();
        th.set(this);
    }

    public Method getCallMethod() {
        return callMethod;
    }

    @Override
    public void close() {
        // Removing the slot at the outermost level leaves no context on a pooled thread.
        if (parent == null) {
            th.remove();
        } else {
            th.set(parent);
        }
    }
}
