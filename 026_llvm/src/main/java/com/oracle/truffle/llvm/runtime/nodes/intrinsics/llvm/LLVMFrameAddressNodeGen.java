/*
 * Truffle node that evaluates one child expression as an int and passes it, with the current
 * frame, to the inherited doPointee, returning the LLVMPointer that doPointee yields. It uses the
 * same two-bit state as the other generated nodes: 0b10 once doPointee is active, and 0b1 when
 * prepareForAOT set that ahead of time. The first execution, and any interpreted run after AOT
 * preparation, goes through executeAndSpecialize, which clears the AOT mark, sets the active bit
 * and computes the result. There is no typed execute method, so every result is returned as an
 * Object.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMFrameAddress.class)
public final class LLVMFrameAddressNodeGen extends LLVMFrameAddress implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode val;
    /**
     * Holds 0, 0b10 or 0b11; compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMFrameAddressNodeGen(LLVMExpressionNode val) {
        this.val = val;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        int valValue_;
        try {
            valValue_ = this.val.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The frame is passed along so the slow path can call doPointee too; a non-Integer
            // result from the child ends in UnsupportedSpecializationException.
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        // Interpreted runs of a prepared node drop the AOT state once: 0b11 becomes 0 and then
        // 0b10.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doPointee(VirtualFrame, int) */) {
            return executeAndSpecialize(frameValue, valValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active doPointee(VirtualFrame, int) */) {
            return this.doPointee(frameValue, valValue_);
        }
        // First execution: compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valValue_);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object valValue) {
        if ((this.state & 0b1) != 0) {
            resetAOT();
        }
        int state_ = this.state;
        // For example, a child value of 0 sets state to 0b10 and returns doPointee(frame, 0).
        if (valValue instanceof Integer) {
            int valValue_ = (int) valValue;
            this.state = state_ = state_ | 0b10 /* add-active doPointee(VirtualFrame, int) */;
            return this.doPointee(frameValue, valValue_);
        }
        // Any other value, including null, is reported against the val child.
        throw new UnsupportedSpecializationException(this, new Node[] {this.val}, valValue);
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state;
        if ((state_ & 0b10) == 0b0 /* is-not-active doPointee(VirtualFrame, int) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    @SuppressWarnings("static-method")
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state;
        if ((state_ & 0b1) != 0) {
            return;
        }
        // Sets both bits, so compiled code can call doPointee without a prior interpreted run.
        this.state = state_ = state_ | 0b1 /* add-prepared doPointee(VirtualFrame, int) */ | 0b10 /* add-active doPointee(VirtualFrame, int) */;
    }

    private void resetAOT() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0b0 /* is-not-prepared doPointee(VirtualFrame, int) */) {
            return;
        }
        // Clears both bits; executeAndSpecialize sets the active bit again right after this
        // returns.
        this.state = 0;
    }

    /**
     * Only way to build the node, since the constructor is private.
     */
    public static LLVMFrameAddress create(LLVMExpressionNode val) {
        return new LLVMFrameAddressNodeGen(val);
    }

}
