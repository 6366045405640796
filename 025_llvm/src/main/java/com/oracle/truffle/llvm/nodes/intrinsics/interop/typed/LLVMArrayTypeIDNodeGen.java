/*
 * Computes an array type from an element type and a length, sending inputs to doArray when the
 * base is an LLVMInteropType and the length is a non-negative long, and to doError otherwise. The
 * int state_ records which of the two cases have been seen: bit 0b1 for doArray and bit 0b10 for
 * doError. executeGeneric reads state_ and picks a path that tests only the recorded cases. Any
 * miss leaves compiled code and goes through executeAndSpecialize, which sets the matching bit and
 * runs that case. getCost reports the same bits as a node cost.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMArrayTypeIDNode.class)
public final class LLVMArrayTypeIDNodeGen extends LLVMArrayTypeIDNode {

    /**
     * Child expressions for the element type and the length; each execution evaluates both of
     * them, base first.
     */
    @Child private LLVMExpressionNode base_;
    @Child private LLVMExpressionNode len_;
    /**
     * Bit set of the cases seen so far. Bits are only ever added, and each addition is preceded by
     * an invalidation of compiled code.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMArrayTypeIDNodeGen(LLVMExpressionNode base, LLVMExpressionNode len) {
        this.base_ = base;
        this.len_ = len;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // The long path applies only when state_ is exactly 0b1. With state 0b1, (0b1 & 0b10) == 0
        // and the state is nonzero, so the long path runs. States 0, 0b10 and 0b11 take the
        // generic path, where 0 matches nothing and goes straight to specialization.
        if ((state & 0b10) == 0  /* only-active doArray(LLVMInteropType, long) */ && state != 0 /* is-not uninitialized */) {
            return executeGeneric_long0(frameValue, state);
        }
        return executeGeneric_generic1(frameValue, state);
    }

    private Object executeGeneric_long0(VirtualFrame frameValue, int state) {
        Object baseValue_ = this.base_.executeGeneric(frameValue);
        long lenValue_;
        try {
            // Asks the length child for a primitive long to avoid boxing. If it yields something
            // else, the value carried by the exception goes to specialization, which adds doError
            // unless that value is a non-negative Long.
            lenValue_ = this.len_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, ex.getResult());
        }
        assert (state & 0b1) != 0 /* is-active doArray(LLVMInteropType, long) */;
        if (baseValue_ instanceof LLVMInteropType) {
            LLVMInteropType baseValue__ = (LLVMInteropType) baseValue_;
            if (lenValue_ >= 0L) {
                return doArray(baseValue__, lenValue_);
            }
        }
        // A negative length or a base that is not an LLVMInteropType lands here. For example,
        // length -1 adds the doError bit, making the state 0b11, so later calls use the generic
        // path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, lenValue_);
    }

    private Object executeGeneric_generic1(VirtualFrame frameValue, int state) {
        Object baseValue_ = this.base_.executeGeneric(frameValue);
        Object lenValue_ = this.len_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doArray(LLVMInteropType, long) */) {
            if (baseValue_ instanceof LLVMInteropType) {
                LLVMInteropType baseValue__ = (LLVMInteropType) baseValue_;
                if (lenValue_ instanceof Long) {
                    long lenValue__ = (long) lenValue_;
                    if (lenValue__ >= 0L) {
                        return doArray(baseValue__, lenValue__);
                    }
                }
            }
        }
        if ((state & 0b10) != 0 /* is-active doError(Object, Object) */) {
            // fallbackGuard_ is the exact negation of the doArray guard, so doError runs only for
            // inputs that doArray would reject, even when both bits are set.
            if (fallbackGuard_(baseValue_, lenValue_)) {
                return doError(baseValue_, lenValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, lenValue_);
    }

    /**
     * Runs in the interpreter after invalidation and takes no lock. It tries doArray first and
     * uses doError as the catch-all, so no input is left unmatched.
     */
    private Object executeAndSpecialize(Object baseValue, Object lenValue) {
        int state = state_;
        if (baseValue instanceof LLVMInteropType) {
            LLVMInteropType baseValue_ = (LLVMInteropType) baseValue;
            if (lenValue instanceof Long) {
                long lenValue_ = (long) lenValue;
                if (lenValue_ >= 0L) {
                    this.state_ = state = state | 0b1 /* add-active doArray(LLVMInteropType, long) */;
                    return doArray(baseValue_, lenValue_);
                }
            }
        }
        this.state_ = state = state | 0b10 /* add-active doError(Object, Object) */;
        return doError(baseValue, lenValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-state_ 0b0 == uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when a single bit
            // is set. Thus 0b1 and 0b10 are monomorphic, while 0b11 gives 0b10 and is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard_(Object baseValue, Object lenValue) {
        if (baseValue instanceof LLVMInteropType && lenValue instanceof Long) {
            long lenValue_ = (long) lenValue;
            if (lenValue_ >= 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the two child expressions; the new node starts uninitialized with state_ 0.
     */
    public static LLVMArrayTypeIDNode create(LLVMExpressionNode base, LLVMExpressionNode len) {
        return new LLVMArrayTypeIDNodeGen(base, len);
    }

}
