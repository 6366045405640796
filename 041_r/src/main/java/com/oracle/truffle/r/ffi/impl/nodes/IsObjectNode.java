/*
 * Reports, as 1 or 0 rather than a boolean, whether an RAttributable value is an object according
 * to GetClassAttributeNode.isObject; @GenerateUncached also provides a shared uncached instance.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@GenerateUncached
public abstract class IsObjectNode extends RBaseNode {

    public static IsObjectNode create() {
        return IsObjectNodeGen.create();
    }

    public abstract int executeObject(Object x);

    /**
     * RAttributable is the only input with a specialization, so any other value makes
     * executeObject throw.
     */
    @Specialization
    int isObject(RAttributable x, @Cached SpecialAttributesFunctions.GetClassAttributeNode getClassAttrNode) {
        return getClassAttrNode.isObject(x) ? 1 : 0;
    }
}
