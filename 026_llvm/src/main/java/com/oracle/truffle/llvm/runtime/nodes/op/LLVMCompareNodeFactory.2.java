/*
 * Builds self-specializing equality nodes for LLVM values. LLVMEqNodeGen evaluates two operand
 * child nodes and compares them as boolean, byte, short, int, long, LLVMPointer or LLVMIVarBit
 * values. A bit set in state_0_ records which operand kinds have been seen. executeI1 reads it to
 * pick a typed fast path when a single primitive kind is active, and otherwise falls back to a
 * generic path that tests each active kind in turn. Values that no active kind accepts go to
 * executeAndSpecialize, which adds the matching kind under the node lock; prepareForAOT can
 * instead enable kinds ahead of time, and the first interpreted call after that resets and
 * re-specializes.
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

/**
 * Groups the node classes for LLVMCompareNode subtypes and holds no state of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Equality node whose set of accepted operand kinds only grows. A kind bit, once set in
     * state_0_, is cleared only by resetAOT_ or, for long_, when the pointer kind is added.
     */
    @GeneratedBy(LLVMCompareNode.LLVMEqNode.class)
    public static final class LLVMEqNodeGen extends LLVMCompareNode.LLVMEqNode implements GenerateAOT.Provider {

        /**
         * Left operand. It is evaluated before child1_ on each execute path, so the operands' side
         * effects keep their order.
         */
        @Node.Child
        private LLVMExpressionNode child0_;
        /**
         * Right operand. When a typed read of child0_ fails, this is still evaluated generically,
         * so both operands are consumed once before specializing.
         */
        @Node.Child
        private LLVMExpressionNode child1_;
        /**
         * Bit 0 marks AOT preparation, and bits 1 to 7 enable boolean_, byte_, short_, int_,
         * long_, implicitLLVMPointer and implicitLLVMIVarBit in that order. Bits 8-9 and 10-11
         * hold the pointer cast codes of child0 and child1, and bits 12-14 and 15-17 hold the
         * IVarBit cast codes. Compiled code treats this field as a constant.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int state_0_;
        /**
         * Bit 0 is set once the pointer kind is added. From then on executeAndSpecialize does not
         * re-add long_, so boxed long operands fall through to the pointer and IVarBit checks
         * instead.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int exclude_;
        /**
         * Pointer comparison helper passed to eqPointer. It is inserted only when the pointer kind
         * is first added or during prepareForAOT, so it is null before either happens.
         */
        @Node.Child
        private LLVMAddressEqualsNode.LLVMPointerEqualsNode eqPointer_equals_;

        /**
         * Each typed branch needs exactly one kind bit among bits 1 to 7, with bit 0 ignored. For
         * example, state 0b10 or 0b11 picks the boolean path, while 0b10010 (boolean and int) or 0
         * goes to executeI1_generic17.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            // Read once into a local so every test below sees one consistent value, even if
            // another thread specializes meanwhile.
            int state = state_0_;
            // (state & 0b11111100) == 0 rules out bits 2 to 7, and the second test demands some
            // bit from 1 to 7; together they leave bit 1 as the only active kind.
            if ((state & (0b11111100)) == 0 /* only-active boolean_(boolean) */ && (state & (0b11111110)) != 0 /* is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return executeI1_boolean_boolean12(state, frameValue);
            } else if ((state & (0b11111010)) == 0 /* only-active byte_(byte) */ && (state & (0b11111110)) != 0 /* is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return executeI1_byte_byte13(state, frameValue);
            } else if ((state & (0b11110110)) == 0 /* only-active short_(short) */ && (state & (0b11111110)) != 0 /* is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return executeI1_short_short14(state, frameValue);
            } else if ((state & (0b11101110)) == 0 /* only-active int_(int) */ && (state & (0b11111110)) != 0 /* is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return executeI1_int_int15(state, frameValue);
            } else if ((state & (0b11011110)) == 0 /* only-active long_(long) */ && (state & (0b11111110)) != 0 /* is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return executeI1_long_long16(state, frameValue);
            } else {
                // Reached with no kind yet (state 0), with several kinds, or with only the pointer
                // or IVarBit kind active.
                return executeI1_generic17(state, frameValue);
            }
        }

        /**
         * Evaluates both operands as objects and tries each active kind in the order
         * executeAndSpecialize adds them, returning the comparison of the first kind that accepts
         * both values.
         */
        private boolean executeGenericBoolean_generic11(int state, VirtualFrame frameValue) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            // In the interpreter, an AOT-prepared node discards its preset state:
            // executeAndSpecialize resets it and re-specializes from these concrete values.
            // Compiled code skips this test and keeps the preset bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // A kind matches only when its bit is set and both operands have its boxed type. A
            // mismatch on child1Value falls through to the next kind rather than failing.
            if ((state & 0b10) != 0 /* is-state_0 boolean_(boolean) */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 byte_(byte) */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b1000) != 0 /* is-state_0 short_(short) */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10000) != 0 /* is-state_0 int_(int) */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100000) != 0 /* is-state_0 long_(long) */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return eqLong(child0Value_, child1Value_);
                }
            }
            // The two-bit code at bits 8-9 tells isImplicitLLVMPointer which conversion accepted
            // child0 before. For example, a code of 2 is stored as 2 << 8 = 0b1000000000, and
            // (state & 0b1100000000) >>> 8 gives back 2.
            if ((state & 0b1000000) != 0 /* is-state_0 implicitLLVMPointer(LLVMPointer, LLVMPointer) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b1100000000) >>> 8 /* extract-implicit-cast-state_0 0:LLVMPointer:int */, child0Value)) {
                LLVMPointer child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b1100000000) >>> 8 /* extract-implicit-cast-state_0 0:LLVMPointer:int */, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b110000000000) >>> 10 /* extract-implicit-cast-state_0 1:LLVMPointer:int */, child1Value)) {
                    LLVMPointer child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b110000000000) >>> 10 /* extract-implicit-cast-state_0 1:LLVMPointer:int */, child1Value);
                    // Uses the helper child; every write that sets the pointer bit follows its
                    // insertion.
                    return eqPointer(child0Value_, child1Value_, this.eqPointer_equals_);
                }
            }
            // IVarBit cast codes take three bits each: bits 12-14 for child0 and bits 15-17 for
            // child1.
            if ((state & 0b10000000) != 0 /* is-state_0 implicitLLVMIVarBit(LLVMIVarBit, LLVMIVarBit) */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-cast-state_0 0:LLVMIVarBit:int */, child0Value)) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-cast-state_0 0:LLVMIVarBit:int */, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15 /* extract-implicit-cast-state_0 1:LLVMIVarBit:int */, child1Value)) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15 /* extract-implicit-cast-state_0 1:LLVMIVarBit:int */, child1Value);
                    return eq(child0Value_, child1Value_);
                }
            }
            // No active kind accepted the values, so compiled code built on the current state is
            // invalidated before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Typed fast path for the boolean kind. It reads both operands unboxed through executeI1
         * and needs no instanceof checks.
         */
        private boolean executeI1_boolean_boolean12(int state, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is boxed because executeAndSpecialize takes Objects; child1 is not
                // evaluated again.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because executeI1 routes here only when bit 1 is the single active kind.
            assert (state & 0b10) != 0 /* is-state_0 boolean_(boolean) */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape as the boolean path, with both operands read through executeI8.
         */
        private boolean executeI1_byte_byte13(int state, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b100) != 0 /* is-state_0 byte_(byte) */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape as the boolean path, with both operands read through executeI16.
         */
        private boolean executeI1_short_short14(int state, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b1000) != 0 /* is-state_0 short_(short) */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape as the boolean path, with both operands read through executeI32.
         */
        private boolean executeI1_int_int15(int state, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b10000) != 0 /* is-state_0 int_(int) */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Compares with eqLong rather than eq. This path needs bit 5 as the single active kind,
         * which cannot hold once the pointer kind has cleared it.
         */
        private boolean executeI1_long_long16(int state, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b100000) != 0 /* is-state_0 long_(long) */;
            return eqLong(child0Value_, child1Value_);
        }

        /**
         * Fallback used by executeI1. It repeats the tests of executeGenericBoolean_generic11 in
         * the same order.
         */
        private boolean executeI1_generic17(int state, VirtualFrame frameValue) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 boolean_(boolean) */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 byte_(byte) */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b1000) != 0 /* is-state_0 short_(short) */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10000) != 0 /* is-state_0 int_(int) */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            // Long is tried before the pointer kind. After the pointer kind is added, bit 5 is
            // clear, so boxed long values reach the pointer check instead.
            if ((state & 0b100000) != 0 /* is-state_0 long_(long) */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return eqLong(child0Value_, child1Value_);
                }
            }
            // Same cast-code extraction as in executeGenericBoolean_generic11, so operands are
            // converted the way they were when the kind was added.
            if ((state & 0b1000000) != 0 /* is-state_0 implicitLLVMPointer(LLVMPointer, LLVMPointer) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b1100000000) >>> 8 /* extract-implicit-cast-state_0 0:LLVMPointer:int */, child0Value)) {
                LLVMPointer child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b1100000000) >>> 8 /* extract-implicit-cast-state_0 0:LLVMPointer:int */, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b110000000000) >>> 10 /* extract-implicit-cast-state_0 1:LLVMPointer:int */, child1Value)) {
                    LLVMPointer child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b110000000000) >>> 10 /* extract-implicit-cast-state_0 1:LLVMPointer:int */, child1Value);
                    return eqPointer(child0Value_, child1Value_, this.eqPointer_equals_);
                }
            }
            if ((state & 0b10000000) != 0 /* is-state_0 implicitLLVMIVarBit(LLVMIVarBit, LLVMIVarBit) */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-cast-state_0 0:LLVMIVarBit:int */, child0Value)) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-cast-state_0 0:LLVMIVarBit:int */, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15 /* extract-implicit-cast-state_0 1:LLVMIVarBit:int */, child1Value)) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15 /* extract-implicit-cast-state_0 1:LLVMIVarBit:int */, child1Value);
                    return eq(child0Value_, child1Value_);
                }
            }
            // Also reached on the first call, when state is 0 and no test above can pass.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks the first kind whose type tests accept both values, in the order boolean, byte,
         * short, int, long, pointer, IVarBit. It records that kind in state_0_ and returns its
         * comparison, holding the node lock so concurrent specializations cannot lose each other's
         * bits.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            // Tells the finally block whether it still owns the lock. Each success branch unlocks
            // early and clears this flag, so the comparison runs outside the lock and the lock is
            // not released twice.
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops the AOT preset first, so the state read next starts from 0 and only kinds
                // actually seen get enabled.
                if ((state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                    resetAOT_();
                }
                // Each branch writes back with state_0_ = state |= ..., which keeps the kinds
                // already enabled while adding one.
                int state = state_0_;
                int exclude = exclude_;
                if (child0Value instanceof Boolean) {
                    boolean child0Value_ = (boolean) child0Value;
                    if (child1Value instanceof Boolean) {
                        boolean child1Value_ = (boolean) child1Value;
                        // Example: with state 0b10000 (int active), two Boolean values give
                        // 0b10010, which getCost then reports as POLYMORPHIC.
                        state_0_ = state |= 0b10 /* add-state_0 boolean_(boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if (child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        state_0_ = state |= 0b100 /* add-state_0 byte_(byte) */;
                        lock.unlock();
                        hasLock = false;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if (child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        state_0_ = state |= 0b1000 /* add-state_0 short_(short) */;
                        lock.unlock();
                        hasLock = false;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        state_0_ = state |= 0b10000 /* add-state_0 int_(int) */;
                        lock.unlock();
                        hasLock = false;
                        return eq(child0Value_, child1Value_);
                    }
                }
                // exclude == 0 stops long from returning once the pointer kind has excluded it;
                // long values then go on to the pointer and IVarBit checks below.
                if (exclude == 0 && child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        state_0_ = state |= 0b100000 /* add-state_0 long_(long) */;
                        lock.unlock();
                        hasLock = false;
                        return eqLong(child0Value_, child1Value_);
                    }
                }
                int child0Value__cast;
                // specializeImplicitLLVMPointer returns 0 when child0Value cannot become an
                // LLVMPointer. Otherwise it returns a nonzero cast code that is stored and reused
                // to convert later values the same way.
                if ((child0Value__cast = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(child0Value)) != 0) {
                    LLVMPointer child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(child0Value__cast, child0Value);
                    int child1Value__cast;
                    if ((child1Value__cast = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(child1Value)) != 0) {
                        LLVMPointer child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(child1Value__cast, child1Value);
                        // The helper is inserted before the pointer bit is published in state_0_,
                        // so a fast path that sees the bit also finds eqPointer_equals_.
                        this.eqPointer_equals_ = (LLVMAddressEqualsNode.LLVMPointerEqualsNode) super.insert(LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.create());
                        this.exclude_ = exclude |= 0b1 /* add-exclude-exclude excludeLong */;
                        state &= ~0b100000 /* remove-state_0 long_(long) */;
                        // Example: a child0 code of 1 and a child1 code of 2 add 1 << 8 = 0x100
                        // and 2 << 10 = 0x800 to the state.
                        state |= child0Value__cast << 8 /* set-implicit-state_0 0:LLVMPointer:int */;
                        state |= child1Value__cast << 10 /* set-implicit-state_0 1:LLVMPointer:int */;
                        state_0_ = state |= 0b1000000 /* add-state_0 implicitLLVMPointer(LLVMPointer, LLVMPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return eqPointer(child0Value_, child1Value_, this.eqPointer_equals_);
                    }
                }
                int child0Value__cast1;
                if ((child0Value__cast1 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value)) != 0) {
                    LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child0Value__cast1, child0Value);
                    int child1Value__cast1;
                    if ((child1Value__cast1 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value)) != 0) {
                        LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child1Value__cast1, child1Value);
                        // IVarBit codes are shifted to bits 12 and 15, leaving three bits for each
                        // operand.
                        state |= child0Value__cast1 << 12 /* set-implicit-state_0 0:LLVMIVarBit:int */;
                        state |= child1Value__cast1 << 15 /* set-implicit-state_0 1:LLVMIVarBit:int */;
                        state_0_ = state |= 0b10000000 /* add-state_0 implicitLLVMIVarBit(LLVMIVarBit, LLVMIVarBit) */;
                        lock.unlock();
                        hasLock = false;
                        return eq(child0Value_, child1Value_);
                    }
                }
                // No kind accepts the pair. The exception names both child nodes and carries both
                // values, and finally releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
            } finally {
                // Only a thrown exception arrives here with hasLock still true.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED with no kind bit, MONOMORPHIC with exactly one, and POLYMORPHIC
         * otherwise. Bit 0 and the cast-code bits are masked out.
         */
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & (0b11111110)) == 0 /* is-not is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is 0 only when one kind bit
                // is set. For state 0b10100, the masked value minus 1 is 0b10011, which becomes
                // 0b10010 after masking bit 0, and 0b10100 & 0b10010 = 0b10000, so the result is
                // POLYMORPHIC.
                if ((state & (0b11111110 & ((state & (0b11111110)) - 1))) == 0 /* is-single is-state_0 boolean_ || byte_ || short_ || int_ || long_ || implicitLLVMPointer(LLVMPointer) || implicitLLVMIVarBit(LLVMIVarBit) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets the node for ahead-of-time compilation without seeing any values: it creates the
         * pointer helper, excludes long and enables the remaining kinds. The node lock must be
         * held when the node is adoptable, and the call does nothing if bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode rootNode) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return;
            }

            // The helper must exist before the pointer kind is enabled, since the fast paths pass
            // it to eqPointer.
            this.eqPointer_equals_ = (LLVMAddressEqualsNode.LLVMPointerEqualsNode) super.insert(LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.create());
            this.exclude_ |= 0b1 /* add-exclude-exclude excludeLong */;
            // long_ is cleared and excluded as in executeAndSpecialize's pointer branch, so both
            // ways of adding the pointer kind leave the same long setting.
            state &= ~0b100000 /* remove-state_0 long_(long) */;

            assert NodeUtil.assertRecursion(eqPointer_equals_, 1);

            ((GenerateAOT.Provider) this.eqPointer_equals_).prepareForAOT(language, rootNode);

            // marks the node AOT-prepared and enables every specialization except long_ together with all implicit casts
            state_0_ = state |= 0x3ffdf;
        }

        /**
         * Returns a prepared node to the uninitialized state so it re-specializes from real
         * values; a node that was never prepared is left as is. eqPointer_equals_ is kept and is
         * replaced if the pointer kind is added again.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            // exclude_ is cleared too, so long can be specialized again after the reset.
            state_0_ = 0;
            exclude_ = 0;
        }

        /**
         * Private, so nodes are made through create. state_0_ starts at 0, which every execute
         * path treats as uninitialized.
         */
        private LLVMEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Returns the base LLVMEqNode type, so callers do not depend on this class.
         */
        public static LLVMCompareNode.LLVMEqNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMEqNodeGen(child0, child1);
        }
    }

    @GeneratedBy(LLVMCompareNode.LLVMNeNode.class)
    public static final class LLVMNeNodeGen extends LLVMCompareNode.LLVMNeNode implements GenerateAOT.Provider {

        @Node.Child
        private LLVMExpressionNode child0_;
        @Node.Child
        private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal
        private volatile int state_0_;
        @CompilerDirectives.CompilationFinal
        private volatile int exclude_;
        @Node.Child
        private LLVMAddressEqualsNode.LLVMPointerEqualsNode nqPointer_equals_;

        /**
         * Stores both operands; the state, exclude and helper fields start at 0 or null.
         */
        private LLVMNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }
    }
}
