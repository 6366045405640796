/*
 * Evaluates three children and, when the first two values are LLVM pointers, passes them together
 * with the third value unchanged to `doLLVMPointer`. The `store`, `memMove`, aggregate size and
 * offset given at creation go to the superclass. The `state` word holds an AOT-prepared flag in
 * bit 0 and the single handler's bit in bit 1. Any other value combination invalidates compiled
 * code and is re-checked in `executeAndSpecialize`, which either enables the handler or throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInsertValueNode.class)
public final class LLVMInsertValueNodeGen extends LLVMInsertValueNode implements GenerateAOT.Provider {

    /**
     * Bit 0 is the AOT-prepared flag, bit 1 enables `doLLVMPointer`; no other bits are used.
     */
    @CompilerDirectives.CompilationFinal private int state;

    @Node.Child private LLVMExpressionNode child0;
    @Node.Child private LLVMExpressionNode child1;
    @Node.Child private LLVMExpressionNode child2;

    private LLVMInsertValueNodeGen(LLVMStoreNode store, LLVMMemMoveNode memMove, long sourceAggregateSize, long offset, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
        super(store, memMove, sourceAggregateSize, offset);
        this.child0 = child0;
        this.child1 = child1;
        this.child2 = child2;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        // All three children run before any state check, so their evaluation happens even on paths
        // that respecialize or throw.
        Object child0Value = child0.executeGeneric(frameValue);
        Object child1Value = child1.executeGeneric(frameValue);
        Object child2Value = child2.executeGeneric(frameValue);
        // In the interpreter a prepared node always respecializes, which resets the AOT state and
        // re-derives bit 1 from real values.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(child0Value, child1Value, child2Value);
        }
        // Only the first two values are type-checked; the third is accepted as any object.
        if ((stateValue & 0b10) != 0 /* is-state_0 doLLVMPointer(LLVMPointer, LLVMPointer, Object) */) {
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                if (LLVMTypes.isPointer(child1Value)) {
                    LLVMPointer child1Value_ = LLVMTypes.asPointer(child1Value);
                    return doLLVMPointer(child0Value_, child1Value_, child2Value);
                }
            }
        }
        // Handler inactive or values not both pointers: compiled code is invalidated before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value, child1Value, child2Value);
    }

    /**
     * Sets bit 1 and calls the handler when both leading values are pointers; otherwise throws
     * `UnsupportedSpecializationException` listing all three children and values.
     */
    private LLVMPointer executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int stateValue_ = this.state;
        if (LLVMTypes.isPointer(child0Value)) {
            LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
            if (LLVMTypes.isPointer(child1Value)) {
                LLVMPointer child1Value_ = LLVMTypes.asPointer(child1Value);
                this.state = stateValue_ = stateValue_ | 0b10 /* add-active doLLVMPointer(LLVMPointer, LLVMPointer, Object) */;
                return doLLVMPointer(child0Value_, child1Value_, child2Value);
            }
        }
        // The third value plays no part in this decision; only the first two can cause the
        // failure.
        throw new UnsupportedSpecializationException(this, new Node[]{child0, child1, child2}, child0Value, child1Value, child2Value);
    }

    /**
     * With a single handler, any set bit 1 means MONOMORPHIC; bit 0 is not consulted.
     */
    @Override
    public NodeCost getCost() {
        int stateValue = state;
        if ((stateValue & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation mutates shared node state, so the AST lock must be held whenever the node
        // can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0) {
            return;
        }
        // Sets both the flag and the handler bit at once, so compiled code already includes the
        // pointer path.
        this.state = stateValue = stateValue | 0b11 /* AOT-prepared, add-active doLLVMPointer(LLVMPointer, LLVMPointer, Object) */;
    }

    /**
     * Resets to 0 only when the AOT flag is set; otherwise it does nothing.
     */
    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * Factory used in place of the private constructor, forwarding every argument in order.
     */
    public static LLVMInsertValueNode create(LLVMStoreNode store, LLVMMemMoveNode memMove, long sourceAggregateSize, long offset, LLVMExpressionNode child0, LLVMExpressionNode child1,
                    LLVMExpressionNode child2) {
        return new LLVMInsertValueNodeGen(store, memMove, sourceAggregateSize, offset, child0, child1, child2);
    }
}
