package kd.sdk.kingscript.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.exception.ScriptSecurityException;

import org.junit.jupiter.api.Test;

class SecurityTest {

    private static final String INTERNAL_IMPORT =
        "import { x } from '@cosmic/bos-internal-core/util';\nexport const y = x;";

    @Test
    void defaultControllerRefusesListedHostClassesAndInternalImports() {
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            ScriptException e = assertThrows(ScriptException.class,
                () -> engine.evalJavaScript("export var s = $.packages.java.lang.System;"));
            assertTrue(e.getMessage().contains("java.lang.System"), e.getMessage());
            assertEquals("function", ((Map<?, ?>) engine.evalJavaScript(
                "export var t = typeof $.packages.java.util.ArrayList;")).get("t"));
            assertThrows(ScriptSecurityException.class, () -> engine.eval(INTERNAL_IMPORT));
        }
        DefaultSecurityController dsc = DefaultSecurityController.INSTANCE;
        assertFalse(dsc.allowHostClassLookup("java.lang.ClassLoader"));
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
    void cachedControllerAsksOnceAndIgnoresChecksWhenTold() {
        AtomicInteger asked = new AtomicInteger();
        SecurityController counting = new DefaultSecurityController() {
            @Override
            public boolean allowHostClassLookup(String className) {
                asked.incrementAndGet();
                return super.allowHostClassLookup(className);
            }
        };
        SecurityController cached = CachedSecurityController.of(counting);
        assertFalse(cached.allowHostClassLookup("java.lang.Runtime"));
        assertFalse(cached.allowHostClassLookup("java.lang.Runtime"));
        assertEquals(1, asked.get());
        try (IgnoreSecurityCheck ignore = IgnoreSecurityCheck.setup()) {
            assertTrue(cached.allowHostClassLookup("java.lang.Runtime"));
        }
        assertEquals(1, asked.get());
    }
}
