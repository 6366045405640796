// Stand-in for the GraalVM Truffle dynamic object: here a Rhino ScriptableObject (the JavaScript
// global object of a realm and other engine-made objects extend it).
package com.oracle.truffle.api.object;

import com.oracle.truffle.api.interop.TruffleObject;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.ScriptableObject;

public abstract class DynamicObject extends ScriptableObject implements TruffleObject {

    /**
     * All own property keys, enumerable or not.
     */
    public Shape getShape() {
        // A new snapshot per call, unlike Truffle's shared shapes.
        List<Property> list = new ArrayList<>();
        for (Object id : getAllIds()) {
            list.add(new Property(id));
        }
        return new Shape(list);
    }

    @Override
    public String getClassName() {
        return "Object";
    }
}
