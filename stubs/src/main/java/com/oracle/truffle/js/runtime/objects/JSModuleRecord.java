// Stand-in for the GraalJS module record: one module of a realm with its namespace object once it
// has been evaluated.
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.source.Source;

public final class JSModuleRecord {
    private final JSModuleData moduleData;
    private final JSModuleLoader moduleLoader;
    private Object namespace;

    public JSModuleRecord(JSModuleData moduleData, JSModuleLoader moduleLoader) {
        this.moduleData = moduleData;
        this.moduleLoader = moduleLoader;
    }

    public Source getSource() {
        return moduleData.getSource();
    }

    public JSModuleLoader getModuleLoader() {
        return moduleLoader;
    }

    /**
     * Null until evaluation starts.
     */
    public Object getNamespace() {
        return namespace;
    }

    public void setNamespace(Object namespace) {
        this.namespace = namespace;
    }
}
