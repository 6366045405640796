// Stand-in for the GraalJS undefined value: Rhino's undefined.
package com.oracle.truffle.js.runtime.objects;

public final class Undefined {
    public static final Object instance = org.mozilla.javascript.Undefined.instance;

    private Undefined() {
    }
}
