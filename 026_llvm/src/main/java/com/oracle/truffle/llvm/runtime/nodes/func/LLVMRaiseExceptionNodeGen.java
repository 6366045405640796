/*
 * Evaluates the child unwind-header expression and, if it yields a pointer, hands it to doRaise,
 * returning that result. One int, state, drives dispatch: bit 0b10 marks the pointer case active
 * and bit 0b1 marks a node prepared ahead of time. executeGeneric takes the fast path only when
 * 0b10 is set and the value is a pointer. Otherwise it leaves compiled code and calls
 * executeAndSpecialize, which sets 0b10 or throws UnsupportedSpecializationException.
 * prepareForAOT presets both bits, and the first interpreted run afterwards clears them through
 * resetAOT.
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

@GeneratedBy(LLVMRaiseExceptionNode.class)
public final class LLVMRaiseExceptionNodeGen extends LLVMRaiseExceptionNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode unwindHeader;

    /**
     * Bit 0b1 means prepared ahead of time and bit 0b10 means the pointer case is active; it is
     * marked compilation-final, so compiled code treats it as a constant and every write must
     * happen in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMRaiseExceptionNodeGen(LLVMExpressionNode unwindHeader) {
        this.unwindHeader = unwindHeader;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        Object unwindHeaderValue = this.unwindHeader.executeGeneric(frameValue);
        // In the interpreter, preset bits are dropped and state is rebuilt from the value actually
        // seen, so a prepared node never keeps its assumed state once real execution starts.
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is AOT-prepared */)) {
            return executeAndSpecialize(unwindHeaderValue);
        }
        if ((state_ & 0b10) != 0 /* is-active doRaise(LLVMPointer) */ && LLVMTypes.isPointer(unwindHeaderValue)) {
            LLVMPointer unwindHeaderPointer__ = LLVMTypes.asPointer(unwindHeaderValue);
            return doRaise(unwindHeaderPointer__);
        }
        // State is about to change, so code compiled against the old state is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(unwindHeaderValue);
    }

    private Object executeAndSpecialize(Object unwindHeaderValue) {
        // Example: state 0b11 after preparation becomes 0 through resetAOT, then a pointer
        // argument sets it to 0b10 and doRaise runs.
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int state_ = this.state;
        if ((LLVMTypes.isPointer(unwindHeaderValue))) {
            LLVMPointer unwindHeaderPointer__ = LLVMTypes.asPointer(unwindHeaderValue);
            this.state = state_ = state_ | 0b10 /* add-active doRaise(LLVMPointer) */;
            return doRaise(unwindHeaderPointer__);
        }
        // A non-pointer value leaves state unchanged, so the next call reaches this throw again;
        // the exception names the child and the rejected value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.unwindHeader}, unwindHeaderValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only the pointer bit counts here, so a prepared node (0b11) reports MONOMORPHIC as well.
        if ((state & 0b10) == 0 /* is-not doRaise(LLVMPointer) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The cast assumes the lock is a ReentrantLock; an unadopted node skips the check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 0b1) != 0) {
            return;
        }
        // Assumes the pointer case ahead of time; a second call returns early and keeps the state.
        state = 0b10 | 0b1;
    }

    private void resetAOT() {
        if ((state & 0b1) == 0) {
            return;
        }
        state = 0;
    }

    public static LLVMRaiseExceptionNode create(LLVMExpressionNode unwindHeader) {
        return new LLVMRaiseExceptionNodeGen(unwindHeader);
    }

}
