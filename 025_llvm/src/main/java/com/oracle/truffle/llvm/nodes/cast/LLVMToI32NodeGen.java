/*
 * Converts the value computed by a child expression into a 32-bit int. The outer node accepts only
 * pointers; the three nested nodes perform signed, unsigned and bitwise conversions from
 * primitives, wide integers, 80-bit floats and vectors. Each node records in a bitmask field which
 * specializations it has already needed. Its execute methods evaluate the child and dispatch to
 * the first active specialization whose type test and guard accept the value. A value no active
 * specialization accepts causes deoptimization and a call to executeAndSpecialize, which, under
 * the node's lock, ORs in the bit for that value's type, inserts any helper child and runs the
 * conversion. Because bits are only ever added, a node moves from uninitialized to monomorphic to
 * polymorphic, as getCost reports.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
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
 * Pointer-only variant: its state uses just two bits, so any value that is not a pointer ends in
 * UnsupportedSpecializationException.
 */
@GeneratedBy(LLVMToI32Node.class)
public final class LLVMToI32NodeGen extends LLVMToI32Node {

    /**
     * Child expression producing the value to convert; each execute call evaluates it exactly once
     * and reuses the result for every type test.
     */
    @Child private LLVMExpressionNode fromNode_;

    /**
     * Bitmask of active specializations: 0b1 is doManagedPointer, 0b10 is doPointer, and 0 means
     * no value has been seen. Compiled code treats the field as a constant, so every write happens
     * only on the slow path after compiled code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Conversion helper for foreign managed pointers; it stays null until executeAndSpecialize
     * first sets bit 0b1 and is only read after that bit has been tested.
     */
    @Child private ForeignToLLVM managedPointer_toLLVM_;
    /**
     * Native-conversion helper for general pointers; it is created and inserted together with bit
     * 0b10 and is read only when that bit is set.
     */
    @Child private LLVMToNativeNode pointer_toNative_;

    /**
     * Callers obtain instances through create; the state starts at 0, so the first execution
     * always takes the slow path.
     */
    private LLVMToI32NodeGen(LLVMExpressionNode fromNode) {
        fromNode_ = fromNode;
    }

    /**
     * Boxed entry point. The state is copied into a local once, so every test in this call sees
     * the same snapshot even if another thread specializes concurrently.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // Testing both pointer bits with one mask lets an uninitialized node (state 0) skip
        // straight to specialization without any type tests.
        if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
            // The managed-pointer case is tried first and also needs isForeign; a managed pointer
            // that fails isForeign is not returned here and continues to the general pointer test
            // below.
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (this.isForeign(fromNodeValue__)) {
                    return this.doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            // The second pointer case uses the native-conversion child; it is reached only when
            // bit 0b10 is active and LLVMTypes accepts the value as a pointer.
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return this.doPointer(fromNodeValue__, this.pointer_toNative_);
            }
        }
        // Reaching here means the value does not fit the current state. Compiled code is
        // invalidated before state_ changes, because it was built on the old constant value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Unboxed counterpart of executeGeneric with the same dispatch order; it returns a primitive
     * int so callers that want an i32 avoid boxing on the fast path.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (this.isForeign(fromNodeValue__)) {
                    return this.doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return this.doPointer(fromNodeValue__, this.pointer_toNative_);
            }
        }
        // Same fallback as the boxed path; the int from executeAndSpecialize is returned directly.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path that picks a specialization for a value and records it. It takes the AST lock so
     * two threads cannot insert helper children or update state_ at the same time, and it returns
     * the converted int.
     */
    private int executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        // Tracks whether finally still has to unlock; each successful branch unlocks early and
        // clears the flag so the lock is not released twice.
        boolean hasLock = true;
        lock.lock();
        // state_ is re-read after locking, so bits another thread added in the meantime are kept
        // when the new bit is ORed in.
        int state = state_;
        try {
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                if (this.isForeign(fromNodeValue_)) {
                    // The helper is inserted into the tree before the state bit is published, so
                    // any reader that sees 0b1 finds managedPointer_toLLVM_ already set.
                    managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                    // Updates the field and the local together; bits are only ORed in, never
                    // cleared, so earlier specializations stay valid.
                    state_ = state = state | 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                    // The conversion itself runs outside the lock, so only the bookkeeping is
                    // serialized.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_);
                }
            }
            // A non-foreign managed pointer, or any other pointer, lands here. Each time this
            // branch runs it replaces pointer_toNative_ with a newly created node before setting
            // bit 0b10.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                state_ = state = state | 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.pointer_toNative_);
            }
            // The value is neither a foreign managed pointer nor a pointer. The exception reports
            // this node, its child and the value, and finally still releases the lock because
            // hasLock is true.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is, derived from the number of set bits in state_.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // A zero state means executeAndSpecialize has never succeeded.
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0b0 /* is-single-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory used in place of the private constructor; it returns the base type so callers do not
     * depend on this class.
     */
    public static LLVMToI32Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI32NodeGen(fromNode);
    }

    /**
     * Signed conversion node. Its state bits are 0b1 managed pointer, 0b10 pointer, then boolean,
     * byte, short, int, long, LLVMIVarBit, float, double and LLVM80BitFloat at bits 2 to 10.
     */
    @GeneratedBy(LLVMToI32Node.LLVMSignedCastToI32Node.class)
    public static final class LLVMSignedCastToI32NodeGen extends LLVMToI32Node.LLVMSignedCastToI32Node {

        /**
         * Child expression whose result is converted; the fast paths ask it for a specific
         * primitive and the generic paths ask it for an Object.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Eleven-bit mask of active specializations, laid out as described on the class; 0 means
         * no value has been seen yet.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Helper for foreign managed pointers; it stays null until bit 0b1 is first set.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Helper for general pointers; it stays null until bit 0b10 is first set.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Instances come from create; a fresh node has state 0, so the first execution
         * specializes.
         */
        private LLVMSignedCastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * When exactly one primitive specialization is active, the child is asked directly for
         * that primitive through a dedicated helper. Every other state, including 0, pointer bits,
         * LLVMIVarBit, 80-bit floats or several bits at once, uses executeGeneric1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The mask has every bit set except the boolean bit, so the test passes only when no
            // other bit is set, and state != 0 then forces the boolean bit itself. For example
            // state 0b100 gives 0 and takes this path, while 0b1100 leaves 0b1000 and moves on.
            if ((state & 0b11111111011) == 0b0 /* only-active doI32(boolean) */ && state != 0) {
                return doBoolean(frameValue, state);
            } else if ((state & 0b11111110111) == 0b0 /* only-active doI32(byte) */ && state != 0) {
                // Same exact-single-bit test for the byte bit 0b1000.
                return doByte(frameValue, state);
            } else if ((state & 0b11111101111) == 0b0 /* only-active doI32(short) */ && state != 0) {
                // Exact-single-bit test for the short bit 0b10000.
                return doShort(frameValue, state);
            } else if ((state & 0b11111011111) == 0b0 /* only-active doI32(int) */ && state != 0) {
                // Exact-single-bit test for the int bit 0b100000.
                return doI32(frameValue, state);
            } else if ((state & 0b11110111111) == 0b0 /* only-active doI32(long) */ && state != 0) {
                // Exact-single-bit test for the long bit 0b1000000.
                return doLong(frameValue, state);
            } else if ((state & 0b11011111111) == 0b0 /* only-active doI32(float) */ && state != 0) {
                // Exact-single-bit test for the float bit 0b100000000; the LLVMIVarBit bit between
                // long and float has no fast path.
                return doFloat(frameValue, state);
            } else if ((state & 0b10111111111) == 0b0 /* only-active doI32(double) */ && state != 0) {
                // Exact-single-bit test for the double bit 0b1000000000.
                return doDouble(frameValue, state);
            }
            // Fallback for every state the single-bit tests above reject.
            return executeGeneric1(frameValue, state);
        }

        /**
         * Fast path used when only boolean is active. If the child cannot produce a boolean it
         * throws UnexpectedResultException holding the actual value, which is passed to
         * executeAndSpecialize. That adds a second bit, so later calls use the generic path.
         */
        private Object doBoolean(VirtualFrame frameValue, int state) {
            try {
                boolean fromNodeValue_ = this.fromNode_.executeI1(frameValue);
                // The caller's mask test already proves the bit is set; the assert only records
                // that assumption.
                assert (state & 0b100) != 0 /* is-active doI32(boolean) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                // The carried value may be of any type; executeAndSpecialize adds its bit,
                // converts it, and its int result is boxed for this Object-returning method.
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Byte-only fast path; it reads an i8 from the child and passes it to the byte overload of
         * doI32.
         */
        private Object doByte(VirtualFrame frameValue, int state) {
            try {
                byte fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI32(byte) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Short-only fast path; it reads an i16 from the child and falls back to specialization
         * with the value carried by the exception.
         */
        private Object doShort(VirtualFrame frameValue, int state) {
            try {
                short fromNodeValue_ = this.fromNode_.executeI16(frameValue);
                assert (state & 0b10000) != 0 /* is-active doI32(short) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-only fast path; the child's executeI32 result goes to the int overload of doI32.
         */
        private Object doI32(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100000) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Long-only fast path; the 64-bit child value goes to the long overload of doI32.
         */
        private Object doLong(VirtualFrame frameValue, int state) {
            try {
                long fromNodeValue_ = this.fromNode_.executeI64(frameValue);
                assert (state & 0b1000000) != 0 /* is-active doI32(long) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Float-only fast path; the child is asked for a float and any mismatch is specialized
         * from the exception's value.
         */
        private Object doFloat(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                assert (state & 0b100000000) != 0 /* is-active doI32(float) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Double-only fast path; the double overload of doI32 produces the result.
         */
        private Object doDouble(VirtualFrame frameValue, int state) {
            try {
                double fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                assert (state & 0b1000000000) != 0 /* is-active doI32(double) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * General dispatch. It evaluates the child as an Object and tries each active bit in a
         * fixed order: pointers first, then boolean through LLVM80BitFloat. The first bit whose
         * type test matches wins; if none matches, the node deoptimizes and specializes.
         */
        private Object executeGeneric1(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Both pointer bits are tested together first, so nodes that never saw a pointer skip
            // both pointer type tests with one check.
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    // A managed pointer that fails isForeign is not returned here and falls
                    // through to the general pointer case.
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            // The child returned an Object, so primitives arrive boxed; each case pairs its state
            // bit with an instanceof test on the wrapper class before unboxing.
            if ((state & 0b100) != 0 /* is-active doI32(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue3_ = (boolean) ((boolean) fromNodeValue_);
                return this.doI32(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI32(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue4_ = (byte) ((byte) fromNodeValue_);
                return this.doI32(fromNodeValue4_);
            }
            if ((state & 0b10000) != 0 /* is-active doI32(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue5_ = (short) ((short) fromNodeValue_);
                return this.doI32(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue6_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue6_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI32(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue7_ = (long) ((long) fromNodeValue_);
                return this.doI32(fromNodeValue7_);
            }
            // LLVMIVarBit values are handled only on this generic path, because executeGeneric has
            // no single-type shortcut for them.
            if ((state & 0b10000000) != 0 /* is-active doI32(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue8_ = (LLVMIVarBit) ((LLVMIVarBit) fromNodeValue_);
                return this.doI32(fromNodeValue8_);
            }
            if ((state & 0b100000000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue9_ = (float) ((float) fromNodeValue_);
                return this.doI32(fromNodeValue9_);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI32(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue10_ = (double) ((double) fromNodeValue_);
                return this.doI32(fromNodeValue10_);
            }
            // The 80-bit float case is also generic-only, since no dedicated child execute method
            // is used for it.
            if ((state & 0b10000000000) != 0 /* is-active doI32(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue11_ = (LLVM80BitFloat) ((LLVM80BitFloat) fromNodeValue_);
                return this.doI32(fromNodeValue11_);
            }
            // The value's type has no active bit, for example a Long reaching a node specialized
            // only for Integer, so the state must grow; compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Unboxed entry point with the same single-bit dispatch as executeGeneric, using helper
         * copies that return int so the primitive result is never boxed.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111111011) == 0b0 /* only-active doI32(boolean) */ && state != 0) {
                return doBoolean1(frameValue, state);
            } else if ((state & 0b11111110111) == 0b0 /* only-active doI32(byte) */ && state != 0) {
                return doByte1(frameValue, state);
            } else if ((state & 0b11111101111) == 0b0 /* only-active doI32(short) */ && state != 0) {
                return doShort1(frameValue, state);
            } else if ((state & 0b11111011111) == 0b0 /* only-active doI32(int) */ && state != 0) {
                return doI321(frameValue, state);
            } else if ((state & 0b11110111111) == 0b0 /* only-active doI32(long) */ && state != 0) {
                return doLong1(frameValue, state);
            } else if ((state & 0b11011111111) == 0b0 /* only-active doI32(float) */ && state != 0) {
                return doFloat1(frameValue, state);
            } else if ((state & 0b10111111111) == 0b0 /* only-active doI32(double) */ && state != 0) {
                return doDouble1(frameValue, state);
            }
            // Multiple bits, pointer, LLVMIVarBit or 80-bit states, and the uninitialized state,
            // all go through the int-returning general dispatch.
            return executeI32_2(frameValue, state);
        }

        /**
         * Int-returning twin of doBoolean; an UnexpectedResultException from the child still leads
         * to specialization with the carried value.
         */
        private int doBoolean1(VirtualFrame frameValue, int state) {
            try {
                boolean fromNodeValue_ = this.fromNode_.executeI1(frameValue);
                // Holds because executeI32 calls this helper only when the state equals exactly
                // the boolean bit.
                assert (state & 0b100) != 0 /* is-active doI32(boolean) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning byte fast path; it is used only when 0b1000 is the sole active bit.
         */
        private int doByte1(VirtualFrame frameValue, int state) {
            try {
                byte fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI32(byte) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning short fast path for the state 0b10000.
         */
        private int doShort1(VirtualFrame frameValue, int state) {
            try {
                short fromNodeValue_ = this.fromNode_.executeI16(frameValue);
                assert (state & 0b10000) != 0 /* is-active doI32(short) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning int fast path for the state 0b100000; the child's executeI32 avoids boxing
         * end to end.
         */
        private int doI321(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100000) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning long fast path for the state 0b1000000.
         */
        private int doLong1(VirtualFrame frameValue, int state) {
            try {
                long fromNodeValue_ = this.fromNode_.executeI64(frameValue);
                assert (state & 0b1000000) != 0 /* is-active doI32(long) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning float fast path for the state 0b100000000.
         */
        private int doFloat1(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                assert (state & 0b100000000) != 0 /* is-active doI32(float) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning double fast path for the state 0b1000000000.
         */
        private int doDouble1(VirtualFrame frameValue, int state) {
            try {
                double fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                assert (state & 0b1000000000) != 0 /* is-active doI32(double) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning copy of executeGeneric1 with the same test order, so a given value maps to
         * the same specialization whichever entry point is used.
         */
        private int executeI32_2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            // Boolean, byte, short, int and long are tested in bit order; because each value
            // matches at most one wrapper type, the order among these cases does not change the
            // result.
            if ((state & 0b100) != 0 /* is-active doI32(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue3_ = (boolean) ((boolean) fromNodeValue_);
                return this.doI32(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI32(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue4_ = (byte) ((byte) fromNodeValue_);
                return this.doI32(fromNodeValue4_);
            }
            if ((state & 0b10000) != 0 /* is-active doI32(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue5_ = (short) ((short) fromNodeValue_);
                return this.doI32(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue6_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue6_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI32(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue7_ = (long) ((long) fromNodeValue_);
                return this.doI32(fromNodeValue7_);
            }
            // The wide-integer case uses the LLVMIVarBit overload of doI32 and is reachable only
            // through this generic dispatch.
            if ((state & 0b10000000) != 0 /* is-active doI32(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue8_ = (LLVMIVarBit) ((LLVMIVarBit) fromNodeValue_);
                return this.doI32(fromNodeValue8_);
            }
            if ((state & 0b100000000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue9_ = (float) ((float) fromNodeValue_);
                return this.doI32(fromNodeValue9_);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI32(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue10_ = (double) ((double) fromNodeValue_);
                return this.doI32(fromNodeValue10_);
            }
            if ((state & 0b10000000000) != 0 /* is-active doI32(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue11_ = (LLVM80BitFloat) ((LLVM80BitFloat) fromNodeValue_);
                return this.doI32(fromNodeValue11_);
            }
            // No active specialization accepted the value, so compiled code is invalidated before
            // executeAndSpecialize changes state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path under the AST lock. The tests run in the same order as the dispatch: foreign
         * managed pointer, any pointer, then each boxed type. The matching bit is ORed into state_
         * and the conversion runs after the lock is released.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            // Cleared by each successful branch after its early unlock, so finally unlocks only
            // when the method exits by the exception.
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock so specializations added concurrently are kept by the OR
            // below.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (this.isForeign(fromNodeValue1_)) {
                        // The helper child is inserted before bit 0b1 is published, so readers
                        // that see the bit find the field set.
                        managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        state_ = state = state | 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue);
                    // Each time this branch runs it creates and inserts a new native-conversion
                    // node, replacing any earlier one, before setting 0b10.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_ = state = state | 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
                // Primitive cases need no helper child; setting the bit is enough for later calls
                // to take the matching fast or generic path.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue3_ = (boolean) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doI32(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue3_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue4_ = (byte) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI32(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue4_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue5_ = (short) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI32(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue5_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue6_ = (int) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue6_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue7_ = (long) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doI32(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue7_);
                }
                // A wide integer sets bit 0b10000000; because executeGeneric has no shortcut for
                // it, such nodes always use the generic dispatch.
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue8_ = (LLVMIVarBit) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doI32(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue8_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue9_ = (float) fromNodeValue;
                    state_ = state = state | 0b100000000 /* add-active doI32(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue9_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue10_ = (double) fromNodeValue;
                    state_ = state = state | 0b1000000000 /* add-active doI32(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue10_);
                }
                // The highest bit, 0b10000000000, marks 80-bit floats; the masks in executeGeneric
                // include it so its presence disables every single-type shortcut.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue11_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b10000000000 /* add-active doI32(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue11_);
                }
                // The value matched no case, for example a vector type that this signed node does
                // not accept. The exception names the node, child and value, and finally releases
                // the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Classifies the node by the number of active bits; for example state 0b100000 (int only)
         * is monomorphic and 0b1100000 (int and long) is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory returning the nested base type; a new node starts uninitialized.
         */
        public static LLVMToI32Node.LLVMSignedCastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI32NodeGen(fromNode);
        }

    }
    /**
     * Unsigned conversion node. Its bits are 0b1 managed pointer, 0b10 pointer, then I1, I8, I16,
     * I32 and LLVMIVarBit at bits 2 to 6, doFloat and doFloatConversion at bits 7 and 8, doDouble
     * and doDoubleConversion at bits 9 and 10, and LLVM80BitFloat at bit 11. There is no long
     * case.
     */
    @GeneratedBy(LLVMToI32Node.LLVMUnsignedCastToI32Node.class)
    public static final class LLVMUnsignedCastToI32NodeGen extends LLVMToI32Node.LLVMUnsignedCastToI32Node {

        /**
         * Child producing the value to convert; fast paths request a specific primitive from it.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Twelve-bit specialization mask as laid out on the class; floats and doubles each own two
         * bits, one per fitsIntoSignedInt outcome.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Foreign managed-pointer helper; it is null until bit 0b1 is first set.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Native-conversion helper; it is null until bit 0b10 is first set.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Instances come from create and start with state 0.
         */
        private LLVMUnsignedCastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Single-type shortcuts for I1, I8, I16 and I32, plus float and double shortcuts that
         * allow either or both of that type's two bits; other states go to executeGeneric1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Passes only when the boolean bit 0b100 is the sole bit set; state != 0 rules out the
            // uninitialized case where the AND is trivially zero.
            if ((state & 0b111111111011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return doI1(frameValue, state);
            } else if ((state & 0b111111110111) == 0b0 /* only-active doI8(byte) */ && state != 0) {
                return doI8(frameValue, state);
            } else if ((state & 0b111111101111) == 0b0 /* only-active doI16(short) */ && state != 0) {
                return doI16(frameValue, state);
            } else if ((state & 0b111111011111) == 0b0 /* only-active doI32(int) */ && state != 0) {
                return doI32(frameValue, state);
            } else if ((state & 0b111001111111) == 0b0 /* only-active doFloat(float) || doFloatConversion(float) */ && state != 0) {
                return doFloat(frameValue, state);
            } else if ((state & 0b100111111111) == 0b0 /* only-active doDouble(double) || doDoubleConversion(double) */ && state != 0) {
                return doDouble(frameValue, state);
            }
            return executeGeneric1(frameValue, state);
        }

        /**
         * I1-only fast path; a child that cannot yield a boolean throws UnexpectedResultException,
         * whose value is specialized.
         */
        private Object doI1(VirtualFrame frameValue, int state) {
            try {
                boolean fromNodeValue_ = this.fromNode_.executeI1(frameValue);
                assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
                return this.doI1(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * I8-only fast path into the doI8 conversion.
         */
        private Object doI8(VirtualFrame frameValue, int state) {
            try {
                byte fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI8(byte) */;
                return this.doI8(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * I16-only fast path into the doI16 conversion.
         */
        private Object doI16(VirtualFrame frameValue, int state) {
            try {
                short fromNodeValue_ = this.fromNode_.executeI16(frameValue);
                assert (state & 0b10000) != 0 /* is-active doI16(short) */;
                return this.doI16(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * I32-only fast path into the doI32 conversion.
         */
        private Object doI32(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100000) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Float fast path with two guarded specializations. fitsIntoSignedInt picks doFloat when
         * it is true and doFloatConversion when it is false, and each is used only if its bit is
         * active. If the needed bit is missing, the node deoptimizes and adds it.
         */
        private Object doFloat(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                // For any float exactly one of these two guards is true, so this call falls
                // through only when the specialization matching the guard's outcome has not been
                // activated yet.
                if ((state & 0b10000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doFloat(fromNodeValue_);
                } else if ((state & 0b100000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doFloatConversion(fromNodeValue_);
                }
                // A float whose fit does not match the active bit, for example a node that only
                // ever saw fitting values, needs the other bit added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a float; its actual value is specialized
                // instead.
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Double counterpart of the float fast path, splitting on fitsIntoSignedInt between
         * doDouble (bit 9) and doDoubleConversion (bit 10).
         */
        private Object doDouble(VirtualFrame frameValue, int state) {
            try {
                double fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                // Exactly one of the two guards holds for a given double, so at most one return
                // below can fire.
                if ((state & 0b1000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doDouble(fromNodeValue_);
                } else if ((state & 0b10000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doDoubleConversion(fromNodeValue_);
                }
                // The guard's outcome has no active bit yet, so compiled code is invalidated
                // before the state grows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * General dispatch over the boxed child value in bit order. Float and double values go
         * through an outer test for either of their two bits and then through the same
         * fitsIntoSignedInt split as the fast paths.
         */
        private Object executeGeneric1(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    // A managed pointer that fails isForeign continues to the general pointer
                    // case.
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            // Booleans are unboxed and converted by doI1; each of the following cases similarly
            // pairs its bit with an instanceof check.
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue3_ = (boolean) ((boolean) fromNodeValue_);
                return this.doI1(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue4_ = (byte) ((byte) fromNodeValue_);
                return this.doI8(fromNodeValue4_);
            }
            if ((state & 0b10000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue5_ = (short) ((short) fromNodeValue_);
                return this.doI16(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue6_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue6_);
            }
            // In this node the LLVMIVarBit bit is 0b1000000 and its conversion is doIVarBit; it is
            // reachable only through the generic paths.
            if ((state & 0b1000000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue7_ = (LLVMIVarBit) ((LLVMIVarBit) fromNodeValue_);
                return this.doIVarBit(fromNodeValue7_);
            }
            // The outer test covers both float bits at once. If the inner guard's matching bit is
            // inactive, control drops out of this block and continues with the later type tests.
            if ((state & 0b110000000) != 0 /* is-active doFloat(float) || doFloatConversion(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue8_ = (float) ((float) fromNodeValue_);
                if ((state & 0b10000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                    return this.doFloat(fromNodeValue8_);
                } else if ((state & 0b100000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                    return this.doFloatConversion(fromNodeValue8_);
                }
            }
            // Same two-level structure for doubles with mask 0b11000000000 and then the bit chosen
            // by fitsIntoSignedInt.
            if ((state & 0b11000000000) != 0 /* is-active doDouble(double) || doDoubleConversion(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue9_ = (double) ((double) fromNodeValue_);
                if ((state & 0b1000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                    return this.doDouble(fromNodeValue9_);
                } else if ((state & 0b10000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                    return this.doDoubleConversion(fromNodeValue9_);
                }
            }
            // The 80-bit float case is generic-only, with bit 0b100000000000.
            if ((state & 0b100000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue10_ = (LLVM80BitFloat) ((LLVM80BitFloat) fromNodeValue_);
                return this.doLLVM80BitFloat(fromNodeValue10_);
            }
            // No active bit accepted the value's type or guard outcome, so compiled code is
            // invalidated before specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Unboxed entry point with the same shortcut selection as executeGeneric; the helpers
         * ending in 1 return int directly.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b111111111011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return doI11(frameValue, state);
            } else if ((state & 0b111111110111) == 0b0 /* only-active doI8(byte) */ && state != 0) {
                return doI81(frameValue, state);
            } else if ((state & 0b111111101111) == 0b0 /* only-active doI16(short) */ && state != 0) {
                return doI161(frameValue, state);
            } else if ((state & 0b111111011111) == 0b0 /* only-active doI32(int) */ && state != 0) {
                return doI321(frameValue, state);
            } else if ((state & 0b111001111111) == 0b0 /* only-active doFloat(float) || doFloatConversion(float) */ && state != 0) {
                return doFloat1(frameValue, state);
            } else if ((state & 0b100111111111) == 0b0 /* only-active doDouble(double) || doDoubleConversion(double) */ && state != 0) {
                return doDouble1(frameValue, state);
            }
            // Multiple non-float bits, pointers, LLVMIVarBit, 80-bit floats or an uninitialized
            // state take the int-returning general dispatch.
            return executeI32_2(frameValue, state);
        }

        /**
         * Int-returning I1 fast path, used only when 0b100 is the only bit.
         */
        private int doI11(VirtualFrame frameValue, int state) {
            try {
                boolean fromNodeValue_ = this.fromNode_.executeI1(frameValue);
                assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
                return this.doI1(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning I8 fast path, used only when 0b1000 is the only bit.
         */
        private int doI81(VirtualFrame frameValue, int state) {
            try {
                byte fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI8(byte) */;
                return this.doI8(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning I16 fast path, used only when 0b10000 is the only bit.
         */
        private int doI161(VirtualFrame frameValue, int state) {
            try {
                short fromNodeValue_ = this.fromNode_.executeI16(frameValue);
                assert (state & 0b10000) != 0 /* is-active doI16(short) */;
                return this.doI16(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning I32 fast path, used only when 0b100000 is the only bit.
         */
        private int doI321(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100000) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning float fast path. It keeps the fitsIntoSignedInt split, and when the
         * guard's matching bit is absent it deoptimizes and specializes with the float it already
         * read.
         */
        private int doFloat1(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                if ((state & 0b10000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doFloat(fromNodeValue_);
                } else if ((state & 0b100000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doFloatConversion(fromNodeValue_);
                }
                // Reached when the guard selected a specialization whose bit is still clear.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning double fast path with the same two-way guard on fitsIntoSignedInt.
         */
        private int doDouble1(VirtualFrame frameValue, int state) {
            try {
                double fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                if ((state & 0b1000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doDouble(fromNodeValue_);
                } else if ((state & 0b10000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                    return this.doDoubleConversion(fromNodeValue_);
                }
                // The double's guard outcome has no active bit, so compiled code is invalidated
                // and the missing bit is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning copy of executeGeneric1; keeping the same order makes both entry points
         * map each value to the same specialization.
         */
        private int executeI32_2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue3_ = (boolean) ((boolean) fromNodeValue_);
                return this.doI1(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue4_ = (byte) ((byte) fromNodeValue_);
                return this.doI8(fromNodeValue4_);
            }
            if ((state & 0b10000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue5_ = (short) ((short) fromNodeValue_);
                return this.doI16(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue6_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue6_);
            }
            if ((state & 0b1000000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue7_ = (LLVMIVarBit) ((LLVMIVarBit) fromNodeValue_);
                return this.doIVarBit(fromNodeValue7_);
            }
            // Both float bits are tested together before the guard decides which single
            // specialization applies.
            if ((state & 0b110000000) != 0 /* is-active doFloat(float) || doFloatConversion(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue8_ = (float) ((float) fromNodeValue_);
                if ((state & 0b10000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                    return this.doFloat(fromNodeValue8_);
                } else if ((state & 0b100000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                    return this.doFloatConversion(fromNodeValue8_);
                }
            }
            // Both double bits are tested together, then fitsIntoSignedInt picks between doDouble
            // and doDoubleConversion.
            if ((state & 0b11000000000) != 0 /* is-active doDouble(double) || doDoubleConversion(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue9_ = (double) ((double) fromNodeValue_);
                if ((state & 0b1000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                    return this.doDouble(fromNodeValue9_);
                } else if ((state & 0b10000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                    return this.doDoubleConversion(fromNodeValue9_);
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue10_ = (LLVM80BitFloat) ((LLVM80BitFloat) fromNodeValue_);
                return this.doLLVM80BitFloat(fromNodeValue10_);
            }
            // Nothing active matched, so compiled code is invalidated before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path under the AST lock. It tests pointer kinds first, then each boxed type; for
         * floats and doubles it evaluates fitsIntoSignedInt to choose which of the two bits to
         * set. The conversion runs after the lock is released.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-reading state_ under the lock keeps bits added concurrently when the new bit is
            // ORed in.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (this.isForeign(fromNodeValue1_)) {
                        // The helper child is inserted before bit 0b1 is published.
                        managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        state_ = state = state | 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue);
                    // Each time this branch runs it inserts a new native-conversion node and sets
                    // bit 0b10.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_ = state = state | 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
                // Primitive cases only set their bit, because their conversions need no helper
                // child.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue3_ = (boolean) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue3_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue4_ = (byte) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue4_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue5_ = (short) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI16(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue5_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue6_ = (int) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue6_);
                }
                // Wide integers set bit 0b1000000 and are converted by doIVarBit.
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue7_ = (LLVMIVarBit) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doIVarBit(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue7_);
                }
                // The guard is evaluated here to decide the bit. Because the else branch tests the
                // exact negation, one of the two branches runs for every Float, so a Float never
                // reaches the exception.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue8_ = (float) fromNodeValue;
                    if (LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                        state_ = state = state | 0b10000000 /* add-active doFloat(float) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloat(fromNodeValue8_);
                    } else if (!LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue8_)) {
                        state_ = state = state | 0b100000000 /* add-active doFloatConversion(float) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatConversion(fromNodeValue8_);
                    }
                }
                // Same split for doubles: a true fitsIntoSignedInt sets bit 0b1000000000 and
                // doDouble runs; a false one sets 0b10000000000 and doDoubleConversion runs.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue9_ = (double) fromNodeValue;
                    if (LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                        state_ = state = state | 0b1000000000 /* add-active doDouble(double) */;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(fromNodeValue9_);
                    } else if (!LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue9_)) {
                        state_ = state = state | 0b10000000000 /* add-active doDoubleConversion(double) */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleConversion(fromNodeValue9_);
                    }
                }
                // 80-bit floats set the top bit 0b100000000000.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue10_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b100000000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue10_);
                }
                // Reached for values of any type not tested above, such as Long or vector types,
                // which this unsigned node does not accept; finally releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts active bits to classify the node. A node that has seen both fitting and
         * non-fitting floats, state 0b110000000, is reported as polymorphic even though
         * executeGeneric still takes the float shortcut.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory returning the unsigned base type; the new node starts with state 0.
         */
        public static LLVMToI32Node.LLVMUnsignedCastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI32NodeGen(fromNode);
        }

    }
    /**
     * Bitcast node. Its bits are 0b1 managed pointer, 0b10 pointer, then int, float, LLVMI1Vector,
     * LLVMI8Vector, LLVMI16Vector, LLVMI32Vector and LLVMFloatVector at bits 2 to 8.
     */
    @GeneratedBy(LLVMToI32Node.LLVMBitcastToI32Node.class)
    public static final class LLVMBitcastToI32NodeGen extends LLVMToI32Node.LLVMBitcastToI32Node {

        /**
         * Child producing the value whose bits are reinterpreted as an int.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Nine-bit mask of active specializations laid out as on the class; 0 means not yet
         * specialized.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Foreign managed-pointer helper; it stays null until bit 0b1 is first set.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Native-conversion helper; it stays null until bit 0b10 is first set.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Instances come from create; a new node specializes on its first execution.
         */
        private LLVMBitcastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Only int and float have single-type shortcuts; pointers, every vector type and mixed
         * states go through executeGeneric1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Nine-bit mask with only the int bit clear. For example state 0b100 passes, while
            // 0b1100 leaves 0b1000 and moves on to the float test.
            if ((state & 0b111111011) == 0b0 /* only-active doI32(int) */ && state != 0) {
                return doI32(frameValue, state);
            } else if ((state & 0b111110111) == 0b0 /* only-active doI32(float) */ && state != 0) {
                return doFloat(frameValue, state);
            }
            return executeGeneric1(frameValue, state);
        }

        /**
         * Int-only fast path; an int from the child goes to the int overload of doI32.
         */
        private Object doI32(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Float-only fast path; the float from the child goes to the float overload of doI32.
         */
        private Object doFloat(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI32(float) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * General dispatch for the boxed child value: pointers first, then int and float, then
         * each vector type in bit order. It deoptimizes and specializes when nothing active
         * matches.
         */
        private Object executeGeneric1(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    // A managed pointer that fails isForeign is not returned here and falls
                    // through to the pointer test.
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            // Boxed Integer and Float values are unboxed before the matching doI32 overload runs.
            if ((state & 0b100) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue3_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue4_ = (float) ((float) fromNodeValue_);
                return this.doI32(fromNodeValue4_);
            }
            // Each vector type has its own bit and conversion and is tested by its concrete class;
            // vectors are reachable only on the generic paths.
            if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue5_ = (LLVMI1Vector) ((LLVMI1Vector) fromNodeValue_);
                return this.doI1Vector(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue6_ = (LLVMI8Vector) ((LLVMI8Vector) fromNodeValue_);
                return this.doI8Vector(fromNodeValue6_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue7_ = (LLVMI16Vector) ((LLVMI16Vector) fromNodeValue_);
                return this.doI16Vector(fromNodeValue7_);
            }
            if ((state & 0b10000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue8_ = (LLVMI32Vector) ((LLVMI32Vector) fromNodeValue_);
                return this.doI32Vector(fromNodeValue8_);
            }
            if ((state & 0b100000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue9_ = (LLVMFloatVector) ((LLVMFloatVector) fromNodeValue_);
                return this.doFloatVector(fromNodeValue9_);
            }
            // The value's type has no active bit, so compiled code is invalidated before
            // executeAndSpecialize adds one.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Unboxed entry point with the same int and float shortcuts as executeGeneric, using
         * helper copies that return int.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b111111011) == 0b0 /* only-active doI32(int) */ && state != 0) {
                return doI321(frameValue, state);
            } else if ((state & 0b111110111) == 0b0 /* only-active doI32(float) */ && state != 0) {
                return doFloat1(frameValue, state);
            }
            // Vector, pointer, mixed and uninitialized states use the int-returning general
            // dispatch.
            return executeI32_2(frameValue, state);
        }

        /**
         * Int-returning int fast path; an UnexpectedResultException from the child leads to
         * specialization with the carried value.
         */
        private int doI321(VirtualFrame frameValue, int state) {
            try {
                int fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                assert (state & 0b100) != 0 /* is-active doI32(int) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning float fast path, used only when 0b1000 is the sole active bit.
         */
        private int doFloat1(VirtualFrame frameValue, int state) {
            try {
                float fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                assert (state & 0b1000) != 0 /* is-active doI32(float) */;
                return this.doI32(fromNodeValue_);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
        }

        /**
         * Int-returning copy of executeGeneric1 with the same test order.
         */
        private int executeI32_2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) || doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (this.isForeign(fromNodeValue1_)) {
                        return this.doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue_);
                    return this.doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
            }
            if ((state & 0b100) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue3_ = (int) ((int) fromNodeValue_);
                return this.doI32(fromNodeValue3_);
            }
            if ((state & 0b1000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue4_ = (float) ((float) fromNodeValue_);
                return this.doI32(fromNodeValue4_);
            }
            // The vector cases mirror the boxed dispatch, one bit per vector class from 0b10000 to
            // 0b100000000.
            if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue5_ = (LLVMI1Vector) ((LLVMI1Vector) fromNodeValue_);
                return this.doI1Vector(fromNodeValue5_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue6_ = (LLVMI8Vector) ((LLVMI8Vector) fromNodeValue_);
                return this.doI8Vector(fromNodeValue6_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue7_ = (LLVMI16Vector) ((LLVMI16Vector) fromNodeValue_);
                return this.doI16Vector(fromNodeValue7_);
            }
            if ((state & 0b10000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue8_ = (LLVMI32Vector) ((LLVMI32Vector) fromNodeValue_);
                return this.doI32Vector(fromNodeValue8_);
            }
            if ((state & 0b100000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue9_ = (LLVMFloatVector) ((LLVMFloatVector) fromNodeValue_);
                return this.doFloatVector(fromNodeValue9_);
            }
            // No active bit matched, so compiled code is invalidated before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path under the AST lock. It tests pointer kinds, then Integer, Float and each
         * vector class in the same order as the dispatch, ORs in the matching bit and runs the
         * conversion after unlocking.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-reading state_ under the lock keeps bits another thread added before this thread
            // acquired it.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (this.isForeign(fromNodeValue1_)) {
                        // The managed-pointer helper is inserted before bit 0b1 becomes visible.
                        managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        state_ = state = state | 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue1_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue2_ = LLVMTypes.asPointer(fromNodeValue);
                    // Each time this branch runs it inserts a new native-conversion node before
                    // bit 0b10 is set.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_ = state = state | 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue2_, this.pointer_toNative_);
                }
                // Integer and Float only set their bits; the fast paths then use them whenever
                // that bit is the only one active.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue3_ = (int) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue3_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue4_ = (float) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI32(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue4_);
                }
                // Vector values set one bit per vector class; no helper child is needed.
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue5_ = (LLVMI1Vector) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue5_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue6_ = (LLVMI8Vector) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue6_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue7_ = (LLVMI16Vector) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doI16Vector(LLVMI16Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue7_);
                }
                if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue8_ = (LLVMI32Vector) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doI32Vector(LLVMI32Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32Vector(fromNodeValue8_);
                }
                if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue9_ = (LLVMFloatVector) fromNodeValue;
                    state_ = state = state | 0b100000000 /* add-active doFloatVector(LLVMFloatVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatVector(fromNodeValue9_);
                }
                // Types not listed above, for example boolean, long or double values, have no
                // bitcast specialization here; finally releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Classifies the node by the number of active bits; for example 0b10000 (I1 vectors only)
         * is monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory returning the bitcast base type; the new node starts uninitialized.
         */
        public static LLVMToI32Node.LLVMBitcastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI32NodeGen(fromNode);
        }

    }
}
