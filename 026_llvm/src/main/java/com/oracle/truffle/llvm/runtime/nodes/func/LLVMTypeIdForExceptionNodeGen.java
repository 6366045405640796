/*
 * Evaluates the child expression holding the thrown type ID and, when it is a pointer, returns
 * what doGeneric computes from it. A single int, state, selects the path: 0b10 records that the
 * pointer case is active, 0b1 records preparation ahead of time. executeGeneric runs doGeneric
 * directly only when 0b10 is set and the value is a pointer; any other input deoptimizes and goes
 * through executeAndSpecialize. That method clears preset bits, activates the pointer case or
 * throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTypeIdForExceptionNode.class)
public final class LLVMTypeIdForExceptionNodeGen extends LLVMTypeIdForExceptionNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode thrownTypeID;

    /**
     * Written only on the specialization and preparation paths; compiled code reads it as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMTypeIdForExceptionNodeGen(LLVMExpressionNode thrownTypeID) {
        this.thrownTypeID = thrownTypeID;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        Object thrownTypeIDValue = this.thrownTypeID.executeGeneric(frameValue);
        // A prepared node is respecialized on its first interpreted run so the assumed pointer
        // case is replaced by observed behaviour.
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is AOT-prepared */)) {
            return executeAndSpecialize(thrownTypeIDValue);
        }
        if ((state_ & 0b10) != 0 /* is-active doGeneric(LLVMPointer) */ && LLVMTypes.isPointer(thrownTypeIDValue)) {
            LLVMPointer thrownTypeIDPointer__ = LLVMTypes.asPointer(thrownTypeIDValue);
            return doGeneric(thrownTypeIDPointer__);
        }
        // Reached for a non-pointer value or an inactive case; compiled code is discarded before
        // state is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(thrownTypeIDValue);
    }

    private Object executeAndSpecialize(Object thrownTypeIDValue) {
        // Example: a prepared node with state 0b11 is reset to 0, and a pointer input then leaves
        // state at 0b10.
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int state_ = this.state;
        if ((LLVMTypes.isPointer(thrownTypeIDValue))) {
            LLVMPointer thrownTypeIDPointer__ = LLVMTypes.asPointer(thrownTypeIDValue);
            this.state = state_ = state_ | 0b10 /* add-active doGeneric(LLVMPointer) */;
            return doGeneric(thrownTypeIDPointer__);
        }
        // State is not updated for rejected input, so every non-pointer call ends in this
        // exception.
        throw new UnsupportedSpecializationException(this, new Node[] {this.thrownTypeID}, thrownTypeIDValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // 0 and 0b1 alone report UNINITIALIZED; any state with 0b10 reports MONOMORPHIC.
        if ((state & 0b10) == 0 /* is-not doGeneric(LLVMPointer) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Preparation is idempotent: once 0b1 is set, later calls change nothing.
        if ((state & 0b1) != 0) {
            return;
        }
        state = 0b10 | 0b1;
    }

    private void resetAOT() {
        // Does nothing unless the node was prepared, so specialized state without 0b1 is kept.
        if ((state & 0b1) == 0) {
            return;
        }
        state = 0;
    }

    public static LLVMTypeIdForExceptionNode create(LLVMExpressionNode thrownTypeID) {
        return new LLVMTypeIdForExceptionNodeGen(thrownTypeID);
    }

}
