/*
 * Runs an operation on an arbitrary first argument and an int second argument, together with a
 * string-reading helper node, by calling doOp. executeGeneric evaluates both children and calls
 * doOp directly once bit 0b10 is set. Otherwise it falls back to executeAndSpecialize, which takes
 * the node lock, creates the helper, marks doOp active and calls it. prepareForAOT builds and
 * prepares the helper ahead of time, and a later interpreted run clears that preparation.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDLOpen.class)
public final class LLVMDLOpenNodeGen extends LLVMDLOpen implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode child0_;
    @Node.Child private LLVMExpressionNode child1_;
    /**
     * Stays null until the node is specialized or prepared ahead of time, and is passed to doOp on
     * each call.
     */
    @Node.Child private LLVMReadStringNode readStr_;
    /**
     * Bit 0b1 means prepared ahead of time, and bit 0b10 means doOp is active. It is written under
     * the node lock and read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;

    private LLVMDLOpenNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = child0_.executeGeneric(frameValue);
        int child1Value_;
        try {
            // If the second child does not produce an int, the value it produced goes to
            // executeAndSpecialize, which rejects anything that is not an Integer.
            child1Value_ = child1_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(child0Value_, ex.getResult());
        }
        // In the interpreter, a prepared node goes through executeAndSpecialize once, which resets
        // the state to 0 and then sets it back to 0b10.
        if (CompilerDirectives.inInterpreter() && (state_0 & 1) != 0) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        if ((state_0 & 0b10) != 0  /* is-active doOp(Object, int, LLVMReadStringNode) */) {
            return doOp(child0Value_, child1Value_, this.readStr_);
        }
        // Invalidates compiled code before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    private Object executeAndSpecialize(Object child0Value, Object child1Value) {
        // The lock covers the state change and the insertion of the helper. It is released before
        // doOp, and hasLock keeps the finally block from releasing it a second time.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (!(child1Value instanceof Integer)) {
                // The first argument is never checked, so the only cause of failure is a second
                // argument that is not an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
            }
            int child1Value_ = (int) child1Value;
            // Each call here inserts a new helper and replaces any earlier one, including one
            // created by prepareForAOT.
            this.readStr_ = this.insert(LLVMReadStringNodeGen.create());
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(Object, int, LLVMReadStringNode) */;
            lock.unlock();
            hasLock = false;
            return doOp(child0Value, child1Value_, this.readStr_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active doOp(Object, int, LLVMReadStringNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-compiled-aot-prepared */) {
            return;
        }
        this.readStr_ = this.insert(LLVMReadStringNodeGen.create());

        // Under assertions, checks that the new helper does not lead back to itself through
        // recursion.
        assert NodeUtil.assertRecursion(this.readStr_, 1);

        ((GenerateAOT.Provider) this.readStr_).prepareForAOT(language, root);

        this.state_0_ = state_0 = state_0 | 0b11 /* is-compiled-aot-prepared, add-active doOp(Object, int, LLVMReadStringNode) */;

    }

    /**
     * Clears only the state. The helper stays in place until executeAndSpecialize replaces it.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-compiled-aot-prepared */) {
            return;
        }
        this.state_0_ = 0;
    }

    public static LLVMDLOpen create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMDLOpenNodeGen(child0, child1);
    }

}
