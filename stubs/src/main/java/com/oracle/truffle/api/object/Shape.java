// Stand-in for the GraalVM Truffle object-model shape: a snapshot of an object's own property keys.
package com.oracle.truffle.api.object;

import java.util.List;

public final class Shape {
    private final List<Property> properties;

    Shape(List<Property> properties) {
        this.properties = properties;
    }

    public List<Property> getPropertyList() {
        return properties;
    }
}
