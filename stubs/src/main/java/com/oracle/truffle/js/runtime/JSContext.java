// Stand-in for the GraalJS language context of a realm.
package com.oracle.truffle.js.runtime;

public final class JSContext {
    private final org.graalvm.polyglot.Context polyglotContext;

    public JSContext(org.graalvm.polyglot.Context polyglotContext) {
        this.polyglotContext = polyglotContext;
    }

    public org.graalvm.polyglot.Context getPolyglotContext() {
        return polyglotContext;
    }
}
