// Stand-in for the GraalVM Truffle object-model property (Rhino-backed JavaScript stand-in).
package com.oracle.truffle.api.object;

public final class Property {
    private final Object key;

    Property(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
