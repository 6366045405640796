/*
 * Stores through an LLVMOffsetStoreNode child after forming the target from two operands. The
 * first form is a pointer with an int, long or native-pointer index scaled by elementSize. The
 * second is two managed pointers whose objects cancel through negation, with their offsets summed
 * into a native address at displacement zero. The child receives the frame and produces the stored
 * value itself; these specializations only choose where it goes.
 */
package com.oracle.truffle.llvm.enterprise.nodes.memory;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class OffsetStoreNode extends LLVMStatementNode {

    /**
     * Stride in the same units as the displacement passed to storeNode; for example, 4 with index
     * 10 stores at displacement 40.
     */
    private final long elementSize;
    @Node.Child private LLVMOffsetStoreNode storeNode;

    public OffsetStoreNode(LLVMOffsetStoreNode storeNode, long elementSize) {
        this.storeNode = storeNode;
        this.elementSize = elementSize;
    }

    // true if other is the negation of the given foreign object
    protected static boolean isNegated(Object object, Object other) {
        // Compares by reference identity against the wrapped foreign object, so an equal but
        // distinct object does not match. Any other kind of object gives false.
        if (other instanceof LLVMNegatedForeignObject) {
            return ((LLVMNegatedForeignObject) other).getForeign() == object;
        }
        return false;
    }

    @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
    protected void storeNegatedAddr(VirtualFrame frame, LLVMManagedPointer addr, LLVMManagedPointer element) {
        storeNode.executeWithTarget(frame, LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
    }

    @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
    protected void storeNegatedElement(VirtualFrame frame, LLVMManagedPointer addr, LLVMManagedPointer element) {
        storeNode.executeWithTarget(frame, LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
    }

    /**
     * The int index is widened to long before it is multiplied by elementSize.
     */
    @Specialization
    protected void storeIndexed(VirtualFrame frame, LLVMPointer pointer, int index) {
        storeNode.executeWithTarget(frame, pointer, elementSize * index);
    }

    @Specialization
    protected void storeIndexed(VirtualFrame frame, LLVMPointer pointer, long index) {
        storeNode.executeWithTarget(frame, pointer, elementSize * index);
    }

    @Specialization
    protected void storeIndexed(VirtualFrame frame, LLVMPointer pointer, LLVMNativePointer index) {
        storeNode.executeWithTarget(frame, pointer, elementSize * index.asNative());
    }
}
