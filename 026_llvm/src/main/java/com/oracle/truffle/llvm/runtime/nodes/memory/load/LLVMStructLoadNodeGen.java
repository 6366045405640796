/*
 * Loads a struct value by passing the evaluated address to doPointer, through a single case that
 * accepts any LLVMPointer. Both execute entries check stateBits and otherwise fall to
 * executeAndSpecialize, which activates that case or throws UnsupportedSpecializationException for
 * values that are not pointers. prepareForAOT marks the case active ahead of time, and the first
 * interpreted call resets that state and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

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

@GeneratedBy(LLVMStructLoadNode.class)
public final class LLVMStructLoadNodeGen extends LLVMStructLoadNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode address;
    /**
     * Bit 0 is AOT_PREPARED and bit 1 is doPointer. Unlike the variable-width load, it is updated
     * without a lock, since setting the single bit is the only change ever made.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMStructLoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    @Override
    public Object executeWithTargetGeneric(Object addressValue) {
        int state = stateBits;
        // In the interpreter, state preset by prepareForAOT is discarded by going through
        // executeAndSpecialize, which calls resetAOT.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(addressValue)) {
            LLVMPointer asPointerAddressValue = LLVMTypes.asPointer(addressValue);
            return doPointer(asPointerAddressValue);
        }
        // Reached only for values that are not pointers, or before the first specialization;
        // compiled code is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        // The child is evaluated once, before the AOT check, so every path sees the same value.
        Object addressValue = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(addressValue)) {
            LLVMPointer asPointerAddressValue = LLVMTypes.asPointer(addressValue);
            return doPointer(asPointerAddressValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * The bit is set before doPointer runs, so later pointer values take the fast path. Any other
     * value fails here every time it is seen.
     */
    private LLVMPointer executeAndSpecialize(Object addressValue) {
        if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
            resetAOT();
        }
        int state = stateBits;
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer asPointerAddressValue = LLVMTypes.asPointer(addressValue);
            stateBits = state |= 0b10 /* add-active doPointer(LLVMPointer) */;
            return doPointer(asPointerAddressValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[]{this.address}, addressValue);
    }

    public NodeCost getCost() {
        int state = this.stateBits;
        // With only one case, the node is either uninitialized or monomorphic, and bit 0 is
        // ignored.
        if ((state & 0b10 /* is-active doPointer(LLVMPointer) */) == 0 /* is-not-state_0 doPointer(LLVMPointer) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return;
        }
        // Activates both AOT_PREPARED and doPointer, so compiled code can call doPointer without
        // first specializing.
        state |= 0b11 /* add-active AOT_PREPARED, doPointer(LLVMPointer) */;
        this.stateBits = state;
    }

    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT_PREPARED */) {
            return;
        }
        // The whole state is zeroed, so the next call re-adds bit 1 from the actual value.
        state = 0;
        this.stateBits = state;
    }

    public static LLVMStructLoadNode create(LLVMExpressionNode address) {
        return new LLVMStructLoadNodeGen(address);
    }

}
