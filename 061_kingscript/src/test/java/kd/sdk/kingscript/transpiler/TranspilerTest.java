/*
 * Covers the TypeScript transpiler: the command-line Transpiler that turns a tree of .ts files
 * into minified, encrypted .c.min files, a BabelTranspiler option that keeps comments, and the
 * translator that rewrites Java package imports into $.type and $.packages lookups while recording
 * where constructor types are used. The first test runs the source and the compiled output in one
 * engine and compares the global each leaves behind.
 */
package kd.sdk.kingscript.transpiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.ScriptOptions;
import kd.sdk.kingscript.lib.crypto.CryptoUtil;

class TranspilerTest {

    @TempDir
    Path dir;

    @Test
    void compilesEachTsFileToAMinifiedEncryptedScriptThatRunsTheSame() throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/sub"));
        // fib(10) is 55 and the map doubles 1, 2, 3, so both runs must set job2 to "55:2,4,6".
        String ts = "function fib(n: number): number {\n    return n < 2 ? n : fib(n - 1) + fib(n - 2);\n}\n"
                + "globalThis.job2 = fib(10) + ':' + [1, 2, 3].map((x: number) => x * 2).join(',');\n";
        Files.writeString(src.resolve("fib.ts"), ts);
        Files.writeString(src.resolve("types.d.ts"), "declare const x: number;");
        Path out = dir.resolve("out");

        // Arguments are source folder, output folder and crypto name; the sub folder layout is
        // kept under out.
        Transpiler.main(new String[]{dir.resolve("src").toString(), out.toString(), "default"});

        // Declaration files (.d.ts) produce no output.
        assertFalse(Files.exists(out.resolve("sub/types.d.ts.c.min")));
        String stored = Files.readString(out.resolve("sub/fib.ts.c.min"));
        assertFalse(stored.contains("fib"));
        String js = CryptoUtil.decrypt(stored);
        // Type annotations and four-space indentation are gone after minification.
        assertFalse(js.contains("number") || js.contains("\n    "), js);

        try (KingScriptEngine engine = KingScriptEngine.create(options -> { })) {
            engine.eval(ts);
            Object fromTs = engine.getBindings().get("job2");
            // Resetting job2 means the value read afterwards can only come from the compiled
            // script.
            engine.eval("globalThis.job2 = null");
            engine.evalJavaScript(js);
            assertEquals("55:2,4,6", fromTs);
            assertEquals(fromTs, engine.getBindings().get("job2"));
        }
    }

    @Test
    void commentsAreKeptWhenTheOptionsSaySo() {
        ScriptOptions options = ScriptOptions.createDefault();
        options.getTranslationOptions().setComments(true);
        try (BabelTranspiler transpiler = BabelTranspiler.create(options)) {
            String code = transpiler.trans("/* keep me */ const a: number = 1;", false).getCode();
            assertTrue(code.contains("keep me"), code);
        }
    }

    @Test
    void javaPackageImportsBecomeCheckedTypeLookups() {
        ScriptFeature feature = new ScriptFeature();
        String js = kd.sdk.kingscript.transpiler.model.translator.Translator.transDefault(
                "// import {No} from '$/x';\nimport {ArrayList as AL, HashMap} from '$/java/util';\n"
                        + "import * as lang from '$/java/lang';\nimport x from './x';\nconst s = `import {A} from '$/a'`;\n"
                        + "const T = $.type('java.lang.Thread');\n", feature);
        // Each named import becomes one $.type call, keeping its alias.
        assertTrue(js.contains("const AL = $.type('java.util.ArrayList');\nconst HashMap = $.type('java.util.HashMap');\n"), js);
        assertTrue(js.contains("const lang = $.packages.java.lang;\n"), js);
        // Commented-out imports, relative imports and import text inside template strings are left
        // as they are.
        assertTrue(js.contains("import x from './x';") && js.contains("// import {No} from '$/x';") && js.contains("`import {A} from '$/a'`"), js);
        assertEquals(2, feature.getConstructorType().get("java.util.ArrayList"));
        assertEquals(6, feature.getConstructorType().get("java.lang.Thread"));
    }
}
