/*
 * Makes a ScriptExecutable callable from script as a polyglot executable. Each argument Value is
 * converted with Types.js2java, keeping its position. The resulting Java array goes to the
 * executable, and its result is returned to the engine.
 */
package kd.sdk.kingscript.types.builtins;

import kd.sdk.kingscript.types.ScriptExecutable;
import kd.sdk.kingscript.types.Types;

import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.proxy.ProxyExecutable;

/**
 * Makes a ScriptExecutable callable from script: arguments are converted to Java, the result back.
 */
public final class ScriptExecutableWrapper implements ProxyExecutable {

    public static ScriptExecutableWrapper sharedOf(ScriptExecutable executable) {
        return new ScriptExecutableWrapper(executable);
    }

    private final ScriptExecutable executable;

    private ScriptExecutableWrapper(ScriptExecutable executable) {
        this.executable = executable;
    }

    @Override
    public Object execute(Value... arguments) {
        // With no arguments the executable receives an empty array, not null.
        Object[] args = new Object[arguments.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = Types.js2java(arguments[i]);
        }
        return executable.execute(args);
    }
}
