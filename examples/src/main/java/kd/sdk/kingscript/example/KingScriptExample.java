package kd.sdk.kingscript.example;

import java.math.BigDecimal;
import java.util.Map;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.bindings.ScriptBindings;

/**
 * Creates a script engine, hands it Java values through its bindings, evaluates TypeScript and
 * JavaScript, reads the results and closes the engine.
 */
public final class KingScriptExample {

    public static void main(String[] args) {
        // try-with-resources closes the engine even when an eval throws.
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            ScriptBindings bindings = engine.getBindings();
            // A BigDecimal, so the script's multiply and add do decimal arithmetic rather than
            // floating point.
            bindings.put("price", new BigDecimal("19.99"));
            // Passed as a string, which the script turns into a BigDecimal before multiplying.
            bindings.putConst("TAX_RATE", "0.2");

            // TypeScript: a module's exports come back as a map
            Map<?, ?> ts = (Map<?, ?>) engine.eval(
                "interface Line { name: string; qty: number }\n"
                    + "const lines: Line[] = [{ name: 'pen', qty: 3 }, { name: 'ink', qty: 2 }];\n"
                    + "export const count: number = lines.reduce((n, l) => n + l.qty, 0);\n"
                    + "export const total = price.multiply(new BigDecimal(String(count)));\n"
                    + "export const withTax = total.add(total.multiply(new BigDecimal(TAX_RATE))).setScale(2, 'HALF_UP');");
            // count is 3 + 2 = 5 and total is 19.99 × 5 = 99.95. With tax, 99.95 + 19.99 = 119.94
            // at two places.
            System.out.println("items: " + ts.get("count"));
            // Prints the Java class of the exported total, to show the type the value comes back
            // as.
            System.out.println("total: " + ts.get("total") + " (" + ts.get("total").getClass().getSimpleName() + ")");
            System.out.println("with tax: " + ts.get("withTax"));

            // JavaScript, and the last result read member by member
            engine.evalJavaScript("export var greeting = ['hello', 'from', 'script'].join(' ');");
            // getExport holds the exports of the last evaluation, so this reads greeting from the
            // JavaScript just run.
            System.out.println("greeting: " + bindings.getExport().getMember("greeting").asJavaObject());

            // TypeScript compiled without running
            System.out.println("ts2js: " + engine.ts2js("let n: number = 42;"));
        }
    }
}
