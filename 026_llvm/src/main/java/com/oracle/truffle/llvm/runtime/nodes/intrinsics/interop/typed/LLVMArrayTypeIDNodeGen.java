/*
 * Builds an array type id from a base value and a length. doArray runs when the base is an
 * LLVMInteropType and the length a non-negative long, and doError handles every other pair, so
 * executeAndSpecialize never throws. The state_ bits are 0b1 for AOT preparation, 0b10 for doArray
 * and 0b100 for doError. executeGeneric picks executeLong, which reads the length unboxed through
 * executeI64, while doArray is the only active case. Otherwise it picks executeGeneric1, which
 * evaluates both children as objects and tries each active case in turn. A miss on either path
 * invalidates compiled code and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArrayTypeIDNode.class)
public final class LLVMArrayTypeIDNodeGen extends LLVMArrayTypeIDNode implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode base_;
    @Node.Child private LLVMExpressionNode len_;
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMArrayTypeIDNodeGen(LLVMExpressionNode base, LLVMExpressionNode len) {
        this.base_ = base;
        this.len_ = len;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // This test means the state holds 0b10 without 0b100. For example, 0b10 takes executeLong,
        // while 0b110 or the AOT value 0b111 take executeGeneric1.
        if ((state & 0b100) == 0 /* is-not-active doError(Object, Object) */ && (state & 0b110) != 0 /* is-active doArray(LLVMInteropType, long) || doError(Object, Object) */) {
            return executeLong(state, frameValue);
        }
        return executeGeneric1(state, frameValue);
    }

    private Object executeLong(int state, VirtualFrame frameValue) {
        Object baseValue = base_.executeGeneric(frameValue);
        long lenValue_;
        try {
            lenValue_ = this.len_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object len = ex.getResult();
            // A length that is not a long reaches executeAndSpecialize boxed, where it can only
            // match doError.
            return this.executeAndSpecialize(baseValue, len);
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(baseValue, lenValue_);
        }
        // executeLong is entered only with the doArray bit set, as the caller checks.
        assert (state & 0b10) != 0;
        if (baseValue instanceof LLVMInteropType) {
            LLVMInteropType base = (LLVMInteropType) baseValue;
            // A negative length, say -1, fails this guard and falls through to specializing again,
            // which turns on doError.
            if (lenValue_ >= 0L) {
                return doArray(base, lenValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue, lenValue_);
    }

    private Object executeGeneric1(int state, VirtualFrame frameValue) {
        Object baseValue = base_.executeGeneric(frameValue);
        Object lenValue = this.len_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(baseValue, lenValue);
        }
        if ((state & 0b10) != 0 /* is-active doArray(LLVMInteropType, long) */ && baseValue instanceof LLVMInteropType) {
            LLVMInteropType base = (LLVMInteropType) baseValue;
            if (lenValue instanceof Long) {
                long len = (long) lenValue;
                if (len >= 0L) {
                    return doArray(base, len);
                }
            }
        }
        // fallbackGuard stops doError from running on arguments that doArray accepts, so a node
        // with both bits still sends valid array requests to doArray.
        if ((state & 0b100) != 0 /* is-active doError(Object, Object) */ && fallbackGuard(baseValue, lenValue)) {
            return doError(baseValue, lenValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue, lenValue);
    }

    private Object executeAndSpecialize(Object baseValue, Object lenValue) {
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
        }
        int state = state_;
        if (baseValue instanceof LLVMInteropType) {
            LLVMInteropType base = (LLVMInteropType) baseValue;
            if (lenValue instanceof Long) {
                long len = (long) lenValue;
                if (len >= 0L) {
                    this.state_ = state = state | 0b10 /* add-active doArray(LLVMInteropType, long) */;
                    return doArray(base, len);
                }
            }
        }
        // Reached for anything doArray rejects, such as a base that is not a type or a negative
        // length; doError catches all of these, so no exception is thrown here.
        this.state_ = state = state | 0b100 /* add-active doError(Object, Object) */;
        return doError(baseValue, lenValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b110) == 0 /* is-not-active doArray(LLVMInteropType, long) || doError(Object, Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Both cases are turned on ahead of time, which also routes executeGeneric to
        // executeGeneric1.
        this.state_ = state = state | 0b111 /* add-active AOT, doArray(LLVMInteropType, long), doError(Object, Object) */;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.state_ = 0;
    }

    // True when the doArray specialization does not apply.
    private static boolean fallbackGuard(Object baseValue, Object lenValue) {
        // These checks match the doArray guards one for one: a type base, a boxed long, and a
        // non-negative value.
        if (baseValue instanceof LLVMInteropType && lenValue instanceof Long) {
            long len = (long) lenValue;
            if (len >= 0L) {
                return false;
            }
        }
        return true;
    }

    public static LLVMArrayTypeIDNode create(LLVMExpressionNode base, LLVMExpressionNode len) {
        return new LLVMArrayTypeIDNodeGen(base, len);
    }
}
