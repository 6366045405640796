/*
 * Gives ClassHierarchyScalarNode a single unconditional path: executeString hands any value
 * straight to getClassHr, so the node keeps no state and always reports MONOMORPHIC.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ClassHierarchyScalarNode.class)
public final class ClassHierarchyScalarNodeGen extends ClassHierarchyScalarNode {

    private ClassHierarchyScalarNodeGen() {
    }

    @Override
    public String executeString(Object arg0Value) {
        return getClassHr(arg0Value);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static ClassHierarchyScalarNode create() {
        return new ClassHierarchyScalarNodeGen();
    }
}
