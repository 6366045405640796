/*
 * Converts the value of one operand node to a Java double using Truffle DSL self-specializing
 * nodes. The outer node accepts only pointers, and three nested variants add signed, unsigned and
 * bitcast inputs. Each node keeps a bit set in state_ that records the input kinds it has seen.
 * Its execute methods read that bit set once and try only the enabled cases; a value that fits
 * none of them goes to executeAndSpecialize. That method takes the node lock, creates any child
 * nodes the case needs, sets the case's bit, releases the lock and then converts. getCost reports
 * the node as uninitialized, monomorphic or polymorphic from how many bits are set.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

/**
 * The outer node knows two input kinds: foreign managed pointers on state bit 0b1, and other
 * pointers on state bit 0b10. The constructor is private, so instances come only from the static
 * create method.
 */
@GeneratedBy(LLVMToDoubleNode.class)
public final class LLVMToDoubleNodeGen extends LLVMToDoubleNode {
    /**
     * Operand whose result is converted; each execute method that takes a frame evaluates it once
     * per call.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit set of the cases enabled so far; the shown code only ORs bits in and never clears them.
     * It is compilation-final, so compiled code treats its value as a constant, which is why the
     * fallback paths leave compiled code before they let executeAndSpecialize grow it.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Conversion node for foreign values, created the first time a foreign managed pointer
     * arrives; it stays null until bit 0b1 is set and is only read after that bit is tested.
     */
    @Child private ForeignToLLVM managedPointer_toLLVM_;
    /**
     * Node from createRecursive, inserted in the same specialization step as
     * managedPointer_toLLVM_ and passed along with it to doManagedPointer.
     */
    @Child private LLVMToDoubleNode managedPointer_recursive_;
    /**
     * Node from LLVMToNativeNode.createToNativeWithTarget, inserted when bit 0b10 is first set;
     * null before any pointer input has been specialized.
     */
    @Child private LLVMToNativeNode pointer_toNative_;
    /**
     * Second helper for the pointer case, taken from createRecursive alongside pointer_toNative_.
     */
    @Child private LLVMToDoubleNode pointer_recursive_;
    /**
     * New nodes start with state 0, so the first execution finds no enabled case and always goes
     * through executeAndSpecialize.
     */
    private LLVMToDoubleNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * The outer node has no case that takes a long, so this entry invalidates compiled code and
     * throws AssertionError instead of returning a value.
     */
    protected double executeWith(long fromNodeValue__) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AssertionError("Delegation failed.");
    }

    /**
     * Evaluates the operand as an Object and dispatches on the bits already set, returning the
     * converted value as an Object.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read into a local once, so every test below sees the same snapshot even if another
        // thread specializes the node meanwhile.
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // Foreign managed pointers are tested first; a managed pointer for which isForeign is
        // false falls through to the pointer test below.
        if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
            }
        }
        // Reached only after executeAndSpecialize has set bit 0b10 and created pointer_toNative_
        // and pointer_recursive_.
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
        }
        // No enabled case matched, so compiled code built on the current state is discarded before
        // the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Same dispatch as executeGeneric, but it returns a primitive double, so callers that need one
     * avoid boxing the result.
     */
    public double executeDouble(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
            }
        }
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path for all execute methods. It picks the case for one value while holding the node
     * lock, enables that case in state_ and returns the converted result. A value that is neither
     * a foreign managed pointer nor a pointer raises UnsupportedSpecializationException.
     */
    private double executeAndSpecialize(Object fromNodeValue) {
        // The lock serializes specialization, so two threads cannot insert children or update
        // state_ for this node at the same time.
        Lock lock = getLock();
        // Records whether the lock is still held, so the finally block releases it only on paths
        // that have not already released it, including the exception path.
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-read under the lock so that bits added by another thread are kept when this
            // thread ORs in its own.
            int state = state_;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                // A managed pointer that is not foreign gets no bit here and is tested against the
                // pointer case next.
                if (isForeign(fromNodeValue_)) {
                    // Children are adopted into the tree with insert and assigned before the bit
                    // is stored, because the fast paths read these fields only after testing bit
                    // 0b1.
                    this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                    this.managedPointer_recursive_ = super.insert((createRecursive()));
                    // Example: a node whose state is 0b10 (pointers only) becomes 0b11 here, and
                    // getCost then reports POLYMORPHIC.
                    state = state | 0b1;
                    state_ = state;
                    // The lock is dropped before the conversion runs, so doManagedPointer executes
                    // outside it; hasLock is cleared so the finally block does not release it a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, managedPointer_toLLVM_, managedPointer_recursive_);
                }
            }
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // Pointer children are created only on the first pointer input, just like the
                // managed-pointer children above.
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                // Example: from state 0 this gives 0b10, a single bit, so getCost reports
                // MONOMORPHIC.
                state = state | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, pointer_toNative_, pointer_recursive_);
            }
            // Thrown with the lock still held; the finally block releases it before the exception
            // leaves the method.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The cost follows from the number of set bits: none gives UNINITIALIZED, exactly one gives
     * MONOMORPHIC, and two or more give POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only for a
            // single set bit: 0b10 & 0b01 = 0 is monomorphic, while 0b11 & 0b10 = 0b10 is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Only way to build the outer node, because its constructor is private.
     */
    public static LLVMToDoubleNode create(LLVMExpressionNode fromNode) {
        return new LLVMToDoubleNodeGen(fromNode);
    }

    /**
     * Signed variant with ten state bits: 0b1 foreign managed pointer, 0b10 pointer, 0b100
     * boolean, 0b1000 byte, 0b10000 short, 0b100000 int, 0b1000000 long, 0b10000000 float,
     * 0b100000000 double and 0b1000000000 LLVM80BitFloat. When exactly one primitive bit is set,
     * the execute methods use a typed path that asks the operand for that type directly. Otherwise
     * they test the boxed value against each enabled case.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMSignedCastToDoubleNode.class)
    public static final class LLVMSignedCastToDoubleNodeGen extends LLVMToDoubleNode.LLVMSignedCastToDoubleNode {
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Ten-bit case set laid out as listed for this class; it starts at 0 and only grows.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Same lazy children as in the outer node, created under the lock by this class's
         * executeAndSpecialize.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToDoubleNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToDoubleNode pointer_recursive_;
        private LLVMSignedCastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Entry for a value already held as a long. It uses the long case, bit 0b1000000, when
         * that is enabled. Otherwise it passes the value to executeAndSpecialize, where autoboxing
         * turns it into a Long that matches the Long test there.
         */
        protected double executeWith(long fromNodeValue__) {
            int state = state_;
            if ((state & 0b1000000) != 0) {
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue__);
        }

        /**
         * Picks one of eight paths from the snapshot. Each mask has every bit set except one
         * primitive bit, so a test passes only when that bit is the only one set, and state != 0
         * excludes the fresh node.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Example: for state 0b100000 (int only), the boolean, byte and short masks each leave
            // 0b100000 set, while the int mask 0b1111011111 clears it, so the int path is taken.
            if ((state & 0b1111111011) == 0 && state != 0) {
                return executeGeneric_boolean0(frameValue, state);
            } else if ((state & 0b1111110111) == 0 && state != 0) {
                return executeGeneric_byte1(frameValue, state);
            } else if ((state & 0b1111101111) == 0 && state != 0) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b1111011111) == 0 && state != 0) {
                return executeGeneric_int3(frameValue, state);
            } else if ((state & 0b1110111111) == 0 && state != 0) {
                return executeGeneric_long4(frameValue, state);
            } else if ((state & 0b1101111111) == 0 && state != 0) {
                return executeGeneric_float5(frameValue, state);
            } else if ((state & 0b1011111111) == 0 && state != 0) {
                return executeGeneric_double6(frameValue, state);
            } else {
                // Covers the fresh node, every mix of two or more bits, and single-bit states with
                // no typed path: the two pointer bits and the LLVM80BitFloat bit.
                return executeGeneric_generic7(frameValue, state);
            }
        }

        /**
         * Used while booleans are the only case seen: the operand is asked for an i1 directly, so
         * no boxed value is created.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric chooses this path only when 0b100 is the sole bit.
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Byte-only fast path through executeI8; a different result type widens the state through
         * the value carried by the exception.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Guaranteed by the byte mask test in executeGeneric.
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Short-only fast path using executeI16, built the same way as the byte path.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Int-only fast path through executeI32.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Long-only fast path through executeI64; the long bit 0b1000000 is also the one
         * executeWith tests.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Float-only fast path through executeFloat; the unsigned variant has no such case.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double-only fast path through executeDouble, taken when bit 0b100000000 is the sole bit.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Evaluates the operand once as an Object and tries the enabled cases in the same order
         * executeAndSpecialize uses: pointers first, then boolean, byte, short, int, long, float,
         * double and LLVM80BitFloat. The first case whose bit is set and whose type matches does
         * the conversion.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // The managed-pointer case also needs isForeign to hold, so a non-foreign managed
            // pointer moves on to the pointer test.
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            // The boxed Boolean is unwrapped so that the boolean overload of doDouble is selected.
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // A boxed Long reaches the long overload, the same one the long fast path and
            // executeWith use.
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // LLVM80BitFloat values are converted only here or in executeAndSpecialize, because no
            // typed path exists for them.
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Every enabled case failed, so compiled code is invalidated before the state is
            // widened for this value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Uses the same masks and path order as executeGeneric, but every path returns a primitive
         * double.
         */
        public double executeDouble(VirtualFrame frameValue) {
            int state = state_;
            // Example: state 0b100000000 passes only the last mask 0b1011111111, so
            // executeDouble_double14 is chosen.
            if ((state & 0b1111111011) == 0 && state != 0) {
                return executeDouble_boolean8(frameValue, state);
            } else if ((state & 0b1111110111) == 0 && state != 0) {
                return executeDouble_byte9(frameValue, state);
            } else if ((state & 0b1111101111) == 0 && state != 0) {
                return executeDouble_short10(frameValue, state);
            } else if ((state & 0b1111011111) == 0 && state != 0) {
                return executeDouble_int11(frameValue, state);
            } else if ((state & 0b1110111111) == 0 && state != 0) {
                return executeDouble_long12(frameValue, state);
            } else if ((state & 0b1101111111) == 0 && state != 0) {
                return executeDouble_float13(frameValue, state);
            } else if ((state & 0b1011111111) == 0 && state != 0) {
                return executeDouble_double14(frameValue, state);
            } else {
                // Mixed, empty and pointer-only or LLVM80BitFloat-only states all land here.
                return executeDouble_generic15(frameValue, state);
            }
        }

        /**
         * Boolean fast path for primitive callers; a mismatch passes the actual value to
         * executeAndSpecialize.
         */
        private double executeDouble_boolean8(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Byte fast path for primitive callers, matching executeGeneric_byte1.
         */
        private double executeDouble_byte9(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Short fast path for primitive callers.
         */
        private double executeDouble_short10(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Int fast path for primitive callers.
         */
        private double executeDouble_int11(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Long fast path for primitive callers.
         */
        private double executeDouble_long12(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Float fast path for primitive callers.
         */
        private double executeDouble_float13(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double fast path for primitive callers; the operand's own executeDouble is tried before
         * falling back.
         */
        private double executeDouble_double14(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic tests for primitive callers, in the same order as executeGeneric_generic7 so
         * that a value lands in the same case on either entry.
         */
        private double executeDouble_generic15(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // No bit matched the value, so the state must widen through the locked slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tests the value in the fixed case order. Each matching branch ORs in one bit, stores it,
         * releases the lock and then converts. Example: a node at 0b100000 (int only) that
         * receives a Long becomes 0b1100000. Both the int and long masks then leave a bit set, so
         * later calls use the generic path.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Fresh read under the lock, so concurrent additions are merged instead of
                // overwritten.
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        state = state | 0b1;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, managedPointer_toLLVM_, managedPointer_recursive_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_recursive_);
                }
                // Boolean case, bit 0b100; it needs no children, so only the state changes.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state = state | 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Byte case, bit 0b1000.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state = state | 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Short case, bit 0b10000.
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state = state | 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Int case, bit 0b100000.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state = state | 0b100000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Long case, bit 0b1000000, which also serves values passed in through
                // executeWith.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state = state | 0b1000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Float case, bit 0b10000000.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state = state | 0b10000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Double case, bit 0b100000000.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state = state | 0b100000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // LLVM80BitFloat case, the highest bit, 0b1000000000.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state = state | 0b1000000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // None of the ten cases fits the value; the lock is still held here and is
                // released in the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same bit-count rule as the outer node, applied to the ten signed bits.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: 0b1000 (bytes only) & 0b0111 = 0 is MONOMORPHIC; 0b1100 & 0b1011 =
                // 0b1000 is POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the signed variant; the node starts with no case enabled.
         */
        public static LLVMToDoubleNode.LLVMSignedCastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToDoubleNodeGen(fromNode);
        }
    }

    /**
     * Unsigned variant with the same pointer and integer bits as the signed one, but with no float
     * or LLVM80BitFloat case. It uses eight bits, and its double case is 0b10000000, where the
     * signed variant uses 0b100000000.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode.class)
    public static final class LLVMUnsignedCastToDoubleNodeGen extends LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode {
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Eight-bit case set: 0b1 managed pointer, 0b10 pointer, 0b100 boolean up to 0b1000000
         * long, and 0b10000000 double.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToDoubleNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToDoubleNode pointer_recursive_;
        private LLVMUnsignedCastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Long entry using bit 0b1000000; if that case is not yet enabled, the boxed long goes to
         * executeAndSpecialize.
         */
        protected double executeWith(long fromNodeValue__) {
            int state = state_;
            if ((state & 0b1000000) != 0) {
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue__);
        }

        /**
         * Eight-bit masks with one primitive bit left clear pick a typed path only when that bit
         * is the sole one set.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111011) == 0 && state != 0) {
                return executeGeneric_boolean0(frameValue, state);
            } else if ((state & 0b11110111) == 0 && state != 0) {
                return executeGeneric_byte1(frameValue, state);
            } else if ((state & 0b11101111) == 0 && state != 0) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b11011111) == 0 && state != 0) {
                return executeGeneric_int3(frameValue, state);
            } else if ((state & 0b10111111) == 0 && state != 0) {
                return executeGeneric_long4(frameValue, state);
            } else if ((state & 0b01111111) == 0 && state != 0) {
                return executeGeneric_double5(frameValue, state);
            } else {
                // Fresh, mixed and pointer-only states use the generic path.
                return executeGeneric_generic6(frameValue, state);
            }
        }

        /**
         * Boolean fast path via executeI1; a different result goes to executeAndSpecialize through
         * the exception's value.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Byte fast path via executeI8.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Short fast path via executeI16.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Int fast path via executeI32.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Long fast path via executeI64; uses the same bit as executeWith.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double fast path; the assert checks bit 0b10000000, which here means double.
         */
        private Object executeGeneric_double5(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Tries the enabled cases in order, pointers then boolean, byte, short, int, long and
         * double. There is no Float test, unlike the signed variant.
         */
        private Object executeGeneric_generic6(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // The double test uses bit 0b10000000 because this variant has no float bit before it.
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // No enabled case matched, so compiled code is invalidated before the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Primitive-returning twin of executeGeneric, using the same eight-bit masks.
         */
        public double executeDouble(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111011) == 0 && state != 0) {
                return executeDouble_boolean7(frameValue, state);
            } else if ((state & 0b11110111) == 0 && state != 0) {
                return executeDouble_byte8(frameValue, state);
            } else if ((state & 0b11101111) == 0 && state != 0) {
                return executeDouble_short9(frameValue, state);
            } else if ((state & 0b11011111) == 0 && state != 0) {
                return executeDouble_int10(frameValue, state);
            } else if ((state & 0b10111111) == 0 && state != 0) {
                return executeDouble_long11(frameValue, state);
            } else if ((state & 0b01111111) == 0 && state != 0) {
                return executeDouble_double12(frameValue, state);
            } else {
                return executeDouble_generic13(frameValue, state);
            }
        }

        /**
         * Boolean fast path for primitive callers.
         */
        private double executeDouble_boolean7(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Byte fast path for primitive callers.
         */
        private double executeDouble_byte8(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Short fast path for primitive callers.
         */
        private double executeDouble_short9(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Int fast path for primitive callers.
         */
        private double executeDouble_int10(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Long fast path for primitive callers.
         */
        private double executeDouble_long11(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double fast path for primitive callers, guarded by bit 0b10000000.
         */
        private double executeDouble_double12(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic tests for primitive callers, in the same order as executeGeneric_generic6.
         */
        private double executeDouble_generic13(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same locked procedure as the signed variant, limited to the eight unsigned cases. A
         * value matching none of them raises UnsupportedSpecializationException after the lock is
         * released in finally.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // Foreign managed pointers are tested before general pointers, in the same order
                // as on the fast paths.
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        state = state | 0b1;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, managedPointer_toLLVM_, managedPointer_recursive_);
                    }
                }
                // Pointer case: children are inserted before bit 0b10 is stored, then the lock is
                // dropped before doPointer runs.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_recursive_);
                }
                // Boolean through long take bits 0b100 through 0b1000000, each set in one branch.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state = state | 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state = state | 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state = state | 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state = state | 0b100000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Example: a fresh node fed a Long ends at state 0b1000000, a single bit, so later
                // calls take the long fast paths.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state = state | 0b1000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Double case; bit 0b10000000 means double here, while in the signed variant the
                // same bit means float.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state = state | 0b10000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Raised for any value outside the eight cases; the finally block still releases
                // the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule over eight bits: zero bits uninitialized, one monomorphic, more
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the unsigned variant.
         */
        public static LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToDoubleNodeGen(fromNode);
        }
    }

    /**
     * Bitcast variant that accepts long, double, and i1, i8, i16, i32, float, i64 and double
     * vectors, besides the two pointer kinds. Typed fast paths exist only for long and double.
     * Each vector case is handled on the generic path by its own doXVector method.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMBitcastToDoubleNode.class)
    public static final class LLVMBitcastToDoubleNodeGen extends LLVMToDoubleNode.LLVMBitcastToDoubleNode {
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Eleven-bit case set: 0b1 managed pointer, 0b10 pointer, 0b100 long, 0b1000 double, then
         * one bit per vector type from 0b10000 up to 0b10000000000.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToDoubleNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToDoubleNode pointer_recursive_;
        private LLVMBitcastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Long entry; in this variant the long case is bit 0b100, not 0b1000000 as in the other
         * two.
         */
        protected double executeWith(long fromNodeValue__) {
            int state = state_;
            if ((state & 0b100) != 0) {
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue__);
        }

        /**
         * Only two typed paths exist, so any state other than long-only or double-only, including
         * a single vector bit, goes to the generic path.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Example: state 0b100 & 0b11111111011 = 0, so a long-only node reads its operand
            // through executeI64.
            if ((state & 0b11111111011) == 0 && state != 0) {
                return executeGeneric_long0(frameValue, state);
            } else if ((state & 0b11111110111) == 0 && state != 0) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Long fast path; a mismatching result type widens the state through executeAndSpecialize.
         */
        private Object executeGeneric_long0(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double fast path through the operand's executeDouble, guarded by bit 0b1000.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Tests pointers, then long and double, then the vectors in bit order. The first enabled
         * case whose type matches calls its conversion method.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Vector bits run in this order: I1 0b10000, I8 0b100000, I16 0b1000000, I32
            // 0b10000000, float 0b100000000, I64 0b1000000000, double 0b10000000000.
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            // The float vector bit sits between the i32 and i64 bits, and the tests here follow
            // bit order, not element width.
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Nothing enabled fits the value, so compiled code is invalidated before the slow path
            // adds a case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Primitive-returning twin of executeGeneric with the same two typed paths.
         */
        public double executeDouble(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111111011) == 0 && state != 0) {
                return executeDouble_long3(frameValue, state);
            } else if ((state & 0b11111110111) == 0 && state != 0) {
                return executeDouble_double4(frameValue, state);
            } else {
                return executeDouble_generic5(frameValue, state);
            }
        }

        /**
         * Long fast path for primitive callers.
         */
        private double executeDouble_long3(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Double fast path for primitive callers.
         */
        private double executeDouble_double4(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic tests for primitive callers, in the same order as executeGeneric_generic2.
         */
        private double executeDouble_generic5(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Locked slow path over all eleven cases. Example: a first call with an LLVMI32Vector sets
         * state to 0b10000000. getCost then says MONOMORPHIC, yet both typed masks leave that bit
         * set, so later calls still use the generic path.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // Managed-pointer case: needs isForeign as well, then inserts its two children
                // before storing bit 0b1.
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        state = state | 0b1;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, managedPointer_toLLVM_, managedPointer_recursive_);
                    }
                }
                // Pointer case: inserts the native and recursive children, stores bit 0b10 and
                // converts outside the lock.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_recursive_);
                }
                // Long case, bit 0b100; also reached by executeWith through autoboxing.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state = state | 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // Double case, bit 0b1000.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state = state | 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                // From here on, each vector type gets its own bit and calls its own conversion
                // method after the lock is released.
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    state = state | 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    state = state | 0b100000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    state = state | 0b1000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                    state = state | 0b10000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI32Vector(fromNodeValue_);
                }
                // Float vectors take bit 0b100000000, before the i64 vector bit.
                if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                    state = state | 0b100000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doFloatVector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                    state = state | 0b1000000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI64Vector(fromNodeValue_);
                }
                // Double vectors take the highest bit, 0b10000000000.
                if (fromNodeValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                    state = state | 0b10000000000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleVector(fromNodeValue_);
                }
                // Raised for any value that matches none of the eleven cases; the finally block
                // releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule over eleven bits. Example: 0b1100 (long and double) & 0b1011 = 0b1000,
         * which is not zero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the bitcast variant; the node starts at state 0 and specializes on first
         * use.
         */
        public static LLVMToDoubleNode.LLVMBitcastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToDoubleNodeGen(fromNode);
        }
    }
}
