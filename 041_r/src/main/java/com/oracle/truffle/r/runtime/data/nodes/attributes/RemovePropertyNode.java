/*
 * Removes a named property from an attribute object. Up to getCacheSize(3) name-and-shape pairs
 * whose shape is known to lack the property are cached, and calls matching them do nothing. Any
 * other call removes the key through the uncached dynamic object library.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.ImportStatic;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.r.runtime.DSLConfig;

@ImportStatic(DSLConfig.class)
public abstract class RemovePropertyNode extends PropertyAccessNode {

    public abstract void execute(DynamicObject attrs, String name);

    public static RemovePropertyNode create() {
        return RemovePropertyNodeGen.create();
    }

    /**
     * An entry applies only when the name matches and shapeCheck accepts the cached shape.
     * lookupLocation must also return null for that shape, which proves there is nothing to
     * remove. The entry is dropped once the shape's valid assumption is invalidated.
     */
    @SuppressWarnings("unused")
    @Specialization(limit = "getCacheSize(3)", guards = {"cachedName.equals(name)", "shapeCheck(shape, attrs)", "location == null"}, assumptions = {"shape.getValidAssumption()"})
    protected static void removeNonExistantAttr(DynamicObject attrs, String name, @Cached("name") String cachedName, @Cached("lookupShape(attrs)") Shape shape,
                    @Cached("lookupLocation(shape, cachedName)") Location location) {
        // do nothing (possible since we already know the location does not exist in the shape)
    }

    /**
     * Kept out of compiled code, so an uncached removeKey call never gets inlined into a compiled
     * caller.
     */
    @CompilerDirectives.TruffleBoundary
    @Specialization
    protected static void removeAttrFallback(DynamicObject attrs, String name) {
        DynamicObjectLibrary.getUncached().removeKey(attrs, name);
    }
}
