package kd.sdk.kingscript.test;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;

/**
 * The "Assert" object of every engine: scripts check their own results with it.
 */
public final class ScriptAssert {

    public static void setup(KingScriptEngine engine) {
        engine.getBindings().putConst("Assert", new ScriptAssert());
    }

    private ScriptAssert() {
    }

    public void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new ScriptException("Assert failed: " + message);
        }
    }

    public void equals(Object expected, Object actual, String message) {
        if (expected == null ? actual != null : !expected.equals(actual)) {
            throw new ScriptException("Assert failed: " + message + ", expected " + expected + " but was " + actual);
        }
    }
}
