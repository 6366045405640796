// Stand-in for the GraalJS language entry points that find a realm.
package com.oracle.truffle.js.lang;

import com.oracle.truffle.js.runtime.JSRealm;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.RhinoBridge;

public final class JavaScriptLanguage {
    private JavaScriptLanguage() {
    }

    /**
     * The realm current on this thread, null outside any context.
     */
    public static JSRealm getCurrentJSRealm() {
        return JSRealm.get(null);
    }

    public static JSRealm getJSRealm(Context context) {
        return RhinoBridge.realmOf(context);
    }
}
