/*
 * Reads a condition child as a boolean and passes it to doOp, the only path. Bit 1 of state marks
 * doOp active and bit 0 marks AOT preparation; prepareForAOT sets both, and resetAOT_ clears them
 * on the first interpreted run. A condition that does not arrive as a boolean goes to
 * executeAndSpecialize, which accepts only a Boolean.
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

@GeneratedBy(LLVMAssume.class)
public final class LLVMAssumeNodeGen extends LLVMAssume implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode condNode_;
    @CompilationFinal private int state;

    private LLVMAssumeNodeGen(LLVMExpressionNode cond) {
        this.condNode_ = cond;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state;
        boolean condBoolean;
        try {
            // The child is asked directly for a boolean. If it yields another value, the exception
            // carries that value to the slow path.
            condBoolean = this.condNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT-prepared */) {
            // Boxes the boolean, which executeAndSpecialize unboxes again after discarding the
            // preset state.
            return executeAndSpecialize(condBoolean);
        }
        if ((state_0 & 0b10) != 0 /* is-active doOp(boolean) */) {
            return doOp(condBoolean);
        }
        // Reached only before doOp becomes active; compiled code is invalidated before the bit is
        // set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(condBoolean);
    }

    private Object executeAndSpecialize(Object condValue) {
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            this.resetAOT_();
        }
        int state_0 = this.state;
        {
            if (condValue instanceof Boolean) {
                boolean condBoolean = (boolean) condValue;
                this.state = state_0 = state_0 | 0b10 /* add-active doOp(boolean) */;
                return doOp(condBoolean);
            }
        }
        // Thrown for any non-Boolean result, for example one carried by an
        // UnexpectedResultException.
        throw new UnsupportedSpecializationException(this, new Node[] {this.condNode_}, condValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state;
        if ((state_0 & 0b10) == 0 /* is-not-active doOp(boolean) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // With one path, an active bit always means monomorphic.
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state;
        if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // 0b11 marks both AOT preparation and doOp, so compiled code takes doOp without
        // deoptimizing.
        this.state = state_0 = state_0 | 0b11 /* add-active AOT-prepared | doOp(boolean) */;
    }

    private void resetAOT_() {
        int state_0 = this.state;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        this.state = 0;
    }

    public static LLVMAssume create(LLVMExpressionNode cond) {
        return new LLVMAssumeNodeGen(cond);
    }

}
