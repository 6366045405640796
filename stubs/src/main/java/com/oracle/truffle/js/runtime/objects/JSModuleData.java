// Stand-in for the GraalJS parsed-module data: here just the module's source.
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.source.Source;

public final class JSModuleData {
    private final Source source;

    public JSModuleData(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }
}
