package kd.sdk.kingscript.types;

import kd.sdk.kingscript.engine.KingScriptContext;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.convert.TypeConvertInterceptor;

import org.graalvm.polyglot.Value;

/**
 * Conversions of values between script and Java.
 */
public final class Types {
    private Types() {
    }

    /**
     * The Java form of a script value: wrappers are unwrapped (ScriptBigDecimal gives BigDecimal),
     * host objects give the Java object, script objects give maps, lists and functions.
     */
    public static Object js2java(Object value) {
        return TypeConvertInterceptor.hook_unwrap(value);
    }

    /**
     * The script form of a Java value in the engine current on this thread.
     */
    public static Value java2js(Object value) {
        KingScriptContext ctx = KingScriptContext.get();
        // Java code running outside any engine has no context to build the value in.
        if (ctx == null) {
            throw new ScriptException("No script engine is entered on this thread.");
        }
        // The value belongs to that context and is meant for use inside it.
        return ctx.getContext().asValue(value);
    }
}
