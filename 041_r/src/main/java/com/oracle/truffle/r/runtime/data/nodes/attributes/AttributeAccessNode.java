/*
 * Common abstract base node for attribute access; its subclasses report polymorphic
 * specialization.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.dsl.ReportPolymorphism;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@ReportPolymorphism
public abstract class AttributeAccessNode extends RBaseNode {

    protected AttributeAccessNode() {
    }
}
