/*
 * Self-specializing nodes that take two operand values from child expressions and return a boolean
 * from the inherited nq or slt overloads. Each node keeps a bitmask of the operand type pairs it
 * has accepted so far. It sends later executions either to a typed fast path, used when exactly
 * one pair is recorded, or to a generic path that tests each recorded pair in turn. A new type
 * pair goes through executeAndSpecialize, which sets the matching bit under the node lock.
 * prepareForAOT pre-sets the state, and the first interpreted execution after that clears it
 * through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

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
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointerGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    @GeneratedBy(LLVMCompareNode.LLVMNeNode.class)
    public static final class LLVMNeNodeGen extends LLVMCompareNode.LLVMNeNode implements GenerateAOT.Provider {

        /**
         * Every execute path evaluates child0 before child1, and each child is evaluated exactly
         * once per execution.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        // Bit 0 marks AOT preparation; the higher bits record active specializations and implicit casts.
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set when the pointer specialization is activated, by executeAndSpecialize or
         * prepareForAOT. Only resetAOT_ clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;

        /**
         * Stays null until the pointer specialization is activated, then is adopted as a child and
         * passed to nqPointer.
         */
        @Node.Child private LLVMAddressEqualsNode.LLVMPointerEqualsNode nqPointer_equals_;

        private LLVMNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Each test takes a fast path only when its bit is the only one set among bits 1-7;
            // bit 0 and the cast fields are ignored. For state 0b10, 0b10 & 0b11111100 is 0, so
            // the boolean path runs. For 0b110 (boolean and byte) no test matches and the generic
            // path runs.
            if ((state_0 & 0b11111100) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI1_boolean_boolean12(state_0, frameValue);
            } else if ((state_0 & 0b11111010) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI1_byte_byte13(state_0, frameValue);
            } else if ((state_0 & 0b11110110) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI1_short_short14(state_0, frameValue);
            } else if ((state_0 & 0b11101110) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI1_int_int15(state_0, frameValue);
            } else if ((state_0 & 0b11011110) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI1_long_long16(state_0, frameValue);
            }
            // Reached when no bit, several bits, or only the pointer or LLVMIVarBit bit is set
            // among bits 1-7, which includes the state left by prepareForAOT.
            return executeI1_generic17(state_0, frameValue);
        }

        private boolean executeI1_boolean_boolean12(int state_0, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                // If child0 yields another type, executeI1 throws. child1 is then evaluated
                // generically, so both children still run once before the pair is respecialized.
                child0Value_ = ((LLVMExpressionNode) child0_).executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            boolean child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0's value is already known, so it is passed boxed rather than evaluated
                // again.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            // Bit 0 means prepareForAOT has run. The first interpreted execution goes through
            // executeAndSpecialize so the state is reset and specialized from real values. In
            // compiled code inInterpreter() is false and the check folds away.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            // Holds because executeI1 enters this path only when bit 1 is the sole specialization
            // bit.
            assert (state_0 & 0b10) != 0;

            return nq(child0Value_, child1Value_);
        }

        private boolean executeI1_byte_byte13(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            byte child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            assert (state_0 & 0b100) != 0;

            return nq(child0Value_, child1Value_);
        }

        private boolean executeI1_short_short14(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            short child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            assert (state_0 & 0b1000) != 0;

            return nq(child0Value_, child1Value_);
        }

        private boolean executeI1_int_int15(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            int child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            assert (state_0 & 0b10000) != 0;

            return nq(child0Value_, child1Value_);
        }

        private boolean executeI1_long_long16(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            long child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            assert (state_0 & 0b100000) != 0;

            // The long pair goes to nqLong, not to an nq overload.
            return nqLong(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children as objects, then tries each recorded specialization in the order
         * executeAndSpecialize uses.
         */
        private boolean executeI1_generic17(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);

            Object child1Value_ = child1_.executeGeneric(frameValue);

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            // A pair is handled here only if its bit is set and both operands have the matching
            // boxed type. Otherwise control falls through to the next check.
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Boolean) {
                boolean child0Value__ = (boolean) child0Value_;
                if (child1Value_ instanceof Boolean) {
                    boolean child1Value__ = (boolean) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }

            if ((state_0 & 0b100) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }

            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }

            if ((state_0 & 0b10000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }

            if ((state_0 & 0b100000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return nqLong(child0Value__, child1Value__);
                }
            }

            // The cast code for each operand is read back from its field. For example, a child0
            // code of 2 is stored as 0x200, and (0x200 & 0x300) >>> 8 gives 2 again.
            if ((state_0 & 0b1000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b1100000000) >>> 8, child0Value_)) {
                LLVMPointer child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b1100000000) >>> 8, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b110000000000) >>> 10, child1Value_)) {
                    LLVMPointer child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b110000000000) >>> 10, child1Value_);
                    return nqPointer(child0Value__, child1Value__, this.nqPointer_equals_);
                }
            }

            // The LLVMIVarBit cast fields are three bits wide, at bits 12-14 for child0 and 15-17
            // for child1.
            if ((state_0 & 0b10000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000000) >>> 15, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000000) >>> 15, child1Value_);
                    return nq(child0Value__, child1Value__);
                }
            }

            // No recorded specialization accepted the values, so the state is about to change.
            // Compiled code that assumed the old state is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Picks the first specialization, in the order boolean, byte, short, int, long, pointer,
         * LLVMIVarBit, that accepts both values. It records it in state_0_ and returns the
         * operation's result. If none accepts them, it throws UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The lock serializes state changes between threads, and state_0_ and exclude_ are
            // read only after it is taken. Each field is then written back in a single volatile
            // store, which publishes all of its new bits together.
            lock.lock();
            try {
                // Clears the prepareForAOT state so that specialization starts from zero, not from
                // the pre-set bits.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }

                int state_0 = state_0_;
                int exclude = exclude_;
                {
                    if (child0Value instanceof Boolean) {
                        boolean child0Value_ = (boolean) child0Value;
                        if (child1Value instanceof Boolean) {
                            boolean child1Value_ = (boolean) child1Value;
                            {
                                state_0 = state_0 | 0b10;
                                state_0_ = state_0;
                                // The lock is released before nq runs, so the operation itself
                                // never executes under the lock. Clearing hasLock stops the
                                // finally block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return nq(child0Value_, child1Value_);
                            }
                        }
                    }

                    if (child0Value instanceof Byte) {
                        byte child0Value_ = (byte) child0Value;
                        if (child1Value instanceof Byte) {
                            byte child1Value_ = (byte) child1Value;
                            {
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                return nq(child0Value_, child1Value_);
                            }
                        }
                    }

                    if (child0Value instanceof Short) {
                        short child0Value_ = (short) child0Value;
                        if (child1Value instanceof Short) {
                            short child1Value_ = (short) child1Value;
                            {
                                state_0 = state_0 | 0b1000;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                return nq(child0Value_, child1Value_);
                            }
                        }
                    }

                    if (child0Value instanceof Integer) {
                        int child0Value_ = (int) child0Value;
                        if (child1Value instanceof Integer) {
                            int child1Value_ = (int) child1Value;
                            {
                                state_0 = state_0 | 0b10000;
                                state_0_ = state_0;
                                lock.unlock();
                                hasLock = false;
                                return nq(child0Value_, child1Value_);
                            }
                        }
                    }

                    // the long specialization is excluded once the pointer specialization is active
                    if (exclude == 0) {
                        if (child0Value instanceof Long) {
                            long child0Value_ = (long) child0Value;
                            if (child1Value instanceof Long) {
                                long child1Value_ = (long) child1Value;
                                {
                                    state_0 = state_0 | 0b100000;
                                    state_0_ = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return nqLong(child0Value_, child1Value_);
                                }
                            }
                        }
                    }

                    {
                        // A return of 0 means no implicit cast turns this value into an
                        // LLVMPointer. Any other value is the cast code later stored in the state.
                        int child0PointerCast_ = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(child0Value);
                        if (child0PointerCast_ != 0) {
                            LLVMPointer child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(child0PointerCast_, child0Value);
                            {
                                int child1PointerCast_ = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(child1Value);
                                if (child1PointerCast_ != 0) {
                                    LLVMPointer child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(child1PointerCast_, child1Value);
                                    // insert adopts the new helper into the tree, and the helper
                                    // replaces any earlier one.
                                    this.nqPointer_equals_ = super.insert((LLVMAddressEqualsNode.LLVMPointerEqualsNode) (LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.create()));
                                    // Both the field and the local are updated, so the long check
                                    // above stays blocked from now on.
                                    exclude_ = exclude = (exclude) | (0b1);
                                    // 0xffffffdf clears bit 5, so the generic path no longer tries
                                    // the long specialization once pointers are active.
                                    state_0 = (state_0 & 0xffffffdf);
                                    // Cast codes are ORed in, so codes recorded for the same
                                    // operand in earlier calls are kept next to the new one.
                                    state_0 = state_0 | (child0PointerCast_ << 8);
                                    state_0 = state_0 | (child1PointerCast_ << 10);
                                    state_0 = state_0 | 0b1000000;
                                    state_0_ = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return nqPointer(child0Value_, child1Value_, nqPointer_equals_);
                                }
                            }
                        }
                    }

                    {
                        int child0IVarBitCast_ = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value);
                        if (child0IVarBitCast_ != 0) {
                            LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child0IVarBitCast_, child0Value);
                            {
                                int child1IVarBitCast_ = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value);
                                if (child1IVarBitCast_ != 0) {
                                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child1IVarBitCast_, child1Value);
                                    {
                                        // The same accumulation is applied to the three-bit
                                        // LLVMIVarBit cast fields.
                                        state_0 = state_0 | (child0IVarBitCast_ << 12);
                                        state_0 = state_0 | (child1IVarBitCast_ << 15);
                                        state_0 = state_0 | 0b10000000;
                                        state_0_ = state_0;
                                        lock.unlock();
                                        hasLock = false;
                                        return nq(child0Value_, child1Value_);
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when no specialization accepts the pair. The exception carries
                    // both child nodes and both values.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, new Object[]{child0Value, child1Value});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the set bits among bits 1-7. For example, 0b10100 & 0b10011 is 0b10000, which is
         * nonzero, so the result is POLYMORPHIC, while 0b10000 alone gives MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11111110 & ((state_0 & 0b11111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            {
                // Activates the pointer specialization as executeAndSpecialize does: it sets the
                // exclude bit, clears the long bit, and also prepares the new helper.
                this.nqPointer_equals_ = super.insert((LLVMAddressEqualsNode.LLVMPointerEqualsNode) (LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.create()));
                exclude_ = (exclude_) | (0b1);
                state_0 = (state_0 & 0xffffffdf);
                assert NodeUtil.assertRecursion(this.nqPointer_equals_, 1);
                ((GenerateAOT.Provider) this.nqPointer_equals_).prepareForAOT(language, root);
            }
            // 0x3ffdf sets bit 0, every specialization bit except long (bit 5), and every
            // cast-field bit from 8 to 17, so all pairs except long are accepted.
            this.state_0_ = state_0 = state_0 | 0x3ffdf;
        }

        /**
         * Does nothing unless bit 0 is set. It zeroes both state_0_ and exclude_, so long can be
         * specialized again, while the nqPointer_equals_ child is left in place.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * The only way to build the node, since the constructor is private.
         */
        public static LLVMCompareNode.LLVMNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMNeNodeGen(child0, child1);
        }

    }
    @GeneratedBy(LLVMCompareNode.LLVMSignedLtNode.class)
    public static final class LLVMSignedLtNodeGen extends LLVMCompareNode.LLVMSignedLtNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMSignedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // Only in the interpreter and only after prepareForAOT, so the pre-set state is reset
            // before any value is handled.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0b10) != 0 && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return slt(child0Value_, child1Value_);
                }
            }
            // Reads the three-bit LLVMIVarBit cast fields at bits 6-8 and 9-11.
            if ((state_0 & 0b100) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value)) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value)) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value);
                    return slt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b1000) != 0 && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return slt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b10000) != 0 && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return slt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b100000) != 0 && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return slt(child0Value_, child1Value_);
                }
            }
            // No recorded specialization accepted the values, so compiled code built on the
            // current state is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // A typed path is taken only when its bit is the only one set among bits 1-5. For
            // state 0b1000, the short test fails (0b1000 & 0b111100 is nonzero) and the int test
            // passes. The LLVMIVarBit bit 2 has no typed path, so it always goes generic.
            if ((state_0 & 0b111100) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_short_short0(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_int_int1(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_long_long2(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_byte_byte3(state_0, frameValue);
            }
            return executeGeneric_generic4(state_0, frameValue);
        }

        /**
         * Returns Object because executeGeneric returns Object, so the result of slt is boxed.
         */
        private Object executeGeneric_short_short0(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 is still evaluated once, generically, so both operands reach
                // executeAndSpecialize even when child0 does not produce a short.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            short child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            // Holds because executeGeneric routes here only when the short bit is the only one
            // set.
            assert (state_0 & 0b10) != 0;

            return slt(child0Value_, child1Value_);
        }

        /**
         * The int path reads both children with executeI32 and falls back the same way as the
         * short path.
         */
        private Object executeGeneric_int_int1(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = ((LLVMExpressionNode) child0_).executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            int child1Value_;
            try {
                child1Value_ = ((LLVMExpressionNode) child1_).executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            // Holds because executeGeneric routes here only when bit 3 is the only specialization
            // bit set.
            assert (state_0 & 0b1000) != 0;

            return slt(child0Value_, child1Value_);
        }

    }
}
