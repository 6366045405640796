/*
 * Evaluates a single child expression and, when the result is a pointer, hands it with the frame
 * to the inherited doLLVMPointer routine, which receives the offsets, element write nodes and
 * value nodes from the constructor. A one-bit state field records whether that pointer path has
 * been activated; the first call specializes, and later calls take the fast path. A non-pointer
 * child result raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(StructLiteralNode.class)
public final class StructLiteralNodeGen extends StructLiteralNode {

    @Node.Child private LLVMExpressionNode child;

    /**
     * Bit 0b1 means the pointer path is active, and zero means uninitialized; it is
     * compilation-final, so compiled code is invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private StructLiteralNodeGen(int[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        super(offsets, elementWriteNodes, values);
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        final int state = this.state;
        final Object child_ = child.executeGeneric(frameValue);
        // The fast path needs both the bit already set and a pointer value now; otherwise control
        // falls through to re-specialization.
        if (state != 0 /* is-active doLLVMPointer */ && LLVMTypes.isPointer(child_)) {
            com.oracle.truffle.llvm.runtime.pointer.LLVMPointer child_2_ = LLVMTypes.asPointer(child_);
            return doLLVMPointer(frameValue, child_2_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
        }
        return executeAndSpecialize(frameValue, child_);
    }

    private com.oracle.truffle.llvm.runtime.pointer.LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object child) {
        int state = this.state;
        if (LLVMTypes.isPointer(child)) {
            com.oracle.truffle.llvm.runtime.pointer.LLVMPointer child_2 = LLVMTypes.asPointer(child);
            // The bit is stored before delegating, so the next call takes the fast path.
            this.state = state = state | 0b1 /* add-active doLLVMPointer */;
            return doLLVMPointer(frameValue, child_2);
        }
        // Any non-pointer value fails here, reporting this child node and its value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child);
    }

    @Override
    public NodeCost getCost() {
        final int state = this.state;
        // The cost mirrors the state: 0 gives UNINITIALIZED, and the set bit gives MONOMORPHIC.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static StructLiteralNode create(int[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        return new StructLiteralNodeGen(offsets, elementWriteNodes, values, child);
    }

}
