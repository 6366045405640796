/*
 * Tests how classes marked with @SdkScriptWrapper become type names for scripts.
 * setupSdkReplaceTypeMap fills three caller-owned collections: script names keyed by both the
 * wrapped Java type and the wrapper, the wrapper class per Java type, and the names of wrappers
 * that have no Java type. check rejects two wrappers of one Java type.
 */
package kd.sdk.kingscript.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.sdk.annotation.SdkScriptWrapper;

class ScriptWrapperSetupAndCheckTest {

    static class Money {
    }

    @SdkScriptWrapper(scriptName = "Cash", javaType = Money.class)
    static class MoneyWrapper {
    }

    @SdkScriptWrapper(javaType = Money.class)
    static class OtherMoneyWrapper {
    }

    @SdkScriptWrapper
    static class SelfWrapper {
    }

    @Test
    void buildsTheWrapperTypeMapAndRefusesTwoWrappersOfOneType() {
        Map<String, String> names = new HashMap<>();
        Map<String, Class<?>> classes = new HashMap<>();
        Set<String> wrappers = new HashSet<>();
        ScriptWrapperSetupAndCheck.setupSdkReplaceTypeMap(new Class<?>[]{MoneyWrapper.class, SelfWrapper.class},
                names, classes, wrappers);

        // The scriptName "Cash" is placed in the wrapper's package to form the full script name,
        // used for both the Java type and the wrapper.
        assertEquals("kd.sdk.kingscript.tool.Cash", names.get(Money.class.getName()));
        assertEquals("kd.sdk.kingscript.tool.Cash", names.get(MoneyWrapper.class.getName()));
        // Built-in mappings such as java.util.List are added as well, not only those of the given
        // classes.
        assertEquals("kk.KList<any>", names.get("java.util.List"));
        assertSame(MoneyWrapper.class, classes.get(Money.class.getName()));
        assertTrue(wrappers.contains(SelfWrapper.class.getName()));
        // A wrapper with no javaType is recorded only as a wrapper and gets no name entry.
        assertFalse(names.containsKey(SelfWrapper.class.getName()));

        assertThrows(RuntimeException.class,
                () -> ScriptWrapperSetupAndCheck.check(new Class<?>[]{MoneyWrapper.class, OtherMoneyWrapper.class}));
    }
}
