// Stand-in for GraalJS property attribute flags, mapped to Rhino's attribute bits.
package com.oracle.truffle.js.runtime.objects;

import org.mozilla.javascript.ScriptableObject;

public final class JSAttributes {
    private JSAttributes() {
    }

    public static int getDefaultNotEnumerable() {
        return ScriptableObject.DONTENUM;
    }

    public static int notConfigurableNotEnumerableNotWritable() {
        return ScriptableObject.DONTENUM | ScriptableObject.READONLY | ScriptableObject.PERMANENT;
    }

    public static int notConfigurableEnumerableNotWritable() {
        return ScriptableObject.READONLY | ScriptableObject.PERMANENT;
    }
}
