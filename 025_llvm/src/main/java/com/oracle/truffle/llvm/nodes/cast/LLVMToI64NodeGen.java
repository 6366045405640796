/*
 * Converts the value of a child expression node into a 64-bit integer. The outer node accepts only
 * pointers, and three nested node classes each accept a different set of input types. Each class
 * keeps a bit set in state_ that records the input types it has seen so far. The execute methods
 * test those bits to pick a conversion directly; a value not yet covered leaves compiled code and
 * goes to executeAndSpecialize, which sets the new bit under the node lock and then converts. Bits
 * are only ORed in, never cleared, so a node goes from uninitialized to one active case to
 * several, as getCost reports. When exactly one primitive case is active, executeGeneric and
 * executeI64 ask the child for that primitive unboxed instead of a boxed Object.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated code
@GeneratedBy(LLVMToI64Node.class)
public final class LLVMToI64NodeGen extends LLVMToI64Node {

    /**
     * Child that produces the value to convert; executeGeneric evaluates it once per call, while
     * executeWithTarget skips it and takes its value from the caller.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Holds 0 until the first pointer is specialized, then 0x1 from then on. It is
     * compilation-final, so compiled code treats its current value as a constant, which is why
     * both callers of executeAndSpecialize first call transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private int state_;
    /**
     * Pointer helper handed to doPointer; it stays null until executeAndSpecialize inserts it, and
     * the state test before each use keeps doPointer from being reached while it is unset.
     */
    @Child private LLVMToNativeNode toNative_;
    /**
     * Converter made by createForeignToLLVM and inserted together with toNative_ the first time a
     * pointer arrives; doPointer always receives both.
     */
    @Child private ForeignToLLVM toLLVM_;

    /**
     * Private, so instances come only from create; a new node has state 0 and neither helper
     * child, and its first execution always goes through specialization.
     */
    private LLVMToI64NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Converts a value the caller has already computed, without touching fromNode_. With the
     * pointer case active and a pointer argument, it goes straight to doPointer; anything else,
     * including the very first call, drops to specialization, which throws
     * UnsupportedSpecializationException for a non-pointer.
     */
    public Object executeWithTarget(Object fromNodeValue) {
        // The field is read once into a local so that the bit test and the branch taken use one
        // consistent value.
        int state = state_;
        // Both conditions are needed: a non-zero state guarantees the helper children exist, and
        // isPointer guarantees that asPointer on the next line receives a pointer.
        if (state != 0 && LLVMTypes.isPointer(fromNodeValue)) {
            com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
            return doPointer(fromNodeValue_, toNative_, toLLVM_);
        }
        // The compiled code assumed state_ would not change, and specialization is about to change
        // it, so that code is invalidated before the switch to the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    /**
     * Evaluates the child boxed and then treats the result as executeWithTarget would. The child
     * runs exactly once per call, before the state test, so a specialization round converts that
     * same value instead of evaluating the child again.
     */
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // Same guard as executeWithTarget: the pointer case has to be active and the child value
        // has to pass isPointer.
        if (state != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
            com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, toNative_, toLLVM_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Installs the pointer case on first use: under the node lock it rejects non-pointers, inserts
     * the two helper children, publishes bit 0x1 and converts the value that triggered the call.
     */
    private Object executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serialises specialization between threads that execute this node at the same
        // time. The state is read only after the lock is acquired, so a bit published by another
        // thread is kept when the new bit is ORed in.
        lock.lock();
        int state = state_;
        try {
            if (!LLVMTypes.isPointer(fromNodeValue)) {
                // A non-pointer is rejected before any child is inserted or the state changes, so
                // the node stays uninitialized and the next call tries specialization again; the
                // exception names fromNode_ as the child whose value did not fit.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            }
            com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
            // insert adopts the new node into the tree below this one. Both helpers are stored
            // before state_ is written, so by the time state_ shows the pointer bit these fields
            // have already been assigned.
            this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            this.toLLVM_ = super.insert(createForeignToLLVM());
            // ORing into the value read under the lock keeps any bit that was already set; on this
            // class the result is 0x1 in every case.
            state = state | 0x1;
            state_ = state;
            // The lock is released before doPointer runs, so the conversion itself does not hold
            // the node lock. Clearing hasLock stops the finally block from unlocking a second
            // time.
            lock.unlock();
            hasLock = false;
            return doPointer(fromNodeValue_, toNative_, toLLVM_);
        } finally {
            // The lock is still held here only when something throws before the explicit unlock,
            // such as the UnsupportedSpecializationException above, so that path releases it too.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED before any pointer has been seen and MONOMORPHIC afterwards, because
     * this node has a single case.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * The only way to build this node, since the constructor is private.
     */
    public static LLVMToI64Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI64NodeGen(fromNode);
    }

    /**
     * Accepts a pointer or any of nine boxed input types, each with its own state bit, and
     * converts every non-pointer type with a doI64 overload for that primitive or class. The
     * boolean, byte, short, int, long, float and double cases can read the child unboxed.
     */
    @GeneratedBy(LLVMToI64Node.LLVMSignedCastToI64Node.class)
    public static final class LLVMSignedCastToI64NodeGen extends LLVMToI64Node.LLVMSignedCastToI64Node {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bit layout: 0x1 pointer, 0x2 Boolean, 0x4 Byte, 0x8 Short, 0x10 Integer, 0x20 Long, 0x40
         * LLVMIVarBit, 0x80 Float, 0x100 Double, 0x200 LLVM80BitFloat. The masks 0x3fe and 0x3ff
         * below span the nine non-pointer bits and all ten bits.
         */
        @CompilationFinal private int state_;
        /**
         * Created and inserted only when the pointer bit is first set; the other nine cases need
         * no child nodes.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private ForeignToLLVM pointer_toLLVM_;

        private LLVMSignedCastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Tests the active bits in bit order (pointer first, then the boxed types) and converts
         * with the case of the first match. Each doI64 call receives the value unboxed to the
         * primitive of the type that matched, or cast to the class for LLVMIVarBit and
         * LLVM80BitFloat.
         */
        public Object executeWithTarget(Object fromNodeValue) {
            int state = state_;
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue instanceof Boolean)) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x4) != 0 && (fromNodeValue instanceof Byte)) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x8) != 0 && (fromNodeValue instanceof Short)) {
                short fromNodeValue_ = (short) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x10) != 0 && (fromNodeValue instanceof Integer)) {
                int fromNodeValue_ = (int) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x20) != 0 && (fromNodeValue instanceof Long)) {
                long fromNodeValue_ = (long) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x40) != 0 && (fromNodeValue instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x80) != 0 && (fromNodeValue instanceof Float)) {
                float fromNodeValue_ = (float) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x100) != 0 && (fromNodeValue instanceof Double)) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x200) != 0 && (fromNodeValue instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            // Reached for any value whose type has no active bit, for example a Short while only
            // 0x10 is set; the node then drops to the interpreter so that specialization can add
            // 0x8.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Chooses how to read the child. Each nested test fails only when the state is exactly one
         * bit, so a single active boolean, byte, short, int, long, float or double case reads the
         * child unboxed. A state of 0, several bits, or only the pointer, LLVMIVarBit or 80-bit
         * float bit ends in the generic path.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0x3fd is every bit except 0x2, so the test is false only for state 0x2: then 0x2 &
            // 0x3fd = 0 and the boolean path is taken. State 0x6 gives 0x6 & 0x3fd = 0x4, which
            // passes this test and every test below, and ends in the generic path.
            if (state == 0 || (state & 0x3fd) != 0 /* is-not boolean0 */) {
                if (state == 0 || (state & 0x3fb) != 0 /* is-not byte1 */) {
                    if (state == 0 || (state & 0x3f7) != 0 /* is-not short2 */) {
                        if (state == 0 || (state & 0x3ef) != 0 /* is-not int3 */) {
                            if (state == 0 || (state & 0x3df) != 0 /* is-not long4 */) {
                                if (state == 0 || (state & 0x37f) != 0 /* is-not float5 */) {
                                    if (state == 0 || (state & 0x2ff) != 0 /* is-not double6 */) {
                                        // Bit 0x40 has no test in this chain, so a node that has
                                        // seen only LLVMIVarBit values, state 0x40, passes every
                                        // test and arrives here.
                                        return executeGeneric_generic7(frameValue, state);
                                    }
                                    return executeGeneric_double6(frameValue, state);
                                }
                                return executeGeneric_float5(frameValue, state);
                            }
                            return executeGeneric_long4(frameValue, state);
                        }
                        return executeGeneric_int3(frameValue, state);
                    }
                    return executeGeneric_short2(frameValue, state);
                }
                return executeGeneric_byte1(frameValue, state);
            }
            return executeGeneric_boolean0(frameValue, state);
        }

        /**
         * Reads the child through executeI1. If the child produces something other than a boolean,
         * it throws UnexpectedResultException carrying that value, which is specialized and
         * converted, so the evaluation is not lost. The next call then sees two bits and takes the
         * generic path.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The carried value has already been computed, so it goes to specialization
                // directly instead of the child being evaluated a second time.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because this method is chosen only when the state is exactly 0x2, and bits are
            // never cleared afterwards.
            assert (state & 0x2) != 0 /* is-active boolean0 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Byte counterpart of the boolean path, reading through executeI8 under state 0x4. If the
         * child starts returning an Integer, the catch adds 0x10, and the state becomes 0x14.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x4) != 0 /* is-active byte1 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Short path, read through executeI16 and taken only for state 0x8, which is the one value
         * that fails the 0x3f7 test.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x8) != 0 /* is-active short2 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Int path for state 0x10, read through executeI32. Note that 0x10 & 0x3ef = 0 is the test
         * that selects it.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x10) != 0 /* is-active int3 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Long path for state 0x20. Here the child's own executeI64 supplies an unboxed long,
         * which is then passed through the long doI64 overload.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x20) != 0 /* is-active long4 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Float path for state 0x80. Bit 0x40 (LLVMIVarBit) is skipped in the chain, so the float
         * test follows the long one directly.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x80) != 0 /* is-active float5 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Double path for state 0x100, the last unboxed case in the chain; 0x2ff is every bit
         * except 0x100.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x100) != 0 /* is-active double6 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Evaluates the child boxed and tries each active bit in turn. With state 0 no test passes
         * and the value goes straight to specialization. A value whose bit is not yet set, for
         * example a Float under state 0x10, also falls through here and adds 0x80.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Boolean)) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Byte)) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof Short)) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof Integer)) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof Float)) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            // Invalidation comes first, since specialization will write state_, which compiled
            // code holds as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Returns a primitive long. With the pointer bit set, the value comes from executeGeneric
         * and passes through expectLong, which throws UnexpectedResultException carrying the value
         * when it is not a Long. Otherwise the exact state picks an unboxed path.
         */
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0x1) != 0) { 
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else {
                // exactly one non-pointer specialization active: execute the child unboxed
                if ((state & 0x3fc) == 0 && (state & 0x3fe) != 0) {
                    // The pointer bit is known to be clear here, so 0x3fc masks every remaining
                    // bit except 0x2, and 0x3fe checks that at least one bit is set; only state
                    // 0x2 passes. State 0x4 fails here (0x4 & 0x3fc = 0x4) and passes the next
                    // test, because 0x3fa leaves out 0x4. State 0 fails every second clause and
                    // reaches the generic path.
                    return executeI64_boolean8(frameValue, state);
                } else if ((state & 0x3fa) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_byte9(frameValue, state);
                } else if ((state & 0x3f6) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_short10(frameValue, state);
                } else if ((state & 0x3ee) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_int11(frameValue, state);
                } else if ((state & 0x3de) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_long12(frameValue, state);
                } else if ((state & 0x37e) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_float13(frameValue, state);
                } else if ((state & 0x2fe) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_double14(frameValue, state);
                } else {
                    // Covers state 0, several active bits, and the LLVMIVarBit or 80-bit float bit
                    // alone.
                    return executeI64_generic15(frameValue, state);
                }
            }
        }

        /**
         * Unboxed boolean path for the primitive entry point. When an unexpected value triggers
         * specialization, the Object result goes through expectLong, so a result that is not a
         * Long reaches the caller as UnexpectedResultException.
         */
        private long executeI64_boolean8(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x2) != 0 /* is-active boolean0 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Byte path for executeI64, chosen only when the state is exactly 0x4; a non-byte from the
         * child is specialized and returned through expectLong.
         */
        private long executeI64_byte9(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x4) != 0 /* is-active byte1 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Short path for executeI64 with state exactly 0x8; the child's executeI16 avoids boxing
         * on every call.
         */
        private long executeI64_short10(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x8) != 0 /* is-active short2 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Int path for executeI64 with state exactly 0x10, which passes the 0x3ee test.
         */
        private long executeI64_int11(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x10) != 0 /* is-active int3 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Long path for executeI64 with state exactly 0x20; both the child call and this method
         * return primitive longs.
         */
        private long executeI64_long12(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x20) != 0 /* is-active long4 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Float path for executeI64 with state exactly 0x80; a child that starts returning doubles
         * adds 0x100, after which calls use the generic path.
         */
        private long executeI64_float13(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x80) != 0 /* is-active float5 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Double path for executeI64 with state exactly 0x100.
         */
        private long executeI64_double14(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x100) != 0 /* is-active double6 */;
            return doI64(fromNodeValue_);
        }

        /**
         * There is no pointer test here, because executeI64 comes here only with the pointer bit
         * clear. A pointer from the child therefore falls through to specialization, which sets
         * 0x1, so later executeI64 calls go through executeGeneric.
         */
        private long executeI64_generic15(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Boolean)) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Byte)) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof Short)) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof Integer)) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof Float)) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Under the lock, picks the first matching case in the same order as the fast paths, ORs
         * its bit into the state read under the lock, and converts after unlocking. Only the
         * pointer case creates child nodes. A value that matches nothing throws
         * UnsupportedSpecializationException and leaves the state unchanged.
         */
        private Object executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The pointer test comes before the type tests, so any value accepted by
                // LLVMTypes.isPointer takes the pointer case.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_toLLVM_ = super.insert(createForeignToLLVM());
                    state = state | 0x1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
                } else {
                    if (fromNodeValue instanceof Boolean) {
                        boolean fromNodeValue_ = (boolean) fromNodeValue;
                        // Example: a node that has seen only Integers has state 0x10; a Boolean
                        // now makes it 0x12, so later executeGeneric calls use the generic path
                        // and no longer read the child unboxed.
                        state = state | 0x2;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Byte) {
                        byte fromNodeValue_ = (byte) fromNodeValue;
                        state = state | 0x4;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Short) {
                        short fromNodeValue_ = (short) fromNodeValue;
                        state = state | 0x8;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Integer) {
                        int fromNodeValue_ = (int) fromNodeValue;
                        state = state | 0x10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Long) {
                        long fromNodeValue_ = (long) fromNodeValue;
                        state = state | 0x20;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMIVarBit) {
                        LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                        state = state | 0x40;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Float) {
                        float fromNodeValue_ = (float) fromNodeValue;
                        state = state | 0x80;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Double) {
                        double fromNodeValue_ = (double) fromNodeValue;
                        state = state | 0x100;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                        state = state | 0x200;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                }
                // Reached when the value matches none of the ten cases; the exception names
                // fromNode_, and the lock is released by the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * state & (state - 1) clears the lowest set bit, so it is 0 only when exactly one bit is
         * set. For example, 0x20 & 0x1f = 0 gives MONOMORPHIC, while 0x22 & 0x21 = 0x20 gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the nested node, whose constructor is private.
         */
        public static LLVMToI64Node.LLVMSignedCastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMToI64NodeGen.LLVMSignedCastToI64NodeGen(fromNode);
        }

    }
    /**
     * Uses the same bit layout and dispatch as the neighbouring doI64 node, but sends each input
     * type to its own method: doI1, doI8, doI16, doI32, doI64, doIVarBit, doFloat, doDouble,
     * do80LLVMBitFloat or doPointer. The Float and Double cases also carry a ConditionProfile.
     */
    @GeneratedBy(LLVMToI64Node.LLVMUnsignedCastToI64Node.class)
    public static final class LLVMUnsignedCastToI64NodeGen extends LLVMToI64Node.LLVMUnsignedCastToI64Node {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Same layout as the sibling class: bit 0x1 pointer, then 0x2 through 0x200 for Boolean,
         * Byte, Short, Integer, Long, LLVMIVarBit, Float, Double and LLVM80BitFloat.
         */
        @CompilationFinal private int state_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private ForeignToLLVM pointer_toLLVM_;
        /**
         * Branch profile handed to doFloat. It stays null until the Float case is first
         * specialized, and it is compilation-final, so compiled code keeps this one instance as a
         * constant.
         */
        @CompilationFinal private ConditionProfile float_profile_;
        /**
         * Profile handed to doDouble, created at the moment bit 0x100 is first set.
         */
        @CompilationFinal private ConditionProfile double_profile_;

        private LLVMUnsignedCastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Same order of tests as the fast path of the sibling class, but with a separate
         * conversion method per type.
         */
        public Object executeWithTarget(Object fromNodeValue) {
            int state = state_;
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue instanceof Boolean)) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI1(fromNodeValue_);
            }
            if ((state & 0x4) != 0 && (fromNodeValue instanceof Byte)) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0x8) != 0 && (fromNodeValue instanceof Short)) {
                short fromNodeValue_ = (short) fromNodeValue;
                return doI16(fromNodeValue_);
            }
            if ((state & 0x10) != 0 && (fromNodeValue instanceof Integer)) {
                int fromNodeValue_ = (int) fromNodeValue;
                return doI32(fromNodeValue_);
            }
            if ((state & 0x20) != 0 && (fromNodeValue instanceof Long)) {
                long fromNodeValue_ = (long) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x40) != 0 && (fromNodeValue instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                return doIVarBit(fromNodeValue_);
            }
            if ((state & 0x80) != 0 && (fromNodeValue instanceof Float)) {
                float fromNodeValue_ = (float) fromNodeValue;
                // float_profile_ is assigned before bit 0x80 is published, so it is non-null
                // whenever this branch can run.
                return doFloat(fromNodeValue_, float_profile_);
            }
            if ((state & 0x100) != 0 && (fromNodeValue instanceof Double)) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doDouble(fromNodeValue_, double_profile_);
            }
            if ((state & 0x200) != 0 && (fromNodeValue instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return do80LLVMBitFloat(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Uses the same masks as the sibling class. State 0x80 alone, for example, fails only the
         * float test (0x80 & 0x37f = 0) and reads the child through executeFloat.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if (state == 0 || (state & 0x3fd) != 0 /* is-not boolean0 */) {
                if (state == 0 || (state & 0x3fb) != 0 /* is-not byte1 */) {
                    if (state == 0 || (state & 0x3f7) != 0 /* is-not short2 */) {
                        if (state == 0 || (state & 0x3ef) != 0 /* is-not int3 */) {
                            if (state == 0 || (state & 0x3df) != 0 /* is-not long4 */) {
                                if (state == 0 || (state & 0x37f) != 0 /* is-not float5 */) {
                                    if (state == 0 || (state & 0x2ff) != 0 /* is-not double6 */) {
                                        return executeGeneric_generic7(frameValue, state);
                                    }
                                    return executeGeneric_double6(frameValue, state);
                                }
                                return executeGeneric_float5(frameValue, state);
                            }
                            return executeGeneric_long4(frameValue, state);
                        }
                        return executeGeneric_int3(frameValue, state);
                    }
                    return executeGeneric_short2(frameValue, state);
                }
                return executeGeneric_byte1(frameValue, state);
            }
            return executeGeneric_boolean0(frameValue, state);
        }

        /**
         * Boolean input read through executeI1 and converted by doI1. A mismatched child value is
         * specialized on the spot and converted by whichever case it matches.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x2) != 0 /* is-active boolean0 */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte input from executeI8, converted by doI8 while the state is exactly 0x4.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x4) != 0 /* is-active byte1 */;
            return doI8(fromNodeValue_);
        }

        /**
         * Short input from executeI16, sent to doI16 under state 0x8.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x8) != 0 /* is-active short2 */;
            return doI16(fromNodeValue_);
        }

        /**
         * Int input from executeI32, sent to doI32 under state 0x10.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x10) != 0 /* is-active int3 */;
            return doI32(fromNodeValue_);
        }

        /**
         * Long input from executeI64. The long case here is doI64, unlike the narrower types,
         * which each have their own method.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x20) != 0 /* is-active long4 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Float input from executeFloat. doFloat also receives float_profile_, which the asserted
         * bit guarantees was created when 0x80 was set.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x80) != 0 /* is-active float5 */;
            return doFloat(fromNodeValue_, float_profile_);
        }

        /**
         * Double input from executeDouble, passed with double_profile_ to doDouble.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x100) != 0 /* is-active double6 */;
            return doDouble(fromNodeValue_, double_profile_);
        }

        /**
         * Boxed fallback for state 0, several bits, or only the pointer, LLVMIVarBit or 80-bit
         * float bit. Each active bit is tested in order, and unmatched values are specialized.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Boolean)) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Byte)) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof Short)) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof Integer)) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof Float)) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__, float_profile_);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__, double_profile_);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80LLVMBitFloat(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same state selection as the sibling class. For example, state 0x100 gives 0x100 & 0x2fe
         * = 0 with 0x100 & 0x3fe non-zero, so it reaches the double path, which returns doDouble's
         * result as a primitive long.
         */
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0x1) != 0) { 
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else {
                // exactly one non-pointer specialization active: execute the child unboxed
                if ((state & 0x3fc) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_boolean8(frameValue, state);
                } else if ((state & 0x3fa) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_byte9(frameValue, state);
                } else if ((state & 0x3f6) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_short10(frameValue, state);
                } else if ((state & 0x3ee) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_int11(frameValue, state);
                } else if ((state & 0x3de) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_long12(frameValue, state);
                } else if ((state & 0x37e) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_float13(frameValue, state);
                } else if ((state & 0x2fe) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_double14(frameValue, state);
                } else {
                    return executeI64_generic15(frameValue, state);
                }
            }
        }

        /**
         * Unboxed boolean path returning a primitive; on a mismatch, the specialized result is
         * checked by expectLong.
         */
        private long executeI64_boolean8(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x2) != 0 /* is-active boolean0 */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte path for the primitive entry point, used only while the state is exactly 0x4.
         */
        private long executeI64_byte9(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x4) != 0 /* is-active byte1 */;
            return doI8(fromNodeValue_);
        }

        /**
         * Short path for the primitive entry point, used while the state is exactly 0x8.
         */
        private long executeI64_short10(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x8) != 0 /* is-active short2 */;
            return doI16(fromNodeValue_);
        }

        /**
         * Int path for the primitive entry point, used while the state is exactly 0x10.
         */
        private long executeI64_int11(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x10) != 0 /* is-active int3 */;
            return doI32(fromNodeValue_);
        }

        /**
         * Long path for the primitive entry point, used while the state is exactly 0x20.
         */
        private long executeI64_long12(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x20) != 0 /* is-active long4 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Float path for the primitive entry point; the profile travels with the value just as on
         * the boxed path.
         */
        private long executeI64_float13(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x80) != 0 /* is-active float5 */;
            return doFloat(fromNodeValue_, float_profile_);
        }

        /**
         * Double path for the primitive entry point, using double_profile_.
         */
        private long executeI64_double14(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x100) != 0 /* is-active double6 */;
            return doDouble(fromNodeValue_, double_profile_);
        }

        /**
         * No pointer test is needed, because the caller has already checked that bit 0x1 is clear;
         * a pointer from the child is specialized and its result checked by expectLong.
         */
        private long executeI64_generic15(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Boolean)) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Byte)) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof Short)) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof Integer)) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMIVarBit)) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof Float)) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__, float_profile_);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__, double_profile_);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80LLVMBitFloat(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Same locking and first-match order as the sibling's specialization. Float and Double
         * additionally create their profile before publishing the bit, and a value of no listed
         * type throws UnsupportedSpecializationException with the state unchanged.
         */
        private Object executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_toLLVM_ = super.insert(createForeignToLLVM());
                    state = state | 0x1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
                } else {
                    if (fromNodeValue instanceof Boolean) {
                        boolean fromNodeValue_ = (boolean) fromNodeValue;
                        state = state | 0x2;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI1(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Byte) {
                        byte fromNodeValue_ = (byte) fromNodeValue;
                        state = state | 0x4;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI8(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Short) {
                        short fromNodeValue_ = (short) fromNodeValue;
                        state = state | 0x8;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI16(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Integer) {
                        int fromNodeValue_ = (int) fromNodeValue;
                        state = state | 0x10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI32(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Long) {
                        long fromNodeValue_ = (long) fromNodeValue;
                        state = state | 0x20;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMIVarBit) {
                        LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                        state = state | 0x40;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doIVarBit(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Float) {
                        float fromNodeValue_ = (float) fromNodeValue;
                        // A Float that arrives after bit 0x80 is set is handled by the fast paths,
                        // so this profile is normally created once, and the branch data it
                        // collects is kept.
                        this.float_profile_ = ConditionProfile.createBinaryProfile();
                        state = state | 0x80;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doFloat(fromNodeValue_, float_profile_);
                    }
                    if (fromNodeValue instanceof Double) {
                        double fromNodeValue_ = (double) fromNodeValue;
                        // Created before 0x100 is written, so doDouble never receives an unset
                        // profile through the bit-guarded paths.
                        this.double_profile_ = ConditionProfile.createBinaryProfile();
                        state = state | 0x100;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(fromNodeValue_, double_profile_);
                    }
                    if (fromNodeValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                        state = state | 0x200;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do80LLVMBitFloat(fromNodeValue_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit states such as 0x200 report MONOMORPHIC (0x200 & 0x1ff = 0); a state of 0x180
         * reports POLYMORPHIC because 0x180 & 0x17f = 0x100.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for this nested node; the constructor is private.
         */
        public static LLVMToI64Node.LLVMUnsignedCastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMToI64NodeGen.LLVMUnsignedCastToI64NodeGen(fromNode);
        }

    }
    /**
     * Accepts a pointer, a Double, a Long or one of seven vector types, each with its own bit.
     * Only Double and Long can read the child unboxed, and each vector type has its own conversion
     * method.
     */
    @GeneratedBy(LLVMToI64Node.LLVMBitcastToI64Node.class)
    public static final class LLVMBitcastToI64NodeGen extends LLVMToI64Node.LLVMBitcastToI64Node {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits: 0x1 pointer, 0x2 Double, 0x4 Long, then 0x8, 0x10, 0x20, 0x40, 0x80, 0x100 and
         * 0x200 for the I1, I8, I16, I32, Float, I64 and Double vectors.
         */
        @CompilationFinal private int state_;
        /**
         * Inserted only when the pointer bit is first set.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private ForeignToLLVM pointer_toLLVM_;

        private LLVMBitcastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Tests the ten bits in order and converts with the first match. A vector whose type bit
         * is clear, for example an LLVMI8Vector when only 0x8 is set, falls through to
         * specialization.
         */
        public Object executeWithTarget(Object fromNodeValue) {
            int state = state_;
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue instanceof Double)) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x4) != 0 && (fromNodeValue instanceof Long)) {
                long fromNodeValue_ = (long) fromNodeValue;
                return doI64(fromNodeValue_);
            }
            if ((state & 0x8) != 0 && (fromNodeValue instanceof LLVMI1Vector)) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                return doI1Vector(fromNodeValue_);
            }
            if ((state & 0x10) != 0 && (fromNodeValue instanceof LLVMI8Vector)) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                return doI8Vector(fromNodeValue_);
            }
            if ((state & 0x20) != 0 && (fromNodeValue instanceof LLVMI16Vector)) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                return doI16Vector(fromNodeValue_);
            }
            if ((state & 0x40) != 0 && (fromNodeValue instanceof LLVMI32Vector)) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                return doI32Vector(fromNodeValue_);
            }
            if ((state & 0x80) != 0 && (fromNodeValue instanceof LLVMFloatVector)) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                return doFloatVector(fromNodeValue_);
            }
            if ((state & 0x100) != 0 && (fromNodeValue instanceof LLVMI64Vector)) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                return doI64Vector(fromNodeValue_);
            }
            if ((state & 0x200) != 0 && (fromNodeValue instanceof LLVMDoubleVector)) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                return doDoubleVector(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Has only two unboxed shortcuts: state exactly 0x2 reads executeDouble, and state exactly
         * 0x4 reads executeI64. For example, state 0x4 gives 0x4 & 0x3fd = 0x4, which passes the
         * first test, and then 0x4 & 0x3fb = 0 selects the long path. Any vector or pointer bit
         * sends evaluation to the generic path.
         */
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if (state == 0 || (state & 0x3fd) != 0 /* is-not double0 */) {
                if (state == 0 || (state & 0x3fb) != 0 /* is-not long1 */) {
                    return executeGeneric_generic2(frameValue, state);
                }
                return executeGeneric_long1(frameValue, state);
            }
            return executeGeneric_double0(frameValue, state);
        }

        /**
         * Reads a double without boxing and converts it with the double doI64 overload; a child
         * that produces something else triggers specialization of that value.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x2) != 0 /* is-active double0 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Long counterpart of the double path, taken only for state 0x4.
         */
        private Object executeGeneric_long1(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0x4) != 0 /* is-active long1 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Boxed fallback: tests each active bit in order, and specializes values whose bit is
         * clear, including every value seen while the state is 0.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x1) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, pointer_toNative_, pointer_toLLVM_);
            }
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof LLVMI1Vector)) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof LLVMI8Vector)) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof LLVMI16Vector)) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMI32Vector)) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof LLVMFloatVector)) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof LLVMI64Vector)) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVMDoubleVector)) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Returns a primitive long. With the pointer bit set, the result comes from executeGeneric
         * via expectLong; otherwise an exact state of 0x2 or 0x4 picks an unboxed path, and every
         * other state picks the generic one.
         */
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0x1) != 0) { 
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else {
                // exactly one non-pointer specialization active: execute the child unboxed
                if ((state & 0x3fc) == 0 && (state & 0x3fe) != 0) {
                    // With the pointer bit clear, only state 0x2 passes (0x2 & 0x3fc = 0); state
                    // 0x4 fails here and passes the next test, because 0x3fa leaves out 0x4.
                    return executeI64_double3(frameValue, state);
                } else if ((state & 0x3fa) == 0 && (state & 0x3fe) != 0) {
                    return executeI64_long4(frameValue, state);
                } else {
                    return executeI64_generic5(frameValue, state);
                }
            }
        }

        /**
         * Unboxed double path for the primitive entry point; the result of a mismatch is checked
         * by expectLong.
         */
        private long executeI64_double3(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x2) != 0 /* is-active double0 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Unboxed long path for the primitive entry point, used while the state is exactly 0x4.
         */
        private long executeI64_long4(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0x4) != 0 /* is-active long1 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Skips the pointer test, since the pointer bit is known to be clear; a vector result from
         * doI1Vector through doDoubleVector is returned as a primitive.
         */
        private long executeI64_generic5(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0x2) != 0 && (fromNodeValue_ instanceof Double)) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x4) != 0 && (fromNodeValue_ instanceof Long)) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0x8) != 0 && (fromNodeValue_ instanceof LLVMI1Vector)) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0x10) != 0 && (fromNodeValue_ instanceof LLVMI8Vector)) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0x20) != 0 && (fromNodeValue_ instanceof LLVMI16Vector)) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0x40) != 0 && (fromNodeValue_ instanceof LLVMI32Vector)) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0x80) != 0 && (fromNodeValue_ instanceof LLVMFloatVector)) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0x100) != 0 && (fromNodeValue_ instanceof LLVMI64Vector)) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0x200) != 0 && (fromNodeValue_ instanceof LLVMDoubleVector)) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Takes the lock, picks the first of the ten cases that matches, publishes its bit and
         * converts after unlocking. Only the pointer case inserts child nodes.
         */
        private Object executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_toLLVM_ = super.insert(createForeignToLLVM());
                    state = state | 0x1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, pointer_toNative_, pointer_toLLVM_);
                } else {
                    if (fromNodeValue instanceof Double) {
                        double fromNodeValue_ = (double) fromNodeValue;
                        state = state | 0x2;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof Long) {
                        long fromNodeValue_ = (long) fromNodeValue;
                        state = state | 0x4;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64(fromNodeValue_);
                    }
                    // Example: a node that already converts Longs has state 0x4; an LLVMI1Vector
                    // makes it 0xc, after which executeGeneric reads the child boxed on every
                    // call.
                    if (fromNodeValue instanceof LLVMI1Vector) {
                        LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                        state = state | 0x8;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI1Vector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMI8Vector) {
                        LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                        state = state | 0x10;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI8Vector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMI16Vector) {
                        LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                        state = state | 0x20;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI16Vector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMI32Vector) {
                        LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                        state = state | 0x40;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI32Vector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMFloatVector) {
                        LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                        state = state | 0x80;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doFloatVector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMI64Vector) {
                        LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                        state = state | 0x100;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doI64Vector(fromNodeValue_);
                    }
                    if (fromNodeValue instanceof LLVMDoubleVector) {
                        LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                        state = state | 0x200;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleVector(fromNodeValue_);
                    }
                }
                // Reached when the value is neither a pointer nor one of the nine listed types;
                // the state keeps its earlier bits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses the same single-bit test as the other classes: state 0x40 is MONOMORPHIC, while
         * 0x44 is POLYMORPHIC because 0x44 & 0x43 = 0x40.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the nested node; a new node has state 0, and its first execution always
         * specializes.
         */
        public static LLVMToI64Node.LLVMBitcastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMToI64NodeGen.LLVMBitcastToI64NodeGen(fromNode);
        }

    }
}
// CheckStyle: stop generated code
