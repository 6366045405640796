/*
 * Checks what security controllers let scripts do: look up host classes, import internal modules,
 * create host objects, run past a statement limit depending on script path, and evaluate from a
 * given thread. engineWithRules builds an engine with a DefaultSecurityController subclass that
 * overrides those rules. The last test shows CachedSecurityController asking the wrapped
 * controller once per class name, and IgnoreSecurityCheck allowing lookups while it is open.
 */
package kd.sdk.kingscript.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.exception.ScriptSecurityException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityTest {

    /**
     * An internal-package import that the default controller refuses and the unlimited one lets
     * through to module resolution.
     */
    private static final String INTERNAL_IMPORT =
        "import { x } from '@cosmic/bos-internal-core/util';\nexport const y = x;";

    /** A class whose objects scripts may not create. */
    public static class Refused {
    }

    /**
     * Refuses StringBuilder and Refused objects and the thread named "refused"; limits the
     * statements of every script but those whose path holds "free".
     */
    private static KingScriptEngine engineWithRules() {
        return KingScriptEngine.create(options -> options.setSecurityController(new DefaultSecurityController() {
            @Override
            public boolean allowCreateHostObject(Class<?> cls) {
                // Every other class may be created, so StringBuffer in the test below still works.
                return cls != StringBuilder.class && cls != Refused.class;
            }

            @Override
            public boolean allowUseConstructorType(String scriptPath, String className) {
                return true;
            }

            @Override
            public long getLimitMaxStatements() {
                // Limited scripts may run 5000 statements per eval.
                return 5000;
            }

            @Override
            public boolean isLimitMaxStatements(String scriptPath) {
                // Any path containing "free" runs without a statement limit; free.ts below relies
                // on this.
                return !scriptPath.contains("free");
            }

            @Override
            public boolean isThreadAccessAllowed(Thread thread) {
                // Threads are judged by name only.
                return !thread.getName().equals("refused");
            }
        }));
    }

    @Test
    void defaultControllerRefusesListedHostClassesAndInternalImports() {
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            ScriptException e = assertThrows(ScriptException.class,
                () -> engine.evalJavaScript("export var s = $.packages.java.lang.System;"));
            // The error names the refused class, while ArrayList below is reachable and appears in
            // script as a function.
            assertTrue(e.getMessage().contains("java.lang.System"), e.getMessage());
            assertEquals("function", ((Map<?, ?>) engine.evalJavaScript(
                "export var t = typeof $.packages.java.util.ArrayList;")).get("t"));
            assertThrows(ScriptSecurityException.class, () -> engine.eval(INTERNAL_IMPORT));
        }
        DefaultSecurityController dsc = DefaultSecurityController.INSTANCE;
        assertFalse(dsc.allowHostClassLookup("java.lang.ClassLoader"));
        // Internal imports are allowed from one package path and refused from the other.
        assertTrue(dsc.allowImportInternal("@cosmic/bos-form/a.ts", "x"));
        assertFalse(dsc.allowImportInternal("@cosmic/hr-core/a.ts", "x"));
    }

    @Test
    void unlimitedControllerAllowsThem() {
        try (KingScriptEngine engine = KingScriptEngine.create(
            options -> options.setSecurityController(UnlimitSecurityController.INSTANCE))) {
            assertEquals("function", ((Map<?, ?>) engine.evalJavaScript(
                "export var t = typeof $.packages.java.lang.System;")).get("t"));
            // the check passes; the import then fails only because no such module exists
            ScriptException e = assertThrows(ScriptException.class, () -> engine.eval(INTERNAL_IMPORT));
            assertFalse(e instanceof ScriptSecurityException);
        }
    }

    @Test
    void controllerRefusesCreatingObjectsOfAClass() {
        try (KingScriptEngine engine = engineWithRules()) {
            ScriptException e = assertThrows(ScriptSecurityException.class,
                () -> engine.eval("new ($.type('java.lang.StringBuilder'))('ab');"));
            assertTrue(e.getMessage().contains("java.lang.StringBuilder"), e.getMessage());
            assertThrows(ScriptSecurityException.class,
                () -> engine.eval("createObject('" + Refused.class.getName() + "');"));
            assertEquals("ab", ((Map<?, ?>) engine.eval(
                "export const s = new ($.type('java.lang.StringBuffer'))('ab').toString();")).get("s"));
        }
    }

    @Test
    void statementLimitStopsLimitedScriptsAndCountsEachEvalFromZero(@TempDir Path dir) throws Exception {
        // %d sets the loop bound: 20 iterations stay under the 5000 statement limit and 100000 go
        // over it.
        String loop = "let n = 0;\nwhile (n < %d) { n++; }\nexport const count = n;\n";
        Path free = Files.createDirectories(dir.resolve("@demo")).resolve("free.ts");
        Files.writeString(free, String.format(loop, 100000));
        try (KingScriptEngine engine = engineWithRules()) {
            // Ten evals of the short loop in a row must each succeed.
            for (int i = 0; i < 10; i++) {
                assertEquals(20, ((Map<?, ?>) engine.eval(String.format(loop, 20))).get("count"));
            }
            ScriptException e = assertThrows(ScriptException.class, () -> engine.eval(String.format(loop, 100000)));
            assertTrue(e.getMessage().contains("limit of 5000"), e.getMessage());
            // The same 100000-iteration loop, loaded from a path containing "free", runs to the
            // end.
            assertEquals(100000, ((Map<?, ?>) engine.evalPath(free.toString().replace('\\', '/'))).get("count"));
        }
    }

    @Test
    void aRefusedThreadCannotEval() throws Exception {
        try (KingScriptEngine engine = engineWithRules()) {
            FutureTask<Object> task = new FutureTask<>(() -> engine.evalJavaScript("export var x = 1;"));
            // The thread name "refused" makes isThreadAccessAllowed return false.
            new Thread(task, "refused").start();
            // FutureTask wraps the ScriptSecurityException thrown in the task in an
            // ExecutionException.
            ExecutionException e = assertThrows(ExecutionException.class, task::get);
            assertTrue(e.getCause() instanceof ScriptSecurityException, e.getCause().toString());
            // The refusal is per thread: the test thread still evaluates on the same engine.
            assertEquals(1, ((Map<?, ?>) engine.evalJavaScript("export var x = 1;")).get("x"));
        }
    }

    @Test
    void cachedControllerAsksOnceAndIgnoresChecksWhenTold() {
        AtomicInteger asked = new AtomicInteger();
        SecurityController counting = new DefaultSecurityController() {
            @Override
            public boolean allowHostClassLookup(String className) {
                asked.incrementAndGet();
                return super.allowHostClassLookup(className);
            }
        };
        // java.lang.Runtime is refused by the default rules, and the answer is cached after the
        // first call.
        SecurityController cached = CachedSecurityController.of(counting);
        assertFalse(cached.allowHostClassLookup("java.lang.Runtime"));
        assertFalse(cached.allowHostClassLookup("java.lang.Runtime"));
        // The second lookup came from the cache, so the wrapped controller was asked only once.
        assertEquals(1, asked.get());
        try (IgnoreSecurityCheck ignore = IgnoreSecurityCheck.setup()) {
            // While IgnoreSecurityCheck is open the lookup is allowed without asking the wrapped
            // controller, as the unchanged count shows.
            assertTrue(cached.allowHostClassLookup("java.lang.Runtime"));
        }
        assertEquals(1, asked.get());
    }
}
