/*
 * Runs the ternary operator of a debugger expression, choosing a branch from the value of the
 * condition child. The int field `state` is a bit set: bit 0 marks AOT preparation, and bits 1 to
 * 4 mark the boolean, int, long and fallback cases as seen. The execute methods read `state` once
 * and take a fast path for the cases already marked. A value of a kind not yet marked goes to
 * `executeAndSpecialize`, which sets its bit and runs it. Bits are only added, except when the AOT
 * bit is cleared, which zeroes the whole set.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DebugExprTernaryNode.class)
public final class DebugExprTernaryNodeGen extends DebugExprTernaryNode implements GenerateAOT.Provider {

    /**
     * The node that yields the condition; `executeGeneric` evaluates it, while `executeWithTarget`
     * takes the condition value already computed by the caller.
     */
    @Node.Child private LLVMExpressionNode condition;

    /**
     * Bit 0 is AOT, 0b10 boolean, 0b100 int, 0b1000 long and 0b10000 fallback. It is
     * compilation-final, so compiled code treats the current bits as constants and must be
     * invalidated before they change.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private DebugExprTernaryNodeGen(LLVMExpressionNode thenNode, LLVMExpressionNode elseNode, LLVMExpressionNode condition) {
        super(thenNode, elseNode);
        this.condition = condition;
    }

    @Override
    public Object executeWithTarget(VirtualFrame frameValue, Object conditionValue) {
        int state_0 = state;
        // While the AOT bit is set, the first run in the interpreter goes through
        // `executeAndSpecialize`, which clears the all-bits-set AOT state before recording the
        // real case.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue, conditionValue);
        } else {
            if ((state_0 & 0b10) != 0 /* is-active doTernary(VirtualFrame, boolean) */ && conditionValue instanceof Boolean) {
                boolean conditionValue_ = (boolean) conditionValue;
                return doTernary(frameValue, conditionValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doTernary(VirtualFrame, int) */ && conditionValue instanceof Integer) {
                int conditionValue_ = (int) conditionValue;
                return doTernary(frameValue, conditionValue_);
            } else if ((state_0 & 0b1000) != 0 /* is-active doTernary(VirtualFrame, long) */ && conditionValue instanceof Long) {
                long conditionValue_ = (long) conditionValue;
                return doTernary(frameValue, conditionValue_);
            } else if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard(state_0, conditionValue)) {
                return doError(conditionValue);
            } else {
                // The condition produced a kind of value with no bit set yet, so compiled code
                // built on the old `state` is dropped before `state` changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, conditionValue);
            }
        }
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state;
        // Masking bits 2 to 4 to zero and requiring some case bit means only the boolean case is
        // marked. For example, 0b00010 takes this path, but 0b00110 matches none of the three
        // single-case tests and goes to `executeGenericGeneric`.
        if ((state_0 & 0b11100) == 0 /* only-active doTernary(VirtualFrame, boolean) */ && (state_0 & 0b11110) != 0 /* any specialization active */) {
            return executeGenericBoolean(state_0, frameValue);
        } else if ((state_0 & 0b11010) == 0 /* only-active doTernary(VirtualFrame, int) */ && (state_0 & 0b11110) != 0 /* any specialization active */) {
            return executeGenericInt(state_0, frameValue);
        } else if ((state_0 & 0b10110) == 0 /* only-active doTernary(VirtualFrame, long) */ && (state_0 & 0b11110) != 0 /* any specialization active */) {
            return executeGenericLong(state_0, frameValue);
        } else {
            return executeGenericGeneric(state_0, frameValue);
        }
    }

    private Object executeGenericBoolean(int state_0, VirtualFrame frameValue) {
        boolean conditionValue_;
        try {
            // Asking the child for a primitive boolean avoids boxing; if the child returns some
            // other kind, the exception carries that value, which is then used to mark its case.
            conditionValue_ = this.condition.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(frameValue, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return this.executeAndSpecialize(frameValue, conditionValue_);
        } else {
            assert (state_0 & 0b10) != 0 /* is-active doTernary(VirtualFrame, boolean) */;
            return this.doTernary(frameValue, conditionValue_);
        }
    }

    private Object executeGenericInt(int state_0, VirtualFrame frameValue) {
        int conditionValue_;
        try {
            // Like the boolean path, but reads an int; a non-int result from the child goes into
            // respecialization through the exception's result.
            conditionValue_ = this.condition.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(frameValue, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return this.executeAndSpecialize(frameValue, conditionValue_);
        } else {
            assert (state_0 & 0b100) != 0 /* is-active doTernary(VirtualFrame, int) */;
            return this.doTernary(frameValue, conditionValue_);
        }
    }

    private Object executeGenericLong(int state_0, VirtualFrame frameValue) {
        long conditionValue_;
        try {
            // Like the boolean path, but reads a long; a non-long result from the child goes into
            // respecialization through the exception's result.
            conditionValue_ = this.condition.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(frameValue, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return this.executeAndSpecialize(frameValue, conditionValue_);
        } else {
            assert (state_0 & 0b1000) != 0 /* is-active doTernary(VirtualFrame, long) */;
            return this.doTernary(frameValue, conditionValue_);
        }
    }

    private Object executeGenericGeneric(int state_0, VirtualFrame frameValue) {
        // Taken when several cases are marked, or none, or the AOT bits are all set. The boxed
        // value is tested against each marked case in the same order as in `executeWithTarget`.
        Object conditionValue_ = this.condition.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return this.executeAndSpecialize(frameValue, conditionValue_);
        } else {
            if ((state_0 & 0b10) != 0 /* is-active doTernary(VirtualFrame, boolean) */ && conditionValue_ instanceof Boolean) {
                boolean conditionValue__ = (boolean) conditionValue_;
                return this.doTernary(frameValue, conditionValue__);
            } else if ((state_0 & 0b100) != 0 /* is-active doTernary(VirtualFrame, int) */ && conditionValue_ instanceof Integer) {
                int conditionValue__ = (int) conditionValue_;
                return this.doTernary(frameValue, conditionValue__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doTernary(VirtualFrame, long) */ && conditionValue_ instanceof Long) {
                long conditionValue__ = (long) conditionValue_;
                return this.doTernary(frameValue, conditionValue__);
            } else if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard(state_0, conditionValue_)) {
                return this.doError(conditionValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, conditionValue_);
            }
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object conditionValue) {
        int state_0 = state;
        // A prepared AOT state has every bit set, so it is cleared to zero first; otherwise the
        // new bit would add nothing and every case would stay marked.
        if ((state_0 & 0b1) != 0) {
            this.resetAOT();
        }
        // `state` is read again because `resetAOT` may have just cleared it. The condition's type
        // picks which bit to add, and anything that is not Boolean, Integer or Long marks the
        // fallback and reaches `doError`.
        int stateOriginal = state;
        if (conditionValue instanceof Boolean) {
            boolean conditionValue_ = (boolean) conditionValue;
            state = state_0 = stateOriginal | 0b10;
            return doTernary(frameValue, conditionValue_);
        } else if (conditionValue instanceof Integer) {
            int conditionValue_ = (int) conditionValue;
            state = state_0 = stateOriginal | 0b100;
            return doTernary(frameValue, conditionValue_);
        } else if (conditionValue instanceof Long) {
            long conditionValue_ = (long) conditionValue;
            state = state_0 = stateOriginal | 0b1000;
            return doTernary(frameValue, conditionValue_);
        } else {
            state = state_0 = stateOriginal | 0b10000;
            return doError(conditionValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state;
        // With no case bits set, the node has not run yet. With exactly one bit set, `x & (x - 1)`
        // is zero: for 0b00100 it is 0b00100 & 0b00011 = 0. For 0b00110 it gives 0b00100, so the
        // node counts as polymorphic.
        if ((state_0 & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Unless the node cannot be adopted, the caller must hold the tree lock, because this
        // method writes `state` outside normal execution.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state;
        if ((state_0 & 0b1) != 0) {
            return;
        }
        // Setting all five bits marks every case at once, so code can be prepared before any value
        // is seen. The first interpreted run then resets it through the AOT bit.
        state = state_0 = state_0 | 0b11111;
    }

    private void resetAOT() {
        int state_0 = state;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        state = state_0 = 0;
    }

    /**
     * Returns false for a Boolean, Integer or Long whose own case is not yet marked. Such a value
     * goes to `executeAndSpecialize` to get its bit instead of being treated as an error. For
     * example, with only the boolean bit set, an Integer gives false here.
     */
    private static boolean fallbackGuard(int state, Object conditionValue) {
        if ((state & 0b10) == 0 && conditionValue instanceof Boolean) {
            return false;
        } else if ((state & 0b100) == 0 && conditionValue instanceof Integer) {
            return false;
        } else if ((state & 0b1000) == 0 && conditionValue instanceof Long) {
            return false;
        }
        return true;
    }

    /**
     * Factory used in place of the private constructor; the condition is the last argument.
     */
    public static DebugExprTernaryNode create(LLVMExpressionNode thenNode, LLVMExpressionNode elseNode, LLVMExpressionNode condition) {
        return new DebugExprTernaryNodeGen(thenNode, elseNode, condition);
    }
}
