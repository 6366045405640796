/*
 * Truffle nodes that turn the value of one child expression into a Java float. Each node keeps an
 * int bit set of the cases it has seen, so later runs test only those cases. Every execute entry
 * evaluates the child, checks the active bits in a fixed order and calls the matching do method.
 * When none matches, the node leaves compiled code and calls executeAndSpecialize, which under the
 * node lock finds the first fitting case, inserts any helper child nodes, sets its bit and runs
 * the case after releasing the lock. The outer node handles only foreign managed pointers and
 * pointers; the signed, unsigned and bitcast variants add primitive, 80-bit float or vector cases,
 * plus typed fast paths used when exactly one such case is active.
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
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

/**
 * Outer conversion node with only two cases, a foreign managed pointer and any other pointer.
 * executeGeneric and executeFloat share one dispatch, and executeAndSpecialize adds cases.
 * Instances come only from the static create method.
 */
@GeneratedBy(LLVMToFloatNode.class)
public final class LLVMToFloatNodeGen extends LLVMToFloatNode {

    /**
     * Operand whose value is converted. executeGeneric and executeFloat evaluate it exactly once
     * per call and pass that one value to every check and to executeAndSpecialize.
     */
    @Child private LLVMExpressionNode fromNode_;

    /**
     * Bit set of active cases: 0b1 is the foreign managed pointer case and 0b10 the pointer case.
     * Bits are only ever ORed in, never cleared. Because the field is compilation-final, compiled
     * code treats it as a constant, so every write happens after
     * transferToInterpreterAndInvalidate has discarded that code.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Helper nodes for the managed-pointer case. They stay null until executeAndSpecialize first
     * activates bit 0, and the fast paths read them only after testing that bit.
     */
    @Child private ForeignToLLVM managedPointer_toLLVM_;
    @Child private LLVMToFloatNode managedPointer_recursive_;
    /**
     * Helper nodes for the pointer case. They are assigned in executeAndSpecialize just before bit
     * 1 is set and are read only when that bit is active.
     */
    @Child private LLVMToNativeNode pointer_toNative_;
    @Child private LLVMToFloatNode pointer_recursive_;

    /**
     * Stores only the operand. state_ starts at 0, so the first execution always falls through to
     * executeAndSpecialize.
     */
    private LLVMToFloatNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * This node has no long entry point. Any call leaves compiled code and throws
     * AssertionError("Delegation failed."), so values must come through executeGeneric or
     * executeFloat instead.
     */
    @Override
    protected float executeWith(long fromNodeValue) {
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new AssertionError("Delegation failed.");
        }
    }

    /**
     * The float produced by a case is boxed to Object here. Otherwise this method matches
     * executeFloat step for step.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // The child runs before any state test, so the same value serves the fast checks and, if
        // they fail, executeAndSpecialize, without evaluating the child twice.
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // A single mask test skips both pointer checks when neither pointer case is active, which
        // is the situation at state 0.
        if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
            // The managed-pointer case needs both its bit and isForeign to hold. A managed pointer
            // for which isForeign is false is not taken here and goes on to the pointer test
            // below, or to respecialization.
            if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            // Checked after the managed-pointer case, so a foreign managed pointer always reaches
            // doManagedPointer first, even when both bits are set.
            if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
        }
        {
            // Reached on the first run or when the value fits no active case. Compiled code is
            // invalidated first because executeAndSpecialize will change the compilation-final
            // state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }
    }

    /**
     * Same dispatch as executeGeneric, but the float is returned unboxed to callers that want a
     * primitive result.
     */
    @Override
    public float executeFloat(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
            if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }
    }

    /**
     * Tests the value against the cases in priority order (foreign managed pointer, then pointer)
     * and activates the first that fits. Bits added earlier are kept: a node that saw a foreign
     * managed pointer and later a plain pointer ends with state 0b11.
     */
    private float executeAndSpecialize(Object fromNodeValue) {
        // hasLock tracks whether the finally block still owes an unlock. Each successful branch
        // releases the lock itself before running the case.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // state_ is read again under the lock so that bits already set by another call are
            // preserved when the new bit is ORed in.
            int state = state_;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                if (isForeign(fromNodeValue_)) {
                    // Both helpers are created and adopted through insert before the bit is
                    // published. This way the fast paths, which read these fields only when bit 0
                    // is set, find them assigned.
                    this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                    this.managedPointer_recursive_ = super.insert((createRecursive()));
                    this.state_ = state = state | 0b1 /* add-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */;
                    // The lock is dropped before the case runs, and hasLock is cleared so the
                    // finally block does not unlock twice. If doManagedPointer throws, the lock is
                    // already free and bit 0 stays set.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                }
            }
            // A value that is not a foreign managed pointer comes here. For example, a managed
            // pointer that fails isForeign is taken by this branch only if isPointer accepts it.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                {
                    // Any helpers left in these fields from an earlier activation are replaced by
                    // newly inserted ones before bit 1 is set.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    this.state_ = state = state | 0b10 /* add-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            // No case fits. The exception carries this node, its child and the value. The finally
            // block still releases the lock, and state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            // Runs only when no branch released the lock, which here means the exception path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how many cases are active: none, exactly one, or more than one.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when a single bit
            // is set. For 0b10 this gives 0b10 & 0b01 = 0, so MONOMORPHIC; for 0b11 it gives 0b10,
            // so POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* only one specialization active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The only way to build this node, since the constructor is private. The declared return type
     * is the abstract LLVMToFloatNode.
     */
    public static LLVMToFloatNode create(LLVMExpressionNode fromNode) {
        return new LLVMToFloatNodeGen(fromNode);
    }

    /**
     * Signed variant with the two pointer cases plus boolean, byte, short, int, long, float,
     * double and LLVM80BitFloat cases. It also has typed fast paths that ask the child for one
     * primitive type when exactly one of the boolean through double cases is active.
     */
    @GeneratedBy(LLVMToFloatNode.LLVMSignedCastToFloatNode.class)
    public static final class LLVMSignedCastToFloatNodeGen extends LLVMSignedCastToFloatNode {

        /**
         * Operand. The typed paths call one of its executeI1, executeI8, executeI16, executeI32,
         * executeI64, executeFloat or executeDouble methods, and the generic path calls
         * executeGeneric.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Bits from low to high: managed foreign pointer, pointer, boolean, byte, short, int,
         * long, float, double, LLVM80BitFloat (0b1 through 0b1000000000). They are only ever
         * added.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Pointer-case helpers, filled lazily by executeAndSpecialize as in the outer class.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToFloatNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToFloatNode pointer_recursive_;

        private LLVMSignedCastToFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Converts a raw long without evaluating the child. When the long bit 0b1000000 is set it
         * calls doFloat(long) directly. Otherwise the long is boxed and handed to
         * executeAndSpecialize, which tests it against every case in order and activates the first
         * match.
         */
        @Override
        protected float executeWith(long fromNodeValue) {
            {
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-active Long(long) */) {
                    return doFloat(fromNodeValue);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Leaving compiled code before specializing keeps the compilation-final state_
                    // consistent with the code that reads it.
                    return executeAndSpecialize(fromNodeValue);
                }
            }
        }

        /**
         * Picks a typed path only when the state holds exactly one primitive bit from boolean to
         * double. Every other state, including 0, pointer-only states, mixed states and
         * LLVM80BitFloat alone, uses executeGeneric_generic7.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Each mask clears one bit and keeps the rest. With only boolean active, 0b100 &
            // 0b1111111011 = 0, so the boolean path runs. With boolean and long active, 0b1000100
            // leaves a set bit under every mask, so the generic path is taken.
            if ((state & 0b1111111011) == 0 && state != 0 /* is-exact Boolean(boolean) */) {
                return executeGeneric_boolean0(frameValue, state);
            } else if ((state & 0b1111110111) == 0 && state != 0 /* is-exact Byte(byte) */) {
                return executeGeneric_byte1(frameValue, state);
            } else if ((state & 0b1111101111) == 0 && state != 0 /* is-exact Short(short) */) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b1111011111) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeGeneric_int3(frameValue, state);
            } else if ((state & 0b1110111111) == 0 && state != 0 /* is-exact Long(long) */) {
                return executeGeneric_long4(frameValue, state);
            } else if ((state & 0b1101111111) == 0 && state != 0 /* is-exact Float(float) */) {
                return executeGeneric_float5(frameValue, state);
            } else if ((state & 0b1011111111) == 0 && state != 0 /* is-exact Double(double) */) {
                return executeGeneric_double6(frameValue, state);
            } else {
                // Also reached at state 0, where no bit test in the generic path passes and it
                // moves on to specialization.
                return executeGeneric_generic7(frameValue, state);
            }
        }

        /**
         * Asks the child for a boolean directly, avoiding a boxed value. If the child produces
         * another type it throws UnexpectedResultException carrying that value.
         * executeAndSpecialize then adds that type's bit, and because the state is no longer
         * exact, later calls leave this path.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because this path is entered only when the boolean bit is the single bit set.
            assert (state & 0b100) != 0 /* is-active Boolean(boolean) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Byte counterpart of the boolean path; the fallback result is passed to
         * executeAndSpecialize unchanged.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Byte(byte) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Short counterpart. Entered only when state is exactly 0b10000.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active Short(short) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Int counterpart. Entered only when state is exactly 0b100000.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Long counterpart, using executeI64 on the child. executeWith uses the same bit 0b1000000
         * to choose its direct path.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active Long(long) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float counterpart. The float input still goes through doFloat rather than being returned
         * as is.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Double counterpart. Entered only when state is exactly 0b100000000.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-active Double(double) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Evaluates the child once as an Object and tests each active case in the order
         * executeAndSpecialize adds them, pointer cases first. The bit test precedes instanceof,
         * so an inactive case is skipped on the mask alone.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            // Primitive checks run after the pointer checks. A boxed value is therefore converted
            // here only if neither pointer case claimed it.
            if ((state & 0b100) != 0 /* is-active Boolean(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Byte(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active Short(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active Long(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 /* is-active Double(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            // LLVM80BitFloat is handled only here and in executeAndSpecialize, since no exact
            // typed path exists for bit 9.
            if ((state & 0b1000000000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            {
                // Also reached when the value's type matches a case whose bit is not yet active,
                // for example the first long after only ints were seen.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Same dispatch as executeGeneric. The helpers below differ only in returning an unboxed
         * float.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b1111111011) == 0 && state != 0 /* is-exact Boolean(boolean) */) {
                return executeFloat_boolean8(frameValue, state);
            } else if ((state & 0b1111110111) == 0 && state != 0 /* is-exact Byte(byte) */) {
                return executeFloat_byte9(frameValue, state);
            } else if ((state & 0b1111101111) == 0 && state != 0 /* is-exact Short(short) */) {
                return executeFloat_short10(frameValue, state);
            } else if ((state & 0b1111011111) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeFloat_int11(frameValue, state);
            } else if ((state & 0b1110111111) == 0 && state != 0 /* is-exact Long(long) */) {
                return executeFloat_long12(frameValue, state);
            } else if ((state & 0b1101111111) == 0 && state != 0 /* is-exact Float(float) */) {
                return executeFloat_float13(frameValue, state);
            } else if ((state & 0b1011111111) == 0 && state != 0 /* is-exact Double(double) */) {
                return executeFloat_double14(frameValue, state);
            } else {
                return executeFloat_generic15(frameValue, state);
            }
        }

        /**
         * Boolean typed path returning a primitive float. An unexpected child result goes to
         * executeAndSpecialize, whose float result is returned directly.
         */
        private float executeFloat_boolean8(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active Boolean(boolean) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Byte typed path for executeFloat; entered only when state is exactly 0b1000.
         */
        private float executeFloat_byte9(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Byte(byte) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Short typed path for executeFloat.
         */
        private float executeFloat_short10(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active Short(short) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Int typed path for executeFloat.
         */
        private float executeFloat_int11(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Long typed path for executeFloat.
         */
        private float executeFloat_long12(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active Long(long) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float typed path for executeFloat.
         */
        private float executeFloat_float13(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Double typed path for executeFloat.
         */
        private float executeFloat_double14(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-active Double(double) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic path for executeFloat. It tests the same cases in the same order as
         * executeGeneric_generic7, and only the return type differs.
         */
        private float executeFloat_generic15(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            if ((state & 0b100) != 0 /* is-active Boolean(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Byte(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active Short(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active Long(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 /* is-active Double(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Activation order: foreign managed pointer, pointer, boolean, byte, short, int, long,
         * float, double, LLVM80BitFloat. Earlier bits are kept: a node that saw an int (0b100000)
         * and then a long ends at 0b1100000, and getCost then reports POLYMORPHIC.
         */
        private float executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock so the new bit is ORed onto the current set rather than
                // onto a stale copy.
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        // Helpers are inserted before bit 0 is published, so the fast paths never
                        // see the bit with null helpers.
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b1 /* add-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */;
                        // Unlocking before the case runs means any work done by doManagedPointer
                        // or its helpers happens without this lock held.
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                // Only values that are not foreign managed pointers get this far.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    {
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b10 /* add-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // Primitive cases need no helper nodes, so activating one only sets its bit and
                // releases the lock.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    this.state_ = state = state | 0b100 /* add-active Boolean(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_ = state = state | 0b1000 /* add-active Byte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_ = state = state | 0b10000 /* add-active Short(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_ = state = state | 0b100000 /* add-active Integer(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                // Matches the Long that executeWith boxes when its direct path is not yet active,
                // as long as neither pointer test has taken it first.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_ = state = state | 0b1000000 /* add-active Long(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    this.state_ = state = state | 0b10000000 /* add-active Float(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    this.state_ = state = state | 0b100000000 /* add-active Double(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                // Last case tried. After this, a value of any other type leads to the exception
                // below.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_ = state = state | 0b1000000000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                // The finally block releases the lock because no branch did, and state_ keeps its
                // previous bits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts active cases over all ten bits. For example, state 0b1000000000 (only
         * LLVM80BitFloat) is MONOMORPHIC even though it has no typed path.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the signed variant. The constructor is private.
         */
        public static LLVMToFloatNode.LLVMSignedCastToFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToFloatNodeGen(fromNode);
        }

    }
    /**
     * Unsigned variant with the same layout as the signed one, but with primitive cases for
     * boolean through float only. Its doFloat overloads come from LLVMUnsignedCastToFloatNode.
     */
    @GeneratedBy(LLVMToFloatNode.LLVMUnsignedCastToFloatNode.class)
    public static final class LLVMUnsignedCastToFloatNodeGen extends LLVMUnsignedCastToFloatNode {

        @Child private LLVMExpressionNode fromNode_;

        /**
         * Bits from low to high: managed foreign pointer, pointer, boolean, byte, short, int,
         * long, float (0b1 through 0b10000000). There is no double or LLVM80BitFloat bit, so such
         * values reaching executeAndSpecialize throw unless a pointer test accepts them.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Pointer-case helpers, null until the matching bit is first activated.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToFloatNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToFloatNode pointer_recursive_;

        private LLVMUnsignedCastToFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Raw long entry. It converts directly when bit 0b1000000 is active and otherwise boxes
         * the value and specializes.
         */
        @Override
        protected float executeWith(long fromNodeValue) {
            {
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-active Long(long) */) {
                    return doFloat(fromNodeValue);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(fromNodeValue);
                }
            }
        }

        /**
         * Typed paths exist for each single active case from boolean to float. Any other state
         * goes to executeGeneric_generic6.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The masks here span eight bits. With only int active the state is 0b100000, and
            // 0b100000 & 0b11011111 = 0, so executeGeneric_int3 runs.
            if ((state & 0b11111011) == 0 && state != 0 /* is-exact Boolean(boolean) */) {
                return executeGeneric_boolean0(frameValue, state);
            } else if ((state & 0b11110111) == 0 && state != 0 /* is-exact Byte(byte) */) {
                return executeGeneric_byte1(frameValue, state);
            } else if ((state & 0b11101111) == 0 && state != 0 /* is-exact Short(short) */) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b11011111) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeGeneric_int3(frameValue, state);
            } else if ((state & 0b10111111) == 0 && state != 0 /* is-exact Long(long) */) {
                // Only long active means state 0b1000000, which every other mask leaves nonzero.
                return executeGeneric_long4(frameValue, state);
            } else if ((state & 0b01111111) == 0 && state != 0 /* is-exact Float(float) */) {
                // 0b01111111 clears only bit 7, so this matches a state of exactly 0b10000000, the
                // float case.
                return executeGeneric_float5(frameValue, state);
            } else {
                return executeGeneric_generic6(frameValue, state);
            }
        }

        /**
         * Boolean typed path. An unexpected child result is specialized on, and its bit then moves
         * the state off this path.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active Boolean(boolean) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Byte typed path; entered only when state is exactly 0b1000.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Byte(byte) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Short typed path; entered only when state is exactly 0b10000.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active Short(short) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Int typed path; entered only when state is exactly 0b100000.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Long typed path, sharing bit 0b1000000 with executeWith.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active Long(long) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float typed path; entered only when state is exactly 0b10000000.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic path. Pointer cases are tested first, then boolean through float, each gated by
         * its bit. A boxed Double falls through to specialization.
         */
        private Object executeGeneric_generic6(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            if ((state & 0b100) != 0 /* is-active Boolean(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Byte(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active Short(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active Long(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            {
                // Compiled code is invalidated before executeAndSpecialize changes the
                // compilation-final state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Same dispatch as executeGeneric, returning an unboxed float.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111011) == 0 && state != 0 /* is-exact Boolean(boolean) */) {
                return executeFloat_boolean7(frameValue, state);
            } else if ((state & 0b11110111) == 0 && state != 0 /* is-exact Byte(byte) */) {
                return executeFloat_byte8(frameValue, state);
            } else if ((state & 0b11101111) == 0 && state != 0 /* is-exact Short(short) */) {
                return executeFloat_short9(frameValue, state);
            } else if ((state & 0b11011111) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeFloat_int10(frameValue, state);
            } else if ((state & 0b10111111) == 0 && state != 0 /* is-exact Long(long) */) {
                return executeFloat_long11(frameValue, state);
            } else if ((state & 0b01111111) == 0 && state != 0 /* is-exact Float(float) */) {
                return executeFloat_float12(frameValue, state);
            } else {
                return executeFloat_generic13(frameValue, state);
            }
        }

        /**
         * Boolean typed path for executeFloat.
         */
        private float executeFloat_boolean7(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active Boolean(boolean) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Byte typed path for executeFloat.
         */
        private float executeFloat_byte8(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Byte(byte) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Short typed path for executeFloat.
         */
        private float executeFloat_short9(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active Short(short) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Int typed path for executeFloat.
         */
        private float executeFloat_int10(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Long typed path for executeFloat.
         */
        private float executeFloat_long11(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active Long(long) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float typed path for executeFloat.
         */
        private float executeFloat_float12(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic path for executeFloat, testing the same cases in the same order as
         * executeGeneric_generic6.
         */
        private float executeFloat_generic13(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            if ((state & 0b100) != 0 /* is-active Boolean(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Byte(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active Short(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active Long(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Activation order: foreign managed pointer, pointer, boolean, byte, short, int, long,
         * float. A value of any other type throws UnsupportedSpecializationException after the
         * finally block frees the lock.
         */
        private float executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        // Helpers are inserted before bit 0 is set, so readers gated on that bit
                        // find them.
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b1 /* add-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    {
                        // Pointer helpers are replaced and bit 1 is set while the lock is still
                        // held; the case then runs unlocked.
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b10 /* add-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // Primitive cases only set a bit. For example, a first boolean input moves the
                // state from 0 to 0b100, after which executeGeneric uses executeGeneric_boolean0.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    this.state_ = state = state | 0b100 /* add-active Boolean(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_ = state = state | 0b1000 /* add-active Byte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_ = state = state | 0b10000 /* add-active Short(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_ = state = state | 0b100000 /* add-active Integer(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_ = state = state | 0b1000000 /* add-active Long(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    this.state_ = state = state | 0b10000000 /* add-active Float(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                // Reached for types with no case here, such as Double. The lock is still held and
                // is released by the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as the other variants, applied to eight bits.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the unsigned variant.
         */
        public static LLVMToFloatNode.LLVMUnsignedCastToFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToFloatNodeGen(fromNode);
        }

    }
    /**
     * Bitcast variant with int and float cases, five vector cases (I1, I8, I16, I32 and float
     * vectors) and the two pointer cases. Only int and float have typed fast paths, and raw long
     * input is not supported.
     */
    @GeneratedBy(LLVMToFloatNode.LLVMBitcastToFloatNode.class)
    public static final class LLVMBitcastToFloatNodeGen extends LLVMBitcastToFloatNode {

        @Child private LLVMExpressionNode fromNode_;

        /**
         * Bits from low to high: managed foreign pointer, pointer, int, float, I1 vector, I8
         * vector, I16 vector, I32 vector, float vector (0b1 through 0b100000000).
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Pointer-case helpers, filled on first use by executeAndSpecialize.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToFloatNode managedPointer_recursive_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToFloatNode pointer_recursive_;

        private LLVMBitcastToFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * As in the outer class, this variant takes no raw long. Any call leaves compiled code and
         * throws AssertionError.
         */
        @Override
        protected float executeWith(long fromNodeValue) {
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new AssertionError("Delegation failed.");
            }
        }

        /**
         * Chooses the int or float typed path only when that is the single active case. Vector,
         * pointer, mixed and zero states use the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // A node that has seen only float values has state 0b1000, and 0b1000 & 0b111110111 =
            // 0, so the float path is used. A vector-only state such as 0b10000 leaves a bit under
            // both masks and goes generic.
            if ((state & 0b111111011) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeGeneric_int0(frameValue, state);
            } else if ((state & 0b111110111) == 0 && state != 0 /* is-exact Float(float) */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Int typed path. A non-int child result goes to executeAndSpecialize, which sets its bit
         * so later calls use the generic path.
         */
        private Object executeGeneric_int0(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float typed path. The input still passes through doFloat rather than being returned as
         * is.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Tests pointer cases, then int and float, then each vector class, all gated by their bits
         * and in the order executeAndSpecialize adds them.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            if ((state & 0b100) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            // Vector inputs have no typed path. Each is matched by bit and class and sent to its
            // own method, for example an LLVMI8Vector to doI8Vector when bit 0b100000 is set.
            if ((state & 0b10000) != 0 /* is-active I1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active I8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active I16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active I32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 /* is-active FloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            {
                // A value whose case is not yet active, or has no case at all, ends here and
                // specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Same dispatch as executeGeneric, returning an unboxed float.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b111111011) == 0 && state != 0 /* is-exact Integer(int) */) {
                return executeFloat_int3(frameValue, state);
            } else if ((state & 0b111110111) == 0 && state != 0 /* is-exact Float(float) */) {
                return executeFloat_float4(frameValue, state);
            } else {
                return executeFloat_generic5(frameValue, state);
            }
        }

        /**
         * Int typed path for executeFloat.
         */
        private float executeFloat_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active Integer(int) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Float typed path for executeFloat.
         */
        private float executeFloat_float4(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active Float(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic path for executeFloat, identical in order and checks to executeGeneric_generic2.
         */
        private float executeFloat_generic5(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode)|Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */) {
                if ((state & 0b1) != 0 /* is-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
            }
            if ((state & 0b100) != 0 /* is-active Integer(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 /* is-active Float(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active I1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active I8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 /* is-active I16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 /* is-active I32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 /* is-active FloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Activation order: foreign managed pointer, pointer, int, float, then I1, I8, I16, I32
         * and float vectors. For example, an int followed by an LLVMI32Vector gives state
         * 0b10000100, which getCost reports as POLYMORPHIC.
         */
        private float executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        // Helpers are adopted via insert before bit 0 is published.
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.managedPointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b1 /* add-active ManagedPointer(ManagedPointer, LLVMToFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_, this.managedPointer_recursive_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    {
                        // Pointer helpers are stored before bit 1 is set and the lock is released.
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_ = state = state | 0b10 /* add-active Pointer(LLVMPointer, LLVMToNativeNode, LLVMToFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // Scalar cases only add a bit before releasing the lock and converting.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_ = state = state | 0b100 /* add-active Integer(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    this.state_ = state = state | 0b1000 /* add-active Float(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                // Vector cases likewise add only their bit, from 0b10000 for I1 vectors up to
                // 0b100000000 for float vectors.
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    this.state_ = state = state | 0b10000 /* add-active I1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    this.state_ = state = state | 0b100000 /* add-active I8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    this.state_ = state = state | 0b1000000 /* add-active I16Vector(LLVMI16Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                    this.state_ = state = state | 0b10000000 /* add-active I32Vector(LLVMI32Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                    this.state_ = state = state | 0b100000000 /* add-active FloatVector(LLVMFloatVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatVector(fromNodeValue_);
                }
                // No case fits. The finally block frees the lock and state_ keeps its earlier
                // bits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test over nine bits. A state of exactly 0b100000000 (float vectors only) is
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the bitcast variant. The constructor is private.
         */
        public static LLVMToFloatNode.LLVMBitcastToFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToFloatNodeGen(fromNode);
        }

    }
}
