/*
 * Element-pointer node whose only specialization takes two LLVMPointer operands, converts the
 * second through the given ToComparableValue node, and passes the first operand and that result to
 * the inherited doLong.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMGetElementPtrNode;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

public abstract class ManagedElementPtrCompareNode extends LLVMGetElementPtrNode {

    ManagedElementPtrCompareNode(long baseOffset, Type gepType) {
        super(baseOffset, gepType);
    }

    @Specialization
    protected Object computeOffset(LLVMPointer recv, LLVMPointer other, ToComparableValue cmp) {
        return doLong(recv, cmp.executeWithTarget(other));
    }

}
