/*
 * Answers whether a value carries attributes: an RAttributable counts when getAttributes() is
 * non-null, and any other value yields false.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

/**
 * A node that checks whether a value has any attributes.
 */
public abstract class HasAttributesNode extends RBaseNode {

    public abstract boolean execute(Object value);

    public static HasAttributesNode create() {
        return HasAttributesNodeGen.create();
    }

    @Specialization
    protected boolean handleAttributable(RAttributable x) {
        // The returned object is not inspected, so only a null result means no attributes.
        return x.getAttributes() != null;
    }

    @Fallback
    protected boolean handleOthers(@SuppressWarnings("unused") Object x) {
        return false;
    }
}
