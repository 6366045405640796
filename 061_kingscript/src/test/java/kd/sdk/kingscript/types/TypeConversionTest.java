/*
 * Checks how Java values behave inside scripts: BigDecimal keeps its methods and exact arithmetic,
 * a Java list and map stay the same objects that scripts change in place, a date format helper
 * parses and formats, and a lambda of a nested Java interface can be put into the bindings.
 */
package kd.sdk.kingscript.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.bindings.ScriptBindings;

import org.junit.jupiter.api.Test;

class TypeConversionTest {

    @Test
    void bigDecimalDateFormatAndCollectionsCrossAsWrappers() {
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            ScriptBindings b = engine.getBindings();
            List<Object> list = new ArrayList<>(List.of("a"));
            Map<String, Object> map = new HashMap<>();
            b.put("amount", new BigDecimal("0.1"));
            b.put("list", list);
            b.put("map", map);
            // forEach passes its extra argument 10 to the callback as step; with indexes 0 and 1
            // the sum is 0×10 + 1×10 = 10.
            Map<?, ?> r = (Map<?, ?>) engine.evalJavaScript(
                "var DateFormat = $.packages.kd.sdk.kingscript.types.builtins.ScriptDateFormat;\n"
                    + "list.add('b'); var idx = 0; list.forEach(function (v, i, step) { idx += i * step; }, 10);\n"
                    + "map.put('size', list.size());\n"
                    + "export var sum = amount.add(new BigDecimal('0.2'));\n"
                    + "export var scale = amount.getScale();\n"
                    + "export var idxSum = idx;\n"
                    + "export var day = DateFormat.format(DateFormat.parse('2024-02-03', 'yyyy-MM-dd'), 'dd/MM/yyyy');\n"
                    + "export var sameList = list;");
            assertEquals(new BigDecimal("0.3"), r.get("sum"));
            // getScale gives 1 for "0.1", its one digit after the point.
            assertEquals(1, r.get("scale"));
            assertEquals(10, r.get("idxSum"));
            assertEquals("03/02/2024", r.get("day"));
            assertEquals(List.of("a", "b"), list);
            assertEquals(2, map.get("size"));
            // The exported list is the original Java object, not a copy.
            assertSame(list, r.get("sameList"));
        }
    }

    @Test
    void lambdaOfANestedInterfaceCrossesIntoScript() {
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            Thread.UncaughtExceptionHandler handler = (t, e) -> { };
            engine.getBindings().put("handler", handler);
            assertEquals(true, ((Map<?, ?>) engine.evalJavaScript("export var ok = handler != null;")).get("ok"));
        }
    }
}
