/*
 * Statement node that stores through a base pointer plus index. It computes the byte offset itself
 * and hands address and offset to a wrapped LLVMOffsetStoreNode, which supplies the stored value.
 * The specializations mirror the offset loads: a foreign object paired with its negation collapses
 * to a native address, and otherwise the index is scaled by elementSize.
 */
package com.oracle.truffle.llvm.offset;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class OffsetStore extends LLVMStatementNode {

    private final long elementSize;

    @Child private LLVMOffsetStoreNode storeNode;

    public OffsetStore(LLVMOffsetStoreNode storeNode, long elementSize) {
        this.storeNode = storeNode;
        this.elementSize = elementSize;
    }

    // true if o2 is the negation of the foreign object o1
    protected static boolean isNegated(Object o1, Object o2) {
        if (o2 instanceof LLVMNegatedForeignObject) {
            return ((LLVMNegatedForeignObject) o2).getForeign() == o1;
        } else {
            return false;
        }
    }

    @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
    protected void storeNegated(VirtualFrame frame, LLVMManagedPointer addr, LLVMManagedPointer element) {
        storeNode.executeWithTarget(frame, LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
    }

    @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
    protected void storeNegatedSwapped(VirtualFrame frame, LLVMManagedPointer addr, LLVMManagedPointer element) {
        storeNode.executeWithTarget(frame, LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
    }

    @Specialization
    protected void storeIndexedInt(VirtualFrame frame, LLVMPointer address, int index) {
        // With elementSize 4 and index 5 the store goes to byte offset 20 from address; the int
        // index is widened to long by the multiplication.
        storeNode.executeWithTarget(frame, address, elementSize * index);
    }

    @Specialization
    protected void storeIndexedLong(VirtualFrame frame, LLVMPointer address, long index) {
        storeNode.executeWithTarget(frame, address, elementSize * index);
    }

    @Specialization
    protected void storeIndexedNative(VirtualFrame frame, LLVMPointer address, LLVMNativePointer offset) {
        storeNode.executeWithTarget(frame, address, elementSize * offset.asNative());
    }
}
