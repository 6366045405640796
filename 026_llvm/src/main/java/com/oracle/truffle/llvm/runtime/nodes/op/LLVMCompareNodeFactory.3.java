/*
 * Implements a two-operand node that evaluates two child expressions and passes the pair to one of
 * several inherited typed handlers: nq for boolean, byte, short, int and LLVMIVarBit, nqLong for
 * long, and nqPointer for LLVMPointer. The bit set state_0_ records which handlers may run. Each
 * entry point reads it once and tries the enabled handlers in a fixed order. When no enabled
 * handler accepts the operands, it invalidates compiled code and hands the values to
 * executeAndSpecialize. executeGeneric and executeGenericBoolean first check whether exactly one
 * primitive handler is enabled; if so, they ask the children for that primitive type directly
 * instead of a boxed Object.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointerGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Holder with no state of its own; its only member is the nested LLVMNeNodeGen class.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Keeps the two operands as child nodes and a bit set of enabled handlers. executeWithTarget
     * dispatches values the caller has already computed, while executeGeneric and
     * executeGenericBoolean evaluate the children from a frame first.
     */
    @GeneratedBy(LLVMCompareNode.LLVMNeNode.class)
    public static final class LLVMNeNodeGen extends LLVMCompareNode.LLVMNeNode implements GenerateAOT.Provider {

        /**
         * First operand. Every frame-based path evaluates it before child1_, and each child runs
         * exactly once per call before dispatch.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        /**
         * Bit layout: bit 0 forces executeAndSpecialize while interpreting. Bits 1 to 7 enable the
         * boolean, byte, short, int, long, LLVMPointer and LLVMIVarBit handlers, in that order.
         * Bits 8-9 and 10-11 hold the implicit-cast selectors for the first and second pointer
         * operand. Bits 12-14 and 15-17 hold those for the first and second LLVMIVarBit operand.
         * Because compiled code may fold this field as a constant, it must only change after
         * compiled code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Node.Child private LLVMAddressEqualsNode.LLVMPointerEqualsNode nqPointer_equals_;

        /**
         * No child is executed here, since the operands arrive already computed; the result comes
         * from the first enabled handler whose type tests both values pass.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // The volatile field is read once so that every test in this call sees the same
            // snapshot, even if another thread updates state_0_ meanwhile.
            int state = state_0_;
            // inInterpreter() is false in compiled code, so this check folds away there; in the
            // interpreter a set bit 0 sends every call to executeAndSpecialize before any handler
            // is tried.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // Both operands must have the same boxed type; a Boolean paired with a Byte fails
            // every test and ends in executeAndSpecialize. Tests run from bit 1 upward, so when
            // several handlers are enabled the earliest matching one wins.
            if ((state & 0b10) != 0 /* is-active nq(boolean, boolean) */ && child0Value instanceof Boolean) {
                boolean child0Boolean = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Boolean = (boolean) child1Value;
                    return nq(child0Boolean, child1Boolean);
                }
            }
            if ((state & 0b100) != 0 /* is-active nq(byte, byte) */ && child0Value instanceof Byte) {
                byte child0Byte = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Byte = (byte) child1Value;
                    return nq(child0Byte, child1Byte);
                }
            }
            if ((state & 0b1000) != 0 /* is-active nq(short, short) */ && child0Value instanceof Short) {
                short child0Short = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Short = (short) child1Value;
                    return nq(child0Short, child1Short);
                }
            }
            // Integer values use an nq overload just like boolean, byte and short; long values go
            // to nqLong below instead.
            if ((state & 0b10000) != 0 /* is-active nq(int, int) */ && child0Value instanceof Integer) {
                int child0Int = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    return nq(child0Int, child1Int);
                }
            }
            if ((state & 0b100000) != 0 /* is-active nqLong(long, long) */ && child0Value instanceof Long) {
                long child0Long = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Long = (long) child1Value;
                    return nqLong(child0Long, child1Long);
                }
            }
            // Pointer operands are matched through implicit conversions: each operand's two-bit
            // selector is extracted and passed to both isImplicitLLVMPointer and
            // asImplicitLLVMPointer. For example, bits 8-9 equal to 0b10 give (state &
            // 0b1100000000) >>> 8 = 2 for the first operand. The second operand's selector comes
            // from bits 10-11 and may differ.
            if ((state & 0b1000000) != 0 /* is-active nqPointer(LLVMPointer, LLVMPointer, LLVMPointerEqualsNode) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value)) {
                LLVMPointer child0LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value)) {
                    LLVMPointer child1LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value);
                    return nqPointer(child0LLVMPointer, child1LLVMPointer, nqPointer_equals_);
                }
            }
            // LLVMIVarBit operands use three-bit selectors, shifted down from bits 12-14 and
            // 15-17. They follow the same test-then-convert pattern as pointers, with the first
            // operand converted only after its test succeeds.
            if ((state & 0b10000000) != 0 /* is-active nq(LLVMIVarBit, LLVMIVarBit) */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value)) {
                LLVMIVarBit child0LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value)) {
                    LLVMIVarBit child1LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value);
                    return nq(child0LLVMIVarBit, child1LLVMIVarBit);
                }
            }
            // No enabled handler accepted the values, so compiled code that assumed the current
            // state_0_ is discarded before the values go to executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * When exactly one of the boolean, byte, short, int or long handlers is enabled, picks a
         * path that reads both children as that primitive type; otherwise both children are
         * evaluated generically. The boolean result is boxed into the returned Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // The first mask keeps bits 2-7, so it is zero only if no handler other than boolean
            // is enabled; the second check then requires some handler in bits 1-7, which can only
            // be bit 1. State 0b10 passes. For 0b110 this mask gives 0b100, and each later test
            // fails too, for example 0b110 & 0b11111010 = 0b010 for byte, so 0b110 reaches the
            // generic path. Bit 0 and the selector bits above bit 7 are ignored.
            if ((state & 0b11111100) == 0 /* only-active nq(boolean, boolean) */ && (state & 0b11111110) != 0) {
                return executeGeneric_boolean_boolean0(state, frameValue);
            } else if ((state & 0b11111010) == 0 /* only-active nq(byte, byte) */ && (state & 0b11111110) != 0) {
                return executeGeneric_byte_byte1(state, frameValue);
            } else if ((state & 0b11110110) == 0 /* only-active nq(short, short) */ && (state & 0b11111110) != 0) {
                return executeGeneric_short_short2(state, frameValue);
            } else if ((state & 0b11101110) == 0 /* only-active nq(int, int) */ && (state & 0b11111110) != 0) {
                return executeGeneric_int_int3(state, frameValue);
            } else if ((state & 0b11011110) == 0 /* only-active nqLong(long, long) */ && (state & 0b11111110) != 0) {
                return executeGeneric_long_long4(state, frameValue);
            } else {
                // Reached when several handlers are enabled, when only the pointer or LLVMIVarBit
                // handler is, or when no handler bit is set at all.
                return executeGeneric_generic5(state, frameValue);
            }
        }

        /**
         * Asks each child for a boolean directly through executeI1. If a child produces another
         * type, its typed execute throws UnexpectedResultException carrying the actual value, and
         * that value is handed to executeAndSpecialize.
         */
        private Object executeGeneric_boolean_boolean0(int state, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The first operand had an unexpected type, but child1_ is still evaluated,
                // generically, so executeAndSpecialize receives both operands and the second child
                // still runs once.
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is already computed here, so only the unexpected second value is
                // substituted and child0_ is not evaluated again.
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            // Checked only after both children have run, because executeAndSpecialize needs both
            // of their values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            // The only-active test that chose this path guarantees bit 1 in the snapshot passed in
            // as state; the assertion re-checks it when assertions are enabled.
            assert (state & 0b10) != 0 /* is-active nq(boolean, boolean) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Same structure as the boolean path, but both children are read through executeI8.
         */
        private Object executeGeneric_byte_byte1(int state, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            byte child1Value_1;
            try {
                child1Value_1 = child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b100) != 0 /* is-active nq(byte, byte) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Short variant; both children are read through executeI16 and the pair goes to the short
         * overload of nq.
         */
        private Object executeGeneric_short_short2(int state, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            short child1Value_1;
            try {
                child1Value_1 = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b1000) != 0 /* is-active nq(short, short) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Int variant reading both children through executeI32.
         */
        private Object executeGeneric_int_int3(int state, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            int child1Value_1;
            try {
                child1Value_1 = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b10000) != 0 /* is-active nq(int, int) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Long variant reading both children through executeI64; unlike the other primitive paths
         * it ends in nqLong.
         */
        private Object executeGeneric_long_long4(int state, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            long child1Value_1;
            try {
                child1Value_1 = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b100000) != 0 /* is-active nqLong(long, long) */;
            return nqLong(child0Value_, child1Value_1);
        }

        /**
         * Evaluates both children as boxed Objects, then tries every enabled handler in the same
         * order and with the same selector extraction as executeWithTarget.
         */
        private Object executeGeneric_generic5(int state, VirtualFrame frameValue) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            // The interpreter guard sits after child evaluation here too, so both operands are
            // computed before any routing to executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state & 0b10) != 0 /* is-active nq(boolean, boolean) */ && child0Value instanceof Boolean) {
                boolean child0Boolean = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Boolean = (boolean) child1Value;
                    return nq(child0Boolean, child1Boolean);
                }
            }
            if ((state & 0b100) != 0 /* is-active nq(byte, byte) */ && child0Value instanceof Byte) {
                byte child0Byte = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Byte = (byte) child1Value;
                    return nq(child0Byte, child1Byte);
                }
            }
            if ((state & 0b1000) != 0 /* is-active nq(short, short) */ && child0Value instanceof Short) {
                short child0Short = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Short = (short) child1Value;
                    return nq(child0Short, child1Short);
                }
            }
            if ((state & 0b10000) != 0 /* is-active nq(int, int) */ && child0Value instanceof Integer) {
                int child0Int = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    return nq(child0Int, child1Int);
                }
            }
            if ((state & 0b100000) != 0 /* is-active nqLong(long, long) */ && child0Value instanceof Long) {
                long child0Long = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Long = (long) child1Value;
                    return nqLong(child0Long, child1Long);
                }
            }
            // Both operands must pass their implicit pointer test before nqPointer runs. If either
            // fails, the LLVMIVarBit test is tried next.
            if ((state & 0b1000000) != 0 /* is-active nqPointer(LLVMPointer, LLVMPointer, LLVMPointerEqualsNode) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value)) {
                LLVMPointer child0LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value)) {
                    LLVMPointer child1LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value);
                    return nqPointer(child0LLVMPointer, child1LLVMPointer, nqPointer_equals_);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active nq(LLVMIVarBit, LLVMIVarBit) */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value)) {
                LLVMIVarBit child0LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value)) {
                    LLVMIVarBit child1LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value);
                    return nq(child0LLVMIVarBit, child1LLVMIVarBit);
                }
            }
            // With no handler bit set, every test above fails, so control always ends here in that
            // case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Uses the same routing as executeGeneric but returns a primitive boolean on every path,
         * so callers that only need a condition get no boxed result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b11111100) == 0 /* only-active nq(boolean, boolean) */ && (state & 0b11111110) != 0) {
                return executeGenericBoolean_boolean_boolean6(state, frameValue);
            } else if ((state & 0b11111010) == 0 /* only-active nq(byte, byte) */ && (state & 0b11111110) != 0) {
                return executeGenericBoolean_byte_byte7(state, frameValue);
            } else if ((state & 0b11110110) == 0 /* only-active nq(short, short) */ && (state & 0b11111110) != 0) {
                return executeGenericBoolean_short_short8(state, frameValue);
            } else if ((state & 0b11101110) == 0 /* only-active nq(int, int) */ && (state & 0b11111110) != 0) {
                return executeGenericBoolean_int_int9(state, frameValue);
            } else if ((state & 0b11011110) == 0 /* only-active nqLong(long, long) */ && (state & 0b11111110) != 0) {
                return executeGenericBoolean_long_long10(state, frameValue);
            } else {
                return executeGenericBoolean_generic11(state, frameValue);
            }
        }

        /**
         * Differs from executeGeneric_boolean_boolean0 only in its primitive return type.
         * Unexpected child values still go to executeAndSpecialize.
         */
        private boolean executeGenericBoolean_boolean_boolean6(int state, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                // executeAndSpecialize's result is returned directly as this method's boolean,
                // whereas the Object paths box the same result.
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            // Same ordering rule as the Object paths: both children have produced values before
            // this interpreter-only guard is consulted.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b10) != 0 /* is-active nq(boolean, boolean) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Byte variant of the boolean-returning paths, reading children through executeI8.
         */
        private boolean executeGenericBoolean_byte_byte7(int state, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            byte child1Value_1;
            try {
                child1Value_1 = child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b100) != 0 /* is-active nq(byte, byte) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Short variant, reading children through executeI16.
         */
        private boolean executeGenericBoolean_short_short8(int state, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            short child1Value_1;
            try {
                child1Value_1 = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b1000) != 0 /* is-active nq(short, short) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Int variant, reading children through executeI32.
         */
        private boolean executeGenericBoolean_int_int9(int state, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            int child1Value_1;
            try {
                child1Value_1 = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b10000) != 0 /* is-active nq(int, int) */;
            return nq(child0Value_, child1Value_1);
        }

        /**
         * Long variant, reading children through executeI64 and ending in nqLong.
         */
        private boolean executeGenericBoolean_long_long10(int state, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result = ex.getResult();
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex_result, child1Value_);
            }
            long child1Value_1;
            try {
                child1Value_1 = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ex_result2 = ex.getResult();
                return this.executeAndSpecialize(child0Value_, ex_result2);
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            assert (state & 0b100000) != 0 /* is-active nqLong(long, long) */;
            return nqLong(child0Value_, child1Value_1);
        }

        /**
         * Boolean-returning generic path. Both children are evaluated boxed, and every enabled
         * handler is tried in bit order from boolean up to LLVMIVarBit.
         */
        private boolean executeGenericBoolean_generic11(int state, VirtualFrame frameValue) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state & 0b10) != 0 /* is-active nq(boolean, boolean) */ && child0Value instanceof Boolean) {
                boolean child0Boolean = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Boolean = (boolean) child1Value;
                    return nq(child0Boolean, child1Boolean);
                }
            }
            if ((state & 0b100) != 0 /* is-active nq(byte, byte) */ && child0Value instanceof Byte) {
                byte child0Byte = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Byte = (byte) child1Value;
                    return nq(child0Byte, child1Byte);
                }
            }
            if ((state & 0b1000) != 0 /* is-active nq(short, short) */ && child0Value instanceof Short) {
                short child0Short = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Short = (short) child1Value;
                    return nq(child0Short, child1Short);
                }
            }
            if ((state & 0b10000) != 0 /* is-active nq(int, int) */ && child0Value instanceof Integer) {
                int child0Int = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    return nq(child0Int, child1Int);
                }
            }
            if ((state & 0b100000) != 0 /* is-active nqLong(long, long) */ && child0Value instanceof Long) {
                long child0Long = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Long = (long) child1Value;
                    return nqLong(child0Long, child1Long);
                }
            }
            // Selector bits 8-9 and 10-11 are decoded exactly as in executeWithTarget, so a
            // converted pointer here matches what that method would produce for the same state.
            if ((state & 0b1000000) != 0 /* is-active nqPointer(LLVMPointer, LLVMPointer, LLVMPointerEqualsNode) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value)) {
                LLVMPointer child0LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b1100000000) >>> 8, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value)) {
                    LLVMPointer child1LLVMPointer = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state & 0b110000000000) >>> 10, child1Value);
                    return nqPointer(child0LLVMPointer, child1LLVMPointer, nqPointer_equals_);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active nq(LLVMIVarBit, LLVMIVarBit) */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value)) {
                LLVMIVarBit child0LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value)) {
                    LLVMIVarBit child1LLVMIVarBit = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000000000) >>> 15, child1Value);
                    return nq(child0LLVMIVarBit, child1LLVMIVarBit);
                }
            }
            // Every enabled handler rejected the operands, so compiled code is invalidated before
            // executeAndSpecialize receives the boxed values and supplies the boolean result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

    }
}
