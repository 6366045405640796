/*
 * Checks that a script stuck in an endless loop is cut off once the eval timeout, read from a
 * system property, has passed, and that the same engine still evaluates code afterwards. The
 * property is set before the engine is created and cleared in a finally block, so later tests do
 * not inherit it.
 */
package kd.sdk.kingscript.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.monitor.timeout.TimeoutChecker;

import org.junit.jupiter.api.Test;

class EvalTimeoutTest {

    @Test
    void aRunawayScriptIsInterruptedAfterTheEvalTimeout() {
        // The value is in milliseconds, as the bounds below assume: the loop must run at least 300
        // ms and stop well before 5000 ms.
        System.setProperty(TimeoutChecker.SCRIPT_EVAL_TIMEOUT_CONFIG_KEY, "300");
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            long start = System.currentTimeMillis();
            // The loop body holds an empty catch, yet the stop must still surface as a
            // ScriptException whose message says "interrupted".
            ScriptException e = assertThrows(ScriptException.class,
                () -> engine.evalJavaScript("while (true) { try { } catch (e) { } }"));
            long used = System.currentTimeMillis() - start;
            assertTrue(e.getMessage().contains("interrupted"), e.getMessage());
            assertTrue(used >= 300 && used < 5000, "stopped after " + used + " ms");
            // the engine stays usable
            assertEquals(2, ((Map<?, ?>) engine.evalJavaScript("export var two = 1 + 1;")).get("two"));
        } finally {
            System.clearProperty(TimeoutChecker.SCRIPT_EVAL_TIMEOUT_CONFIG_KEY);
        }
    }
}
