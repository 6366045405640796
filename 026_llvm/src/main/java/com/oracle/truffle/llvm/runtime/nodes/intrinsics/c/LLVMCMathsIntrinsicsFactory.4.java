/*
 * Holds two node classes that evaluate one child expression and pass its value to a matching
 * operation method (doIntrinsic, or doByte through doManaged), picked by the value's runtime type.
 * Each node keeps a bit set in state_0_: the lowest bit marks a prepared-ahead state and each
 * higher bit marks one accepted value type. The typed execute methods and executeGeneric read
 * those bits and take a direct path when the value's type is already enabled. Otherwise they fall
 * back to executeAndSpecialize, which sets the matching bit and computes the result. prepareForAOT
 * turns every bit on at once, and the first interpreted execution afterwards clears them all
 * through resetAOT_ and specializes again from the real value.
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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the node classes. Each one is built only through its static create method, because the
 * constructors are private.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Accepts float, double and LLVM80BitFloat operands. The bits are 0b0001 for preparation,
     * 0b0010 for float, 0b0100 for double and 0b1000 for LLVM80BitFloat. Here state_0_ is a plain
     * field, and executeAndSpecialize takes no lock.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMRound.class)
    public static final class LLVMRoundNodeGen extends LLVMCMathsIntrinsics.LLVMRound implements GenerateAOT.Provider {

        /**
         * The single operand expression. Each execute path evaluates it once per call before
         * dispatching on the result.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Bit set of enabled cases. CompilationFinal lets compiled code treat the value as a
         * constant, which is why the miss paths invalidate before the bits change.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMRoundNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that every test in this call sees the same snapshot.
            int state_0 = state_0_;
            // only the float specialization is active
            if ((state_0 & 0b1100) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_float0(state_0, frameValue);
            }
            // only the double specialization is active
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_double1(state_0, frameValue);
            }
            // Taken when no type bit is set, when several are set, or when only the 80-bit bit is
            // set, because that type has no typed fast path.
            return executeGeneric_generic2(state_0, frameValue);
        }

        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child could not produce a float, so its boxed value goes to
                // executeAndSpecialize, which enables whatever type the value really has.
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter a prepared node goes through executeAndSpecialize, so the all-on
            // mask is replaced by bits from a real value. Compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // state_0 is the snapshot that executeGeneric tested, so the float bit is known to be
            // set here.
            assert (state_0 & 0b0010/* is-active doIntrinsic(float) */) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Same prepared-state check as the float path; it must come before the assertion,
            // because prepared nodes have every bit on.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b0100/* is-active doIntrinsic(double) */) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // Bits are tested in float, double, LLVM80BitFloat order. A bit only counts when the
            // value also has that boxed type, so a Double arriving with only the float bit set
            // falls through.
            if ((state_0 & 0b0010/* is-active doIntrinsic(float) */) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b0100/* is-active doIntrinsic(double) */) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b1000/* is-active doIntrinsic(LLVM80BitFloat) */) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No enabled case fits. Compiled code that assumed the old bits is discarded before
            // executeAndSpecialize changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            // Only the double bit matters on this path, and other bits may also be set, unlike the
            // single-bit test in executeGeneric.
            if ((state_0 & 0b0100/* is-active doIntrinsic(double) */) != 0) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b0010/* is-active doIntrinsic(float) */) != 0) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Adds one bit and never removes one, so the state only grows until a prepared reset. For
         * example, a float and then a double leave 0b0110, after which executeGeneric always takes
         * the generic path. Any other type, including null, fails all three instanceof tests and
         * raises UnsupportedSpecializationException naming child0_ and the value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // Prepared bits are dropped first, so the bit added below reflects an observed type
            // rather than the all-on mask.
            if ((state_0_ & 0b0001/* is-active prepareForAOT */) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_0_ = state_0 = state_0 | 0b0010/* add-active doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_0_ = state_0 = state_0 | 0b0100/* add-active doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_0_ = state_0 = state_0 | 0b1000/* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, new Object[] {child0Value});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0b0/* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one bit is set. 0b0100 gives MONOMORPHIC, while 0b0110 & 0b0101 = 0b0100 gives
                // POLYMORPHIC.
                if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1/* is-active prepareForAOT */) != 0) {
                return;
            }
            this.state_0_ = state_0 | 0b1111/* add-active prepareForAOT and all specializations */;
        }

        /**
         * Clears every bit, not just the preparation bit, because the type bits came from
         * prepareForAOT and not from real values. Does nothing when the node is not prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1/* is-active prepareForAOT */) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to build this node. The result is typed as the LLVMRound base.
         */
        public static LLVMCMathsIntrinsics.LLVMRound create(LLVMExpressionNode child0) {
            return new LLVMRoundNodeGen(child0);
        }

    }

    /**
     * Accepts byte, short, int and long values as well as native and managed pointers. Bit
     * 0b0000001 marks preparation, and bits 0b0000010 through 0b1000000 stand for those six types
     * in that order.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMAbs.class)
    public static final class LLVMAbsNodeGen extends LLVMCMathsIntrinsics.LLVMAbs implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        /**
         * volatile because executeAndSpecialize writes it under the lock, while the execute
         * methods read it without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Profile handed to doManaged. It is assigned before the managed bit is written, so a
         * thread that reads the bit through the volatile field also sees the profile. It stays
         * null until then.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile managed_negated_;

        private LLVMAbsNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // only the byte specialization is active
            if ((state_0 & 0b1111100) == 0 && (state_0 & 0b1111110) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            }
            // only the short specialization is active
            if ((state_0 & 0b1111010) == 0 && (state_0 & 0b1111110) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            }
            // only the int specialization is active
            if ((state_0 & 0b1110110) == 0 && (state_0 & 0b1111110) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            }
            // only the long specialization is active
            if ((state_0 & 0b1101110) == 0 && (state_0 & 0b1111110) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            }
            // Reached with no bit, several bits, or only a pointer bit set.
            return executeGeneric_generic4(state_0, frameValue);
        }

        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte child result still has to be handled, so executeAndSpecialize enables
                // the value's real type.
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node leaves its all-on state here on first interpreted use.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b0000010/* is-active doByte(byte) */) != 0;
            return doByte(child0Value_);
        }

        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // state_0 is the snapshot in which executeGeneric saw only the short bit.
            assert (state_0 & 0b0000100/* is-active doShort(short) */) != 0;
            return doShort(child0Value_);
        }

        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // As with the short path, the int bit is the only type bit in this snapshot.
            assert (state_0 & 0b0001000/* is-active doInt(int) */) != 0;
            return doInt(child0Value_);
        }

        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // Same single-bit reasoning as above, for the long bit.
            assert (state_0 & 0b0010000/* is-active doLong(long) */) != 0;
            return doLong(child0Value_);
        }

        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // Tests run byte, short, int, long, native pointer, managed pointer. The pointer tests
            // use LLVMTypes helpers rather than instanceof.
            if ((state_0 & 0b0000010/* is-active doByte(byte) */) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                return doByte(child0Value__);
            }
            if ((state_0 & 0b0000100/* is-active doShort(short) */) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                return doShort(child0Value__);
            }
            if ((state_0 & 0b0001000/* is-active doInt(int) */) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                return doInt(child0Value__);
            }
            if ((state_0 & 0b0010000/* is-active doLong(long) */) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                return doLong(child0Value__);
            }
            if ((state_0 & 0b0100000/* is-active doNative(LLVMNativePointer) */) != 0 && LLVMTypes.isNativePointer(child0Value_)) {
                LLVMNativePointer child0Value__ = LLVMTypes.asNativePointer(child0Value_);
                return doNative(child0Value__);
            }
            if ((state_0 & 0b1000000/* is-active doManaged(LLVMManagedPointer, ConditionProfile) */) != 0 && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                // managed_negated_ is non-null whenever the managed bit is set, because both
                // executeAndSpecialize and prepareForAOT assign it first.
                return doManaged(child0Value__, managed_negated_);
            }
            // Nothing enabled fits, so compiled code is invalidated before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b0000010/* is-active doByte(byte) */) != 0) {
                return doByte(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b0001000/* is-active doInt(int) */) != 0) {
                return doInt(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b0010000/* is-active doLong(long) */) != 0) {
                return doLong(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b0000100/* is-active doShort(short) */) != 0) {
                return doShort(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Holds the node lock while changing state_0_ and the profile, then releases it before
         * calling the operation, so the operation runs unlocked. hasLock tells the finally block
         * whether an unlock is still owed; this is true only when an exception leaves the block.
         */
        private Object executeAndSpecialize(Object child0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Done under the lock, so a reset cannot interleave with another thread adding a
                // bit.
                if ((state_0_ & 0b0000001/* is-active prepareForAOT */) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b0000010/* add-active doByte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doByte(child0Value_);
                }
                if (child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b0000100/* add-active doShort(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doShort(child0Value_);
                }
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b0001000/* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(child0Value_);
                }
                if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b0010000/* add-active doLong(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLong(child0Value_);
                }
                // Native pointers are tested before managed ones, so a value that passes both
                // checks is handled by doNative.
                if (LLVMTypes.isNativePointer(child0Value)) {
                    LLVMNativePointer child0Value_ = LLVMTypes.asNativePointer(child0Value);
                    this.state_0_ = state_0 = state_0 | 0b0100000/* add-active doNative(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(child0Value_);
                }
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    // A fresh profile is stored before the bit is published, for the ordering
                    // described on the field.
                    this.managed_negated_ = ConditionProfile.create();
                    this.state_0_ = state_0 = state_0 | 0b1000000/* add-active doManaged(LLVMManagedPointer, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doManaged(child0Value_, this.managed_negated_);
                }
                // Reached for null or any value that none of the six tests accept. The finally
                // block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, new Object[] {child0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1111110) == 0b0/* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Same single-bit test as in LLVMRoundNodeGen, over six type bits, so for example
                // 0b0001000 is MONOMORPHIC.
                if (((state_0 & 0b1111110) & ((state_0 & 0b1111110) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b0000001/* is-active prepareForAOT */) != 0) {
                return;
            }
            this.managed_negated_ = ConditionProfile.create();
            managed_negated_.disable();
            this.state_0_ = state_0 = state_0 | 0b1111111/* add-active prepareForAOT and all specializations */;
        }

        /**
         * When the preparation bit is set, the managed bit is also set, since prepareForAOT
         * enables all bits and nothing clears bits except this method. The profile is therefore
         * reset before the state returns to 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b0000001/* is-active prepareForAOT */) == 0) {
                return;
            }
            if ((state_0 & 0b1000000/* is-active doManaged(LLVMManagedPointer, ConditionProfile) */) != 0) {
                this.managed_negated_.reset();
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to build this node. The result is typed as the LLVMAbs base.
         */
        public static LLVMCMathsIntrinsics.LLVMAbs create(LLVMExpressionNode child0) {
            return new LLVMAbsNodeGen(child0);
        }

    }
}
