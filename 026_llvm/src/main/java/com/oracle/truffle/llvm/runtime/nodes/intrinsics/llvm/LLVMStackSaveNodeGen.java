/*
 * Concrete LLVMStackSave node whose execution always passes the frame straight to doPointee, so
 * its cost is reported as monomorphic.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

// GENERATED 
@GeneratedBy(LLVMStackSave.class)
@SuppressWarnings("unused")
public final class LLVMStackSaveNodeGen extends LLVMStackSave {

    /**
     * Private, so the static create method is the only way to get an instance.
     */
    private LLVMStackSaveNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // There is no type check or rewrite, so every call takes this one path.
        return doPointee(frameValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMStackSave create() {
        return new LLVMStackSaveNodeGen();
    }

}
