/*
 * Evaluates an i32 child expression and passes the current frame together with that int to the
 * inherited doPointee, whose LLVMPointer result is returned as an Object. One compilation-final
 * int holds the state: 0b10 marks doPointee as active, and 0b1 marks preparation by prepareForAOT.
 * executeAndSpecialize sets the flag, rejects operands that are not Integer, and drops the
 * prepared state on first interpreter use.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Single-specialization node; only executeGeneric is overridden here, so callers get the pointer
 * as an Object.
 */
@GeneratedBy(LLVMFrameAddress.class)
public final class LLVMFrameAddressNodeGen extends LLVMFrameAddress implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode val_;

    /**
     * Flags: 0 means unspecialized, 0b10 means doPointee is active, and 0b11 means prepared for
     * AOT.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMFrameAddressNodeGen(LLVMExpressionNode val) {
        this.val_ = val;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state_;
        int valValue_;
        try {
            // The child must yield an int; otherwise its boxed result arrives through
            // UnexpectedResultException.
            valValue_ = this.val_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The frame is passed along with the operand because doPointee takes both.
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(frameValue, valValue_);
        } else if ((state_ & 0b10) != 0 /* is-active doPointee(VirtualFrame, int) */) {
            return this.doPointee(frameValue, valValue_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valValue_);
        }
    }

    /**
     * Returns an LLVMPointer, which executeGeneric hands back as an Object.
     */
    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object valValue) {
        int state_ = this.state_;
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
            state_ = this.state_;
        }
        // Only an Integer operand is accepted; anything else ends in
        // UnsupportedSpecializationException.
        if (valValue instanceof Integer) {
            int valValue_ = (int) valValue;
            this.state_ = state_ = state_ | 0b10 /* add-active doPointee(VirtualFrame, int) */;
            return this.doPointee(frameValue, valValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.val_}, valValue);
    }

    /**
     * Sets the flags from 0 to 0b11 without executing the node; a second call returns early.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state_ & 0b1) != 0) /* is-active AOT */ {
            return;
        }
        this.state_ = state_ = state_ | 0b10 /* add-active doPointee(VirtualFrame, int) */;
        this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
    }

    /**
     * Resets 0b11 to 0 so that executeAndSpecialize can then set just 0b10.
     */
    private void resetAOT() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.state_ = state_ = 0;
    }

    /**
     * The only way to create the node, since the constructor is private.
     */
    @NeverDefault
    public static LLVMFrameAddress create(LLVMExpressionNode val) {
        return new LLVMFrameAddressNodeGen(val);
    }

}
