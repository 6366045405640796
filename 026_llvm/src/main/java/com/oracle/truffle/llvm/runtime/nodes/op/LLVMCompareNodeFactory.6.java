/*
 * Builds two-operand comparison nodes, each of which records in an int field which operand types
 * it has been specialized for. For the Le node, executeGeneric, executeGenericBoolean and
 * executeI1 read state_0_ once. When exactly one of the short, int, long or byte bits is set, they
 * take a typed path; otherwise they evaluate both children as objects and test each active type in
 * turn. executeWithTarget receives operands that are already computed and runs the same ordered
 * type tests. Every mismatch ends in executeAndSpecialize, and the generic paths first leave
 * compiled code because state_0_ is compilation-final.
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

/**
 * Holds the node classes as static nested types; nodes are obtained through each nested class's
 * static create method rather than its private constructor.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Keeps the same kind of state word and two child expressions as the Le node. Its only
     * behaviour here is construction and resetting that state.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLtNode.class)
    public static final class LLVMSignedLtNodeGen extends LLVMCompareNode.LLVMSignedLtNode
            implements GenerateAOT.Provider {
        /**
         * Compilation-final, so compiled code treats the value read at compile time as a constant.
         * Any change to it must therefore be paired with invalidation of that code.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;
        /**
         * Both children are adopted node fields; the first produces the left operand and the
         * second the right operand.
         */
        @Node.Child
        private LLVMExpressionNode child0_;
        @Node.Child
        private LLVMExpressionNode child1_;

        /**
         * Private, so instances come only from create. The children are stored unchanged and are
         * never replaced later in this class.
         */
        private LLVMSignedLtNodeGen(final LLVMExpressionNode child0,
                final LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Clears the state only when bit 0 is set. For example, 0b1011 becomes 0, while 0b1010
         * (bit 0 clear) is left as it is.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            // Returning early on a clear bit 0 keeps every specialization bit already recorded.
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Zeroing the whole word drops bit 0, every type bit and any other bits in one write.
            state_0_ = 0;
        }

        /**
         * Returns the declared supertype, so callers never depend on the concrete class; there is
         * no argument checking here.
         */
        public static LLVMCompareNode.LLVMSignedLtNode create(final LLVMExpressionNode child0, final LLVMExpressionNode child1) {
            return new LLVMSignedLtNodeGen(child0, child1);
        }
    }

    /**
     * Compares two child values using whichever operand types have been activated in state_0_. It
     * falls back to executeAndSpecialize for any pair the current state does not cover.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLeNode.class)
    public static final class LLVMSignedLeNodeGen extends LLVMCompareNode.LLVMSignedLeNode
            implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode child0_;
        @Node.Child
        private LLVMExpressionNode child1_;
        /**
         * Bit layout used by the methods below: bit 0 sends interpreter calls to
         * executeAndSpecialize. Bits 1 to 5 activate the short, LLVMIVarBit, int, long and byte
         * cases. Bits 6 to 8 and bits 9 to 11 hold the implicit-conversion selectors for the first
         * and second operand.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;

        private LLVMSignedLeNodeGen(final LLVMExpressionNode child0,
                final LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Works on operands that have already been evaluated, so unlike the frame-based entry
         * points it never executes the children. The type tests run in a fixed order (short,
         * LLVMIVarBit, int, long, byte), and the first active case whose two instanceof checks
         * pass supplies the result.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // inInterpreter folds to false in compiled code, so this bit 0 check costs nothing
            // once compiled. In the interpreter it forces every call through executeAndSpecialize
            // while the bit is set.
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value, child1Value);
                }
            }
            // Both operands must be boxed Shorts. A Short paired with an Integer fails the inner
            // test and falls through to the later cases rather than being widened.
            if ((state_0 & 0b10) != 0 /* is-active sle(short, short) */  && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return sle(child0Value_, child1Value_);
                }
            }
            // The three-bit field is shifted down before use. For example, state 0b001000000100
            // gives (state & 0b111000000) >>> 6 = 0 for the first operand and (state &
            // 0b111000000000) >>> 9 = 1 for the second. That selector tells isImplicitLLVMIVarBit
            // and asImplicitLLVMIVarBit which source types to accept and convert.
            if ((state_0 & 0b100) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */  && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value)) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value);
                // The second operand uses its own selector from bits 9 to 11, so each operand may
                // be accepted from a different source type.
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value)) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value);
                    return sle(child0Value_, child1Value_);
                }
            }
            // Reached only when the short and LLVMIVarBit cases did not return; the int case again
            // requires both operands to be Integers.
            if ((state_0 & 0b1000) != 0 /* is-active sle(int, int) */  && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return sle(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active sle(long, long) */  && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return sle(child0Value_, child1Value_);
                }
            }
            // The byte case is the last one tried. A pair of mixed boxed types, such as a Byte and
            // a Long, matches none of the cases and drops through.
            if ((state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */  && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return sle(child0Value_, child1Value_);
                }
            }
            // No active case matched, so compiled code is discarded before the state is changed.
            // Otherwise the compilation-final state_0_ would keep a stale value in the compiled
            // code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Boxes the boolean result of the chosen path. The dispatch tests whether exactly one type
         * bit among bits 1 to 5 is set.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Single short case: the short bit must be set and the others clear. For example,
            // state 0b10 gives 0b10 & 0b111100 = 0 and 0b10 & 0b111110 = 0b10, so the short path
            // runs. State 0b1010 fails every single-type test and goes to the generic path.
            if ((state_0 & 0b111100) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_short_short0(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_int_int1(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_long_long2(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGeneric_byte_byte3(state_0, frameValue);
            } else {
                return executeGeneric_generic4(state_0, frameValue);
            }
        }

        /**
         * Asks both children for shorts directly, avoiding boxing, and uses executeAndSpecialize
         * when either child returns another type.
         */
        private Object executeGeneric_short_short0(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the first operand is already a valid short and is passed boxed, together
                // with the second child's unexpected result.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Even when both operands are shorts, a set bit 0 still sends interpreter calls
            // through executeAndSpecialize.
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            // The dispatcher selected this path only when the short bit was set, so the assertion
            // restates that precondition.
            assert (state_0 & 0b10) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Same shape as the short path, using executeI32 and the int bit 0b1000.
         */
        private Object executeGeneric_int_int1(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b1000) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Same shape as the short path, using executeI64 and the long bit 0b10000.
         */
        private Object executeGeneric_long_long2(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b10000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Same shape as the short path, using executeI8 and the byte bit 0b100000.
         */
        private Object executeGeneric_byte_byte3(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children exactly once as objects, left then right. Their results are
         * reused by every type test and by the fallback, so no child runs twice.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // The bit 0 redirect is checked before any type test, so in the interpreter a set bit
            // 0 skips the active cases even when one would match.
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            // The case order matches executeWithTarget, so the same operand pair takes the same
            // case through either entry point.
            if ((state_0 & 0b10) != 0 /* is-active sle(short, short) */  && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // This is the only place the LLVMIVarBit case can be reached from a frame, because the
            // dispatch masks never select a dedicated path for it.
            if ((state_0 & 0b100) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */  && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_);
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active sle(int, int) */  && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active sle(long, long) */  && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */  && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // The generic path ends the same way as executeWithTarget: it invalidates compiled
            // code, then passes the already evaluated operands on instead of re-executing the
            // children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Mirrors executeGeneric but returns the primitive boolean, avoiding the box. The bit
         * tests and their order are identical.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b111100) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_short_short5(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_int_int6(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_long_long7(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_byte_byte8(state_0, frameValue);
            } else {
                // Several type bits, LLVMIVarBit, or no bit at all lead here, just as in
                // executeGeneric.
                return executeGenericBoolean_generic9(state_0, frameValue);
            }
        }

        /**
         * Identical to the short path of executeGeneric apart from the boolean return. A change to
         * one copy must be made to the other typed copies as well.
         */
        private boolean executeGenericBoolean_short_short5(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b10) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning int path: executeI32 on both children, with the assertion on bit
         * 0b1000.
         */
        private boolean executeGenericBoolean_int_int6(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b1000) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning long path: executeI64 on both children, with the assertion on bit
         * 0b10000.
         */
        private boolean executeGenericBoolean_long_long7(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b10000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning byte path: executeI8 on both children, with the assertion on bit
         * 0b100000.
         */
        private boolean executeGenericBoolean_byte_byte8(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Shared fallback for both boolean entry points, since executeI1 also delegates here. Its
         * order of type tests must stay aligned with the Object-returning generic path.
         */
        private boolean executeGenericBoolean_generic9(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active sle(short, short) */  && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // The same bits 6 to 8 and 9 to 11 selectors as the other paths pick the implicit
            // conversions.
            if ((state_0 & 0b100) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */  && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_);
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active sle(int, int) */  && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active sle(long, long) */  && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */  && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // The same invalidate-then-specialize fallback, reached when neither operand pair fits
            // any active case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Uses the same dispatch masks as executeGenericBoolean, with its own typed copies for the
         * four primitive cases.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b111100) == 0 && (state_0 & 0b111110) != 0) {
                return executeI1_short_short10(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 && (state_0 & 0b111110) != 0) {
                return executeI1_int_int11(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 && (state_0 & 0b111110) != 0) {
                return executeI1_long_long12(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 && (state_0 & 0b111110) != 0) {
                return executeI1_byte_byte13(state_0, frameValue);
            } else {
                // Reuses executeGenericBoolean_generic9 rather than a separate copy, so both
                // boolean entry points behave identically whenever several type bits, or none, are
                // set.
                return executeGenericBoolean_generic9(state_0, frameValue);
            }
        }

        /**
         * Short path for executeI1, matching executeGenericBoolean_short_short5 step for step.
         */
        private boolean executeI1_short_short10(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b10) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Int path for executeI1: typed reads through executeI32, with a fallback on the first
         * unexpected result.
         */
        private boolean executeI1_int_int11(int state_0, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b1000) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Long path for executeI1: typed reads through executeI64, with a fallback on the first
         * unexpected result.
         */
        private boolean executeI1_long_long12(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b10000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Byte path for executeI1: typed reads through executeI8, with a fallback on the first
         * unexpected result.
         */
        private boolean executeI1_byte_byte13(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            // The byte bit must be set here because the dispatcher chose this path only for state
            // values whose single type bit is 0b100000.
            assert (state_0 & 0b100000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

    }
}
