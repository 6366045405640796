/*
 * Hands a base value and an offset to longIncrement or intIncrement, choosing by the runtime type
 * of the offset. A nested node adds an int or long offset to a pointer or to a virtual allocation
 * address. Each node keeps a bitmask state_ with one bit per handler seen so far. Execute paths
 * test those bits and call the matching handler, and any value not yet covered drops to
 * executeAndSpecialize, which sets the bit for the first matching type and runs that handler. Bits
 * are only ever added, so a node moves from uninitialized to monomorphic to polymorphic, as
 * getCost reports.
 */
package com.oracle.truffle.llvm.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMGetElementPtrNode.class)
public final class LLVMGetElementPtrNodeGen extends LLVMGetElementPtrNode {

    /**
     * Fixed at creation; getTypeWidth is its only reader in this class.
     */
    private final long typeWidth;
    @Child private LLVMExpressionNode child0_;
    @Child private LLVMExpressionNode child1_;
    /**
     * Bit 0b1 is longIncrement(Object, long), 0b10 is longIncrement(Object, LLVMNativePointer) and
     * 0b100 is intIncrement(Object, int); 0 means nothing has run yet.
     */
    @CompilationFinal private int state_;

    private LLVMGetElementPtrNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, long typeWidth) {
        this.typeWidth = typeWidth;
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    public long getTypeWidth() {
        return typeWidth;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // The base operand is always evaluated first and generically, so it runs exactly once per
        // execution even when the offset forces specialization.
        Object child0Value_ = child0_.executeGeneric(frameValue);
        // Fast path when only the long handler is active: state 0b1 gives 0b1 & 0b110 = 0.
        // executeI64 reads the offset unboxed. If the child yields another type, the exception
        // carries the actual value, and that value goes to specialization without evaluating the
        // child again.
        if ((state & 0b110) == 0 /* only-active longIncrement(Object, long) */ && state != 0) {
            try {
                long child1Value_ = child1_.executeI64(frameValue);
                assert (state & 0b1) != 0;
                return longIncrement(child0Value_, child1Value_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
        }
        // The same idea for the int-only state 0b100, since 0b100 & 0b11 = 0. For example, after
        // an Integer 3 sets state to 0b100, a later Long 5 makes executeI32 throw and
        // specialization adds 0b1. state becomes 0b101, and from then on neither fast path matches
        // and the generic block below is used.
        if ((state & 0b11) == 0 /* only-active intIncrement(Object, int) */ && state != 0) {
            try {
                int child1Value_ = child1_.executeI32(frameValue);
                assert (state & 0b100) != 0;
                return intIncrement(child0Value_, child1Value_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
        }
        {
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // Active handlers are checked in the order long, native pointer, int. A value whose
            // bit is not yet set, or any value while state is 0, falls through to specialization.
            if (state != 0 /* is-active longIncrement(Object, long) || longIncrement(Object, LLVMNativePointer) || intIncrement(Object, int) */) {
                if ((state & 0b1) != 0 /* is-active longIncrement(Object, long) */ && child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return longIncrement(child0Value_, child1Value__);
                }
                if ((state & 0b10) != 0 /* is-active longIncrement(Object, LLVMNativePointer) */ && LLVMTypes.isNativePointer(child1Value_)) {
                    LLVMNativePointer child1Value__ = LLVMTypes.asNativePointer(child1Value_);
                    return longIncrement(child0Value_, child1Value__);
                }
                if ((state & 0b100) != 0 /* is-active intIncrement(Object, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return intIncrement(child0Value_, child1Value__);
                }
            }
            // Compiled code is left and invalidated before state_ changes, so it is rebuilt with
            // the new bit taken into account.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }
    }

    /**
     * Picks the first matching handler in the order Long, native pointer, Integer, adds its bit
     * and calls it. Earlier bits are kept, so handlers accumulate. Any other offset type raises
     * UnsupportedSpecializationException naming both child nodes and both values.
     */
    private Object executeAndSpecialize(Object child0Value, Object child1Value) {
        int state = state_;
        {
            if (child1Value instanceof Long) {
                long child1Value_ = (long) child1Value;
                state_ = state = state | 0b1 /* add-active longIncrement(Object, long) */;
                return longIncrement(child0Value, child1Value_);
            }
            if (LLVMTypes.isNativePointer(child1Value)) {
                LLVMNativePointer child1Value_ = LLVMTypes.asNativePointer(child1Value);
                state_ = state = state | 0b10 /* add-active longIncrement(Object, LLVMNativePointer) */;
                return longIncrement(child0Value, child1Value_);
            }
            if (child1Value instanceof Integer) {
                int child1Value_ = (int) child1Value;
                state_ = state = state | 0b100 /* add-active intIncrement(Object, int) */;
                return intIncrement(child0Value, child1Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is 0 only when exactly
            // one bit is set. For example, 0b10 & 0b01 = 0 is monomorphic, while 0b110 & 0b101 =
            // 0b100 is polymorphic.
            if ((state & state - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static LLVMGetElementPtrNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, long typeWidth) {
        return new LLVMGetElementPtrNodeGen(child0, child1, typeWidth);
    }

    /**
     * Has no child nodes; callers supply both target and offset through one of three
     * executeWithTarget overloads, which share one state_ and one specialization routine.
     */
    @GeneratedBy(LLVMIncrementPointerNode.class)
    public static final class LLVMIncrementPointerNodeGen extends LLVMIncrementPointerNode {

        /**
         * Bit 0b1 is pointer with int, 0b10 is pointer with long, 0b100 is virtual allocation
         * address with int and 0b1000 is virtual allocation address with long.
         */
        @CompilationFinal private int state_;

        private LLVMIncrementPointerNodeGen() {
        }

        @Override
        public Object executeWithTarget(Object arg0Value, Object arg1Value) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active doPointer(LLVMPointer, int) doPointer(LLVMPointer, long) */ && LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, int) */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return doPointer(arg0Value_, arg1Value_);
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return doPointer(arg0Value_, arg1Value_);
                }
            }
            if ((state & 0b1100) != 0 /* is-active doTruffleObject(LLVMVirtualAllocationAddress, int) doTruffleObject(LLVMVirtualAllocationAddress, long) */ && arg0Value instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress arg0Value_ = (LLVMVirtualAllocationAddress) arg0Value;
                if ((state & 0b100) != 0 /* is-active doTruffleObject(LLVMVirtualAllocationAddress, int) */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return doTruffleObject(arg0Value_, arg1Value_);
                }
                if ((state & 0b1000) != 0 /* is-active doTruffleObject(LLVMVirtualAllocationAddress, long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return doTruffleObject(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @Override
        public Object executeWithTarget(Object arg0Value, int arg1Value) {
            int state = state_;
            if ((state & 0b101) != 0 /* is-active doPointer(LLVMPointer, int) doTruffleObject(LLVMVirtualAllocationAddress, int) */) {
                if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, int) */ && LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    return doPointer(arg0Value_, arg1Value);
                }
                if ((state & 0b100) != 0 /* is-active doTruffleObject(LLVMVirtualAllocationAddress, int) */ && arg0Value instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress arg0Value_ = (LLVMVirtualAllocationAddress) arg0Value;
                    return doTruffleObject(arg0Value_, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The int is boxed to Integer on this call, so specialization takes one of its Integer
            // branches.
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @Override
        public Object executeWithTarget(Object arg0Value, long arg1Value) {
            int state = state_;
            // Entry for an unboxed long offset, using only the two long bits (mask 0b1010), in the
            // same order as the int entry.
            if ((state & 0b1010) != 0 /* is-active doPointer(LLVMPointer, long) doTruffleObject(LLVMVirtualAllocationAddress, long) */) {
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, long) */ && LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    return doPointer(arg0Value_, arg1Value);
                }
                if ((state & 0b1000) != 0 /* is-active doTruffleObject(LLVMVirtualAllocationAddress, long) */ && arg0Value instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress arg0Value_ = (LLVMVirtualAllocationAddress) arg0Value;
                    return doTruffleObject(arg0Value_, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Pointer targets are checked before virtual allocation addresses, and within each kind
         * Integer is checked before Long. A pointer target with any other offset type is still
         * tested as an address before the exception. The exception lists null nodes because this
         * node has no children.
         */
        private TruffleObject executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state = state_;
            {
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, int) */;
                        return doPointer(arg0Value_, arg1Value_);
                    }
                    if (arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        state_ = state = state | 0b10 /* add-active doPointer(LLVMPointer, long) */;
                        return doPointer(arg0Value_, arg1Value_);
                    }
                }
                if (arg0Value instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress arg0Value_ = (LLVMVirtualAllocationAddress) arg0Value;
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        state_ = state = state | 0b100 /* add-active doTruffleObject(LLVMVirtualAllocationAddress, int) */;
                        return doTruffleObject(arg0Value_, arg1Value_);
                    }
                    if (arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        state_ = state = state | 0b1000 /* add-active doTruffleObject(LLVMVirtualAllocationAddress, long) */;
                        return doTruffleObject(arg0Value_, arg1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, state 0b101, from int offsets on both target kinds, has two bits
                // set and so reports polymorphic.
                if ((state & state - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMIncrementPointerNode create() {
            return new LLVMIncrementPointerNodeGen();
        }
    }
}
