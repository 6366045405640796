/*
 * Evaluates one child as a 32-bit int and passes it to the inherited doOp(int), with a single case
 * tracked in stateBits. The child is read with executeI32. A non-int result, or a call while doOp
 * is inactive, goes to executeAndSpecialize, which activates doOp for Integer values and throws
 * UnsupportedSpecializationException for anything else.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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

@GeneratedBy(LLVMExit.class)
public final class LLVMExitNodeGen extends LLVMExit implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode child0;
    /**
     * Bit 0 = AOT-prepared, bit 1 = doOp(int) active; unlike the other nodes, this field is not
     * volatile and no lock guards it.
     */
    @CompilationFinal private int stateBits;

    private LLVMExitNodeGen(LLVMExpressionNode child0) {
        this.child0 = child0;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.stateBits;
        int child0Value_;
        try {
            child0Value_ = this.child0.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (((state & 0b1)) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(child0Value_);
        } else if (((state & 0b10) != 0 /* is-active doOp(int) */)) {
            return doOp(child0Value_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }
    }

    /**
     * Takes no lock. An Integer activates bit 1 and runs doOp; any other value throws, reporting
     * the child node and the value.
     */
    private Object executeAndSpecialize(Object child0Value_) {
        if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
        }
        int state = this.stateBits;
        if (child0Value_ instanceof Integer) {
            int child0Value = (Integer) child0Value_;
            state = state | 0b10 /* add-active doOp(int) */;
            this.stateBits = state;
            return doOp(child0Value);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value_);
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        // With only one case, the cost is UNINITIALIZED until bit 1 is set and MONOMORPHIC after
        // that.
        if ((state & 0b10) == 0 /* is-not-active doOp(int) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // 0b11 marks the node as prepared and activates doOp(int) before it runs, so compiled code
        // needs no specialization.
        state = state | 0b11 /* add-active AOT and doOp(int) */;
        this.stateBits = state;
    }

    private void resetAOT() {
        int state = this.stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0;
    }

    public static LLVMExit create(LLVMExpressionNode child0) {
        return new LLVMExitNodeGen(child0);
    }
}
