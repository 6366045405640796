/*
 * A node that evaluates its child expression and, when the result is an LLVMPointer, passes it
 * with the frame to doLLVMPointer. The offsets, element write nodes and values are handed to the
 * superclass. It has one case, bit 0b10, which is active once a pointer has been seen; bit 0b1 is
 * the AOT-prepared state. A non-pointer result throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(StructLiteralNode.class)
public final class StructLiteralNodeGen extends StructLiteralNode implements GenerateAOT.Provider {

    /**
     * This expression gives the pointer that doLLVMPointer receives.
     */
    @Child private LLVMExpressionNode childNode_;

    @CompilationFinal private int state_;

    private StructLiteralNodeGen(long[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        super(offsets, elementWriteNodes, values);
        this.childNode_ = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {

        int state = state_;
        // The child is evaluated before any state test, so it runs exactly once per call on every
        // path, including the slow path.
        Object child = childNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize(VirtualFrame, Object) */) {
            return executeAndSpecialize(frameValue, child);
        } else {
            // A pointer result with the case already active takes the fast path; anything else
            // invalidates the compiled code and goes to specialization.
            if ((state & 0b10) != 0 /* is-active doLLVMPointer(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(child)) {
                LLVMPointer child_llvmPointer_ = LLVMTypes.asPointer(child);
                {
                    return doLLVMPointer(frameValue, child_llvmPointer_);
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, child);
            }
        }
    }

    /**
     * Unlike the read nodes, this takes no lock. It clears any AOT state, activates the single
     * case for a pointer, and otherwise fails.
     */
    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object child) {
        if ((state_ & 0b1) != 0 /* is-active */) {
            resetAot();
        }
        int state = state_;
        if (LLVMTypes.isPointer(child)) {
            LLVMPointer child_llvmPointer__ = LLVMTypes.asPointer(child);
            state = state | 0b10 /* add-active doLLVMPointer(VirtualFrame, LLVMPointer) */;
            state_ = state;
            return doLLVMPointer(frameValue, child_llvmPointer__);
        }
        // The error reports the child node together with the value it produced, so callers can see
        // which input had the wrong type.
        throw new UnsupportedSpecializationException(this, new Node[] {this.childNode_}, child);
    }

    /**
     * The node has only one case, so it is never POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active */) {
            return;
        }
        // Sets the AOT bit and the single case bit (0b11); a later interpreter run clears both
        // through resetAot.
        state_ = state | 0b11 /* add-active  executeAndSpecialize(VirtualFrame, Object)doLLVMPointer(VirtualFrame, LLVMPointer) */;
    }

    private void resetAot() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active */) {
            return;
        }
        state_ = 0;
    }

    public static StructLiteralNode create(long[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        return new StructLiteralNodeGen(offsets, elementWriteNodes, values, child);
    }

}
