/*
 * Runs the TypeScript shell's main on prepared standard input and captures standard output. Each
 * line is evaluated, a syntax error does not end the session, and the line "bye" ends it, so later
 * lines never run. System.in and System.out are swapped and restored in finally so other tests
 * keep the real streams.
 */
package kd.sdk.kingscript.shell;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TypeScriptShellTest {

    @Test
    void evaluatesEachLineGoesOnAfterAnErrorAndStopsAtBye() throws Exception {
        String input = "const n: number = 6; console.log(n * 7)\n"
            + "let bad: number = ;\n"
            + "console.log('after error')\n"
            + "bye\n"
            + "console.log('never')\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
            TypeScriptShell.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String printed = buf.toString(StandardCharsets.UTF_8);
        // 6 * 7 from the first line is logged as 42.
        assertTrue(printed.contains("42\n"), printed);
        assertTrue(printed.contains("after error"), printed);
        assertFalse(printed.contains("never"), printed);
    }
}
