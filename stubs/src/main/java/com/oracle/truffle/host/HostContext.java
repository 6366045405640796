// Stand-in for the GraalVM host context: the host side of one polyglot context.
package com.oracle.truffle.host;

import org.graalvm.polyglot.Context;

public final class HostContext {
    private final Context context;

    public HostContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
