/*
 * Evaluates a size child as a long and an expected child as any object, then returns the result of
 * the inherited doI1, boxed. Bit 0b1 of the state field marks ahead-of-time preparation, and bit
 * 0b10 marks the long-size specialization as active. executeGeneric calls doI1 directly only when
 * bit 0b10 is set. Otherwise it goes through executeAndSpecialize, which sets that bit or rejects
 * a size that is not a Long. prepareForAOT presets both bits, and the first interpreted call
 * afterwards clears the preset and sets bit 0b10 again from the real inputs.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInvariantEnd.class)
public final class LLVMInvariantEndNodeGen extends LLVMInvariantEnd implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode size_;
    /**
     * Evaluated generically, so any value reaches doI1 as the second argument.
     */
    @Child private LLVMExpressionNode expected_;

    @CompilationFinal private int state_0_;

    private LLVMInvariantEndNodeGen(LLVMExpressionNode size, LLVMExpressionNode expected) {
        this.size_ = size;
        this.expected_ = expected;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        long sizeValue_;
        try {
            sizeValue_ = this.size_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object expectedValue = this.expected_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), expectedValue);
        }
        Object expectedValue_ = this.expected_.executeGeneric(frameValue);
        // An ahead-of-time preset is discarded on the first interpreted call, so the state
        // reflects the actual inputs.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(sizeValue_, expectedValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 I1 */) {
            return this.doI1(sizeValue_, expectedValue_);
        }
        // Compiled code treats the state as constant, so it is invalidated before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sizeValue_, expectedValue_);
    }

    /**
     * Example: from state 0 with size 16L, the state becomes 0b10 and doI1 runs. From state 0b11
     * it is first reset to 0 and also ends at 0b10. A size that is not a Long throws
     * UnsupportedSpecializationException naming both children.
     */
    private Object executeAndSpecialize(Object sizeValue, Object expectedValue) {
        if ((state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (sizeValue instanceof Long) {
            long sizeValue_ = (long) sizeValue;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 I1(long size) */;
            return this.doI1(sizeValue_, expectedValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.size_, this.expected_}, sizeValue, expectedValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // The node reports UNINITIALIZED until bit 0b10 is set and MONOMORPHIC after that, since
        // there is a single specialization.
        if ((state_0 & 0b10) == 0 /* is-not-active I1(long size) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held once the node can be adopted. The method returns early if bit
        // 0b1 is already set, so repeated calls change nothing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
            return;
        }
        this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared and I1 */;
    }

    /**
     * Sets every bit to zero, so the next specialization starts from an empty state.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) { /* is-not-active AOT-prepared */
            return;
        }
        this.state_0_ = 0;
    }

    public static LLVMInvariantEnd create(LLVMExpressionNode size, LLVMExpressionNode expected) {
        return new LLVMInvariantEndNodeGen(size, expected);
    }

}
