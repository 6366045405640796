/*
 * Puts a new ScriptAssert into the engine's bindings as the constant "Assert".
 */
package kd.sdk.kingscript.test;

import kd.sdk.kingscript.engine.KingScriptEngine;

/**
 * The "Assert" object of every engine.
 */
public final class ScriptAssert {

    public static void setup(KingScriptEngine engine) {
        engine.getBindings().putConst("Assert", new ScriptAssert());
    }

    private ScriptAssert() {
    }
}
