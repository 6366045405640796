/*
 * One engine with the unlimited security controller is shared by the tests and closed after them
 * all. Its scripts come from a temporary "@demo/app" folder that holds three TypeScript modules.
 * The tests cover eval of TypeScript and JavaScript returning the export map, path-based imports
 * and the reuse of an unchanged lib, the rules of bindings, and the listener events and behaviour
 * of a closed engine.
 */
package kd.sdk.kingscript.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.sdk.kingscript.engine.bindings.ScriptBindings;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.listener.EngineListener;
import kd.sdk.kingscript.security.UnlimitSecurityController;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

    @TempDir
    static Path dir;
    static KingScriptEngine engine;
    static String app;

    @BeforeAll
    static void setup() throws Exception {
        Path appDir = Files.createDirectories(dir.resolve("@demo/app"));
        Files.writeString(appDir.resolve("util.ts"),
            "export function twice(n: number): number { return n * 2; }\nexport const NAME: string = 'util';\n");
        Files.writeString(appDir.resolve("main.ts"), "import { twice, NAME } from './util';\n"
            + "class Greeter { who: string; constructor(who: string) { this.who = who; } "
            + "hello(): string { return 'hello ' + this.who; } }\n"
            + "export const answer = twice(21);\nexport default new Greeter(NAME).hello();\n");
        // count.ts adds one to a global counter each time its body runs, so its loads export shows
        // how many times the module has been evaluated.
        Files.writeString(appDir.resolve("count.ts"),
            "const g = globalThis as any; g.loads = (g.loads || 0) + 1;\nexport const loads: number = g.loads;\n");
        // Backslashes become "/" so the folder path also works as a module path on Windows.
        app = dir.resolve("@demo/app").toString().replace('\\', '/');
        engine = KingScriptEngine.create(options -> options.setSecurityController(UnlimitSecurityController.INSTANCE));
    }

    @AfterAll
    static void close() {
        engine.close();
    }

    @Test
    void evalTypeScriptAndJavaScriptGiveTheModuleExports() {
        // eval returns the module's exports as a Map, here {x=3}.
        Map<?, ?> ts = (Map<?, ?>) engine.eval("export const x: number = 1 + 2;");
        assertEquals(3, ts.get("x"));
        assertEquals(3, engine.getBindings().getExport().getMember("x").asJavaObject());
        Map<?, ?> js = (Map<?, ?>) engine.evalJavaScript("export var y = [1, 2].map(function (v) { return v * 2; });");
        assertEquals(List.of(2, 4), js.get("y"));
        // The transpiled output drops the type annotation and turns let into var.
        assertEquals("var a=1;", engine.ts2js("let a: number = 1;"));
    }

    @Test
    void evalPathImportsThroughTheStoreAndEvalLibReusesAnUnchangedLib() {
        // The path has no extension, yet main.ts is found. answer is twice(21) = 42, and default
        // is "hello " + NAME, i.e. "hello util".
        Map<?, ?> main = (Map<?, ?>) engine.evalPath(app + "/main");
        assertEquals(42, main.get("answer"));
        assertEquals("hello util", main.get("default"));

        // A second evalLib of the unchanged file gives the same count, so its body did not run
        // again; evalPath runs it anew, giving first + 1.
        int first = (Integer) ((Map<?, ?>) engine.evalLib(app + "/count.ts")).get("loads");
        assertEquals(first, ((Map<?, ?>) engine.evalLib(app + "/count.ts")).get("loads"));
        assertEquals(first + 1, ((Map<?, ?>) engine.evalPath(app + "/count.ts")).get("loads"));

        assertTrue(engine.load(app + "/util.ts").contains("n: number"));
        // listModuleExports names util.ts's two exports, NAME and twice.
        assertEquals(Set.of("NAME", "twice"), engine.listModuleExports(app + "/util.ts").getExports(app + "/util.ts"));
    }

    @Test
    void bindingsPutConstGlobalRemoveAndKeys() {
        // These bindings belong to the shared engine, so the keys set here remain for any test
        // that runs later.
        ScriptBindings b = engine.getBindings();
        b.put("greeting", "hi");
        b.putConst("LIMIT", 10);
        b.putGlobal("shared", "g");
        assertEquals("hi 10 g", ((Map<?, ?>) engine.evalJavaScript(
            "export var s = greeting + ' ' + LIMIT + ' ' + shared;")).get("s"));
        assertEquals("hi", b.get("greeting"));
        // Putting an existing const key again throws rather than replacing its value.
        assertThrows(ScriptException.class, () -> b.putConst("LIMIT", 11));
        // scripts cannot change a const key (strict code gets a TypeError); a plain key they can
        engine.evalJavaScript("LIMIT = 11; greeting = 'yo';");
        assertThrows(ScriptException.class, () -> engine.eval("'use strict'; LIMIT = 12;"));
        assertEquals(10, b.get("LIMIT"));
        assertEquals("yo", b.get("greeting"));
        // The key "polyglot.js.strict" is refused by put.
        assertThrows(ScriptException.class, () -> b.put("polyglot.js.strict", true));
        // a global value lives in the global binding, not among the engine's own keys
        assertTrue(b.getGlobalBinding().has("shared"));
        assertTrue(b.globalKeySet().contains("shared"));
        // has and keySet cover only the engine's own keys, so a value put with putGlobal is found
        // through globalKeySet instead.
        assertFalse(b.has("shared"));
        assertTrue(b.keySet().contains("greeting"));
        b.remove("greeting");
        assertFalse(b.has("greeting"));
        // After remove, getScriptValue gives null for the key.
        assertNull(b.getScriptValue("greeting"));
    }

    @Test
    void listenersSeeEvalsAndAClosedEngineRefusesWork() {
        List<String> events = new ArrayList<>();
        // A separate engine is used so closing it leaves the shared one open.
        KingScriptEngine e = KingScriptEngine.create();
        e.addListener(new EngineListener() {
            @Override
            public void onEvalEnd(KingScriptEngine engine, String scriptPath) {
                events.add("end");
            }

            @Override
            public void onEvalException(KingScriptEngine engine, String scriptPath, Throwable ex) {
                events.add("error");
            }

            @Override
            public void onClosed(KingScriptEngine engine) {
                events.add("closed");
            }
        });
        // Entering and leaving the engine produce no listener events, as the expected list shows.
        e.enter();
        e.leave();
        e.evalJavaScript("export var ok = 1;");
        ScriptException ex = assertThrows(ScriptException.class, () -> e.evalJavaScript("throw new Error('bad')"));
        // The script error's message reaches Java as "Error: bad".
        assertEquals("Error: bad", ex.getMessage());
        e.close();
        // The successful eval gives one "end"; the failing eval gives only "error", with no "end";
        // close gives "closed".
        assertEquals(List.of("end", "error", "closed"), events);
        assertTrue(e.isClosed());
        // Once closed, the engine throws a ScriptException for any further eval.
        assertThrows(ScriptException.class, () -> e.evalJavaScript("1"));
    }
}
