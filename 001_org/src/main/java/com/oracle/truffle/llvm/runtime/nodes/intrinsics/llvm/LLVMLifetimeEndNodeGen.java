/*
 * Passes a long size and an arbitrary expected value, evaluated in that order, to the inherited
 * doI1 and returns its result. The int state_0_ is shared by every path: bit 0b10 enables the
 * direct call to doI1, and bit 0b1 marks a state preset by prepareForAOT. The first interpreted
 * run discards that preset state through resetAOT_ before specializing from the real size. A size
 * child that does not return a long leads to UnsupportedSpecializationException, naming both
 * children and their values.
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

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMLifetimeEnd.class)
public final class LLVMLifetimeEndNodeGen extends LLVMLifetimeEnd implements GenerateAOT.Provider {

    /**
     * The children run once per execution, sizeNode_ first, and that order is kept on both the
     * typed path and the exception path.
     */
    @Child private LLVMExpressionNode sizeNode_;
    @Child private LLVMExpressionNode expectedNode_;

    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMLifetimeEndNodeGen(LLVMExpressionNode size, LLVMExpressionNode expected) {
        this.sizeNode_ = size;
        this.expectedNode_ = expected;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = this.state_0_;
        long sizeNodeValue_;
        try {
            sizeNodeValue_ = this.sizeNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object expectedNodeValue_ = this.expectedNode_.executeGeneric(frameValue);
            return this.executeAndSpecialize(ex.getResult(), expectedNodeValue_);
        }
        Object expectedNodeValue_ = this.expectedNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return this.executeAndSpecialize(sizeNodeValue_, expectedNodeValue_);
        }
        // Fast path: in compiled code with state 0b10 or 0b11, the call to doI1 is all that
        // remains.
        if ((state_0 & 0b10) != 0 /* is-state_0 doI1(long, Object) */) {
            return doI1(sizeNodeValue_, expectedNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(sizeNodeValue_, expectedNodeValue_);
    }

    /**
     * Shared by the normal and exception paths, hence the boxed arguments; a Long size turns on
     * 0b10 and calls doI1, and any other type throws.
     */
    private Object executeAndSpecialize(Object sizeValue, Object expectedValue) {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* is-active aot */) {
            this.resetAOT_();
            state_0 = this.state_0_;
        }
        if (sizeValue instanceof Long) {
            long sizeValue_ = (long) sizeValue;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doI1(long, Object) */;
            return doI1(sizeValue_, expectedValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.sizeNode_, this.expectedNode_}, sizeValue, expectedValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Sets both bits so the node can be compiled before it has run; the early return keeps a
        // second call from changing anything.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state_0_ & 0b1) != 0 /* is-active aot */) {
            return;
        }
        this.state_0_ |= 0b10 /* add-state_0 doI1(long, Object) */;
        this.state_0_ |= 0b1 /* set-active aot */;
    }

    private void resetAOT_() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.state_0_ = 0;
    }

    @NeverDefault
    public static LLVMLifetimeEnd create(LLVMExpressionNode size, LLVMExpressionNode expected) {
        return new LLVMLifetimeEndNodeGen(size, expected);
    }
}
