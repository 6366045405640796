/*
 * Wraps a meta value, handed to the superclass constructor, in a Truffle node whose every
 * execution returns the inherited doError() result; create is the only way in, as the constructor
 * is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.literals;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMMetaLiteralNode.class)
public final class LLVMMetaLiteralNodeGen extends LLVMMetaLiteralNode {

    private LLVMMetaLiteralNodeGen(Object meta) {
        super(meta);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return this.doError();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMMetaLiteralNode create(Object val) {
        return new LLVMMetaLiteralNodeGen(val);
    }

}
