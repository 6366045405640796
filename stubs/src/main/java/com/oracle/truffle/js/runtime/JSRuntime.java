// Stand-in for GraalJS runtime helpers.
package com.oracle.truffle.js.runtime;

import org.mozilla.javascript.Scriptable;

public final class JSRuntime {
    private JSRuntime() {
    }

    public static boolean isObject(Object value) {
        // Rhino host wrappers are Scriptable, so they count here, unlike GraalJS host objects.
        return value instanceof Scriptable;
    }
}
