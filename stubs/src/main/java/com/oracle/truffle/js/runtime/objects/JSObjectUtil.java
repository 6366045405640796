// Stand-in for GraalJS object helpers: defines a data property with the given attribute bits.
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.runtime.JSContext;

public final class JSObjectUtil {
    private JSObjectUtil() {
    }

    public static void putDataProperty(JSContext context, DynamicObject obj, Object key, Object value, int flags) {
        if (key instanceof org.mozilla.javascript.Symbol) {
            obj.defineProperty((org.mozilla.javascript.Symbol) key, value, flags);
        } else {
            obj.defineProperty(String.valueOf(key), value, flags);
        }
    }
}
