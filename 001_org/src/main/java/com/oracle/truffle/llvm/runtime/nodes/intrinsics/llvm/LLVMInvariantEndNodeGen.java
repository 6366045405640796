/*
 * Evaluates a long size child and a generic expected child, always in that order, and passes both
 * to the inherited doI1. state_0_ holds two flags: 0b10 enables doI1, and 0b1 marks a state preset
 * by prepareForAOT. Once 0b10 is set, executeGeneric calls doI1 directly. Before that, or when
 * sizeNode_ yields a non-long, it leaves compiled code and lets executeAndSpecialize set the flag
 * or throw UnsupportedSpecializationException.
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

@GeneratedBy(LLVMInvariantEnd.class)
public final class LLVMInvariantEndNodeGen extends LLVMInvariantEnd implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode sizeNode_;
    @Child private LLVMExpressionNode expectedNode_;

    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMInvariantEndNodeGen(LLVMExpressionNode size, LLVMExpressionNode expected) {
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
        // Only interpreted runs of an AOT-prepared node come here: resetAOT_ clears 0b11 to 0, and
        // the Long check sets it back to 0b10.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return this.executeAndSpecialize(sizeNodeValue_, expectedNodeValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 doI1(long, Object) */) {
            return doI1(sizeNodeValue_, expectedNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(sizeNodeValue_, expectedNodeValue_);
    }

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
        // Presets the doI1 flag without running the node. It returns early if the node is already
        // prepared, and asserts that the AST lock is held when the node can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state_0_ & 0b1) != 0 /* is-active aot */) {
            return;
        }
        this.state_0_ |= 0b10 /* add-state_0 doI1(long, Object) */;
        this.state_0_ |= 0b1 /* set-active aot */;
    }

    private void resetAOT_() {
        // A node specialized by normal execution has bit 0b1 clear and keeps its state here.
        if ((this.state_0_ & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.state_0_ = 0;
    }

    @NeverDefault
    public static LLVMInvariantEnd create(LLVMExpressionNode size, LLVMExpressionNode expected) {
        return new LLVMInvariantEndNodeGen(size, expected);
    }
}
