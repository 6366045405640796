/*
 * Evaluates two child expressions, one as any object and one as a boolean, and passes both to the
 * inherited doI64, which produces the node's long result. One int field records the node's state:
 * bit 0b1 marks ahead-of-time preparation, and bit 0b10 marks the boolean specialization as
 * active. Both execute methods call doI64 directly once bit 0b10 is set. Otherwise they fall back
 * to executeAndSpecialize, which sets that bit or rejects a non-boolean second value.
 * prepareForAOT presets both bits, and the first interpreted run afterwards clears that preset and
 * rebuilds the state.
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

@GeneratedBy(LLVMI64ObjectSize.class)
public final class LLVMI64ObjectSizeNodeGen extends LLVMI64ObjectSize implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child0_;
    @Child private LLVMExpressionNode child1_;

    /**
     * Compiled code reads these bits as a constant. The value 0 means nothing is set up yet, 0b10
     * means the boolean path is active, and 0b11 means prepared ahead of time with that path
     * preset.
     */
    @CompilationFinal private int state_0_;

    private LLVMI64ObjectSizeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = this.child0_.executeGeneric(frameValue);
        boolean child1Value_;
        try {
            child1Value_ = this.child1_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(child0Value_, ex.getResult());
        }
        // In the interpreter an ahead-of-time preset is dropped on first use, so the state is
        // rebuilt from the values actually seen.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 I64 */) {
            return this.doI64(child0Value_, child1Value_);
        }
        // The state field is constant to compiled code, so that code must be invalidated before
        // executeAndSpecialize changes the field.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    @Override
    public long executeI64(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = this.child0_.executeGeneric(frameValue);
        boolean child1Value_;
        try {
            child1Value_ = this.child1_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(child0Value_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 I64 */) {
            return this.doI64(child0Value_, child1Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Example: from state 0 with a second value of true, the state becomes 0b10 and doI64 runs.
     * From state 0b11 it is first reset to 0 and then also ends at 0b10. A non-Boolean second
     * value throws, naming both children.
     */
    private long executeAndSpecialize(Object child0Value, Object child1Value) {
        if ((state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (child1Value instanceof Boolean) {
            boolean child1Value_ = (boolean) child1Value;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 I64(boolean child1) */;
            return this.doI64(child0Value, child1Value_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active I64(boolean child1) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held once the node can be adopted. Calling this again after bit 0b1
        // is set changes nothing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
            return;
        }
        this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared and I64 */;
    }

    /**
     * Clears every bit, including the preset specialization, so executeAndSpecialize starts again
     * from 0.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) { /* is-not-active AOT-prepared */
            return;
        }
        this.state_0_ = 0;
    }

    public static LLVMI64ObjectSize create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMI64ObjectSizeNodeGen(child0, child1);
    }

}
