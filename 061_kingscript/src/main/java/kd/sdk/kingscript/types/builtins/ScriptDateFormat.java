/*
 * Formats and parses dates from scripts by pattern through static methods. Formatters are cached
 * per thread and per pattern string, because SimpleDateFormat keeps mutable state and is not
 * thread-safe. Each thread gets its own map lazily on first use. A parse failure is rethrown as a
 * ScriptException.
 */
package kd.sdk.kingscript.types.builtins;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.ScriptObject;

@SdkScriptBound("@cosmic/bos-script/DateFormat")
@SdkScriptWrapper(scriptName = "DateFormat")
public final class ScriptDateFormat implements ScriptObject {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> th = new ThreadLocal<>();

    private ScriptDateFormat() {
    }

    public static String format(Date date, String pattern) {
        return getSDF(pattern).format(date);
    }

    public static Date parse(String value, String pattern) {
        try {
            return getSDF(pattern).parse(value);
        } catch (ParseException e) {
            throw new ScriptException(e);
        }
    }

    private static SimpleDateFormat getSDF(String pattern) {
        Map<String, SimpleDateFormat> map = th.get();
        SimpleDateFormat sdf = null;
        // On a thread's first call the map is created and sdf stays null, so the formatter is
        // built below.
        if (map == null) {
            map = new HashMap<>();
            th.set(map);
        } else {
            sdf = map.get(pattern);
        }

        if (sdf == null) {
            sdf = new SimpleDateFormat(pattern);
            map.put(pattern, sdf);
        }
        return sdf;
    }
}
