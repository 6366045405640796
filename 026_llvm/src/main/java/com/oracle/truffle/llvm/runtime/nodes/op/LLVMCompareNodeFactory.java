/*
 * Implements an equality comparison node over two child expressions, picking among typed
 * comparisons by bits kept in state_0_. The executeGeneric and executeGenericBoolean entry points
 * read state_0_ once. When exactly one of the boolean, byte, short, int or long bits is set, they
 * run a variant that asks both children for that primitive type directly. Otherwise they evaluate
 * both children generically and test every enabled case in a fixed order, as executeWithTarget
 * does for values already computed. A value pair that no enabled case accepts goes to
 * executeAndSpecialize with both operands, and so does a typed child result of the wrong type.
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
 * Holder for the equality node implementation below; only the nested class carries behaviour.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Equality node whose comparison path depends on state_0_. Bits 1 to 7 enable the boolean,
     * byte, short, int, long, pointer and IVarBit cases in that order. Bits 8 to 11 hold the
     * implicit-cast state of each operand for the pointer case, and bits 12 to 17 hold it for the
     * IVarBit case. Bit 0 forces every interpreter path into executeAndSpecialize.
     */
    @GeneratedBy(LLVMCompareNode.LLVMEqNode.class)
    public static final class LLVMEqNodeGen extends LLVMCompareNode.LLVMEqNode implements GenerateAOT.Provider {

        /**
         * Left operand; evaluated before child1_ on every path so side effects keep source order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; even when the left operand fails its typed execute, this child is still
         * evaluated once before respecializing.
         */
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit set read once per call into a local, so every test within one execution sees the
         * same value. Being CompilationFinal, it is treated as a constant in compiled code, which
         * is why changes are preceded by transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Child handed to eqPointer for the pointer case; it is held as a child field so it is
         * part of this node's tree rather than created per call.
         */
        @Node.Child private LLVMAddressEqualsNode.LLVMPointerEqualsNode eqPointer_equals_;

        private LLVMEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares two already evaluated operands. The cases are tried in bit order, and the first
         * one whose bit is set and whose left and right values both match returns its result.
         * Mixed pairs such as an Integer with a Long match no case and fall through to
         * respecialization.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // Snapshot of the state so that a concurrent update cannot change the tests halfway
            // through this call.
            int state = state_0_;
            // inInterpreter folds to false in compiled code, so this bit 0 check only costs
            // anything while interpreting.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                if ((state & 0b10) != 0 && child0Value instanceof Boolean) {
                    boolean child0Value_ = (boolean) child0Value;
                    if (child1Value instanceof Boolean) {
                        boolean child1Value_ = (boolean) child1Value;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b100) != 0 && child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b1000) != 0 && child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return eq(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b10000) != 0 && child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return eq(child0Value_, child1Value_);
                    }
                }
                // Long pairs go through eqLong rather than the eq overloads used for the narrower
                // integer types.
                if ((state & 0b100000) != 0 && child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return eqLong(child0Value_, child1Value_);
                    }
                }
                // For pointers the operands are not required to be LLVMPointer instances; the
                // 2-bit cast state of each side decides what is accepted and converted. For
                // example, a state with bits 6, 8 and 10 set gives a cast state of 1 for both
                // child0 and child1.
                if ((state & 0b1000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMPointer(((state & 0b1100000000) >>> 8) /* extract-implicit-cast-state child0 */, child0Value)) {
                    LLVMPointer child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(((state & 0b1100000000) >>> 8) /* extract-implicit-cast-state child0 */, child0Value);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMPointer(((state & 0b110000000000) >>> 10) /* extract-implicit-cast-state child1 */, child1Value)) {
                        LLVMPointer child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(((state & 0b110000000000) >>> 10) /* extract-implicit-cast-state child1 */, child1Value);
                        return eqPointer(child0Value_, child1Value_, eqPointer_equals_);
                    }
                }
                // The IVarBit case uses a 3-bit cast state per operand, so child0 reads bits 12 to
                // 14 and child1 reads bits 15 to 17, each shifted down to start at bit zero.
                if ((state & 0b10000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit(((state & 0b111000000000000) >>> 12) /* extract-implicit-cast-state child0 */, child0Value)) {
                    LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(((state & 0b111000000000000) >>> 12) /* extract-implicit-cast-state child0 */, child0Value);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit(((state & 0b111000000000000000) >>> 15) /* extract-implicit-cast-state child1 */, child1Value)) {
                        LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(((state & 0b111000000000000000) >>> 15) /* extract-implicit-cast-state child1 */, child1Value);
                        return eq(child0Value_, child1Value_);
                    }
                }
            }
            // Reached when no enabled case accepted the pair. Leaving compiled code and
            // invalidating it is needed before the state may change, because compiled code has
            // folded the old state_0_ in as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Chooses a typed fast path only when exactly one of bits 1 to 7 is set, ignoring bit 0
         * and the cast-state bits above bit 7. For example, state 0b10 passes the first test since
         * 0b10 & 0b11111100 is 0 and 0b10 & 0b11111110 is nonzero. State 0b110 fails every typed
         * test and uses the generic variant.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // Each first mask clears the bit of one type together with bit 0, so it is zero only
            // if no other type bit is set. The second mask requires at least one type bit, so
            // states 0 and 1 fall to the generic variant.
            if ((state & 0b11111100) == 0 && (state & 0b11111110) != 0) {
                return executeGeneric_boolean_boolean0(state, frameValue);
            } else if ((state & 0b11111010) == 0 && (state & 0b11111110) != 0) {
                return executeGeneric_byte_byte1(state, frameValue);
            } else if ((state & 0b11110110) == 0 && (state & 0b11111110) != 0) {
                return executeGeneric_short_short2(state, frameValue);
            } else if ((state & 0b11101110) == 0 && (state & 0b11111110) != 0) {
                return executeGeneric_int_int3(state, frameValue);
            } else if ((state & 0b11011110) == 0 && (state & 0b11111110) != 0) {
                return executeGeneric_long_long4(state, frameValue);
            } else {
                return executeGeneric_generic5(state, frameValue);
            }
        }

        /**
         * Boolean-only path: asks both children for i1 values directly, avoiding boxing when the
         * children can produce primitives.
         */
        private Object executeGeneric_boolean_boolean0(int state, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Even with matching types, bit 0 in the interpreter sends the values through
            // executeAndSpecialize instead of comparing directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // The dispatch in executeGeneric only selects this method when bit 1 is set, which
                // the assertion restates.
                assert (state & 0b10) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Byte-only path, same structure as the boolean path but using executeI8 on both children
         * and requiring bit 2.
         */
        private Object executeGeneric_byte_byte1(int state, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b100) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Short-only path using executeI16, requiring bit 3; an unexpected child result
         * respecializes with the actual values.
         */
        private Object executeGeneric_short_short2(int state, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b1000) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Int-only path using executeI32, requiring bit 4; a child that cannot produce an int
         * triggers respecialization with both values.
         */
        private Object executeGeneric_int_int3(int state, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b10000) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path using executeI64, requiring bit 5; unlike the narrower types, the
         * comparison goes through eqLong.
         */
        private Object executeGeneric_long_long4(int state, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b100000) != 0;
                return eqLong(child0Value_, child1Value_);
            }
        }

        /**
         * Used when no single type bit is set: both children are evaluated as Objects first, then
         * the enabled cases are tried in the same order as in executeWithTarget.
         */
        private Object executeGeneric_generic5(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // This check sits after both children have run, so a bit 0 detour still evaluates each
            // child exactly once.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Each case needs its state bit set and both operands of the matching boxed type;
                // the first match returns.
                if ((state & 0b10) != 0 && child0Value_ instanceof Boolean) {
                    boolean child0Value__ = (boolean) child0Value_;
                    if (child1Value_ instanceof Boolean) {
                        boolean child1Value__ = (boolean) child1Value_;
                        return eq(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b100) != 0 && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return eq(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b1000) != 0 && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return eq(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10000) != 0 && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return eq(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b100000) != 0 && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return eqLong(child0Value__, child1Value__);
                    }
                }
                // Pointer comparison with the same per-operand 2-bit cast states as in
                // executeWithTarget, passing eqPointer_equals_ along.
                if ((state & 0b1000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMPointer(((state & 0b1100000000) >>> 8) /* extract-implicit-cast-state child0 */, child0Value_)) {
                    LLVMPointer child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(((state & 0b1100000000) >>> 8) /* extract-implicit-cast-state child0 */, child0Value_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMPointer(((state & 0b110000000000) >>> 10) /* extract-implicit-cast-state child1 */, child1Value_)) {
                        LLVMPointer child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(((state & 0b110000000000) >>> 10) /* extract-implicit-cast-state child1 */, child1Value_);
                        return eqPointer(child0Value__, child1Value__, eqPointer_equals_);
                    }
                }
                if ((state & 0b10000000) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit(((state & 0b111000000000000) >>> 12) /* extract-implicit-cast-state child0 */, child0Value_)) {
                    LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(((state & 0b111000000000000) >>> 12) /* extract-implicit-cast-state child0 */, child0Value_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit(((state & 0b111000000000000000) >>> 15) /* extract-implicit-cast-state child1 */, child1Value_)) {
                        LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(((state & 0b111000000000000000) >>> 15) /* extract-implicit-cast-state child1 */, child1Value_);
                        return eq(child0Value__, child1Value__);
                    }
                }
            }
            // No enabled case matched the evaluated pair, so compiled code is discarded before
            // executeAndSpecialize may change the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning counterpart of executeGeneric, with the same state tests choosing the
         * same typed paths, so callers needing a primitive result avoid boxing.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_0_;
            // Same masks as in executeGeneric: exactly one of bits 1 to 5 set among bits 1 to 7
            // picks a typed path, and anything else uses the generic variant.
            if ((state & 0b11111100) == 0 && (state & 0b11111110) != 0) {
                return executeGenericBoolean_boolean_boolean6(state, frameValue);
            } else if ((state & 0b11111010) == 0 && (state & 0b11111110) != 0) {
                return executeGenericBoolean_byte_byte7(state, frameValue);
            } else if ((state & 0b11110110) == 0 && (state & 0b11111110) != 0) {
                return executeGenericBoolean_short_short8(state, frameValue);
            } else if ((state & 0b11101110) == 0 && (state & 0b11111110) != 0) {
                return executeGenericBoolean_int_int9(state, frameValue);
            } else if ((state & 0b11011110) == 0 && (state & 0b11111110) != 0) {
                return executeGenericBoolean_long_long10(state, frameValue);
            } else {
                return executeGenericBoolean_generic11(state, frameValue);
            }
        }

        /**
         * Boolean operands read with executeI1; on an unexpected result the other child is still
         * evaluated before respecializing, and the result of executeAndSpecialize is returned as
         * the boolean answer.
         */
        private boolean executeGenericBoolean_boolean_boolean6(int state, VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b10) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Byte operands read with executeI8; a typed comparison happens only outside the bit 0
         * interpreter case, with bit 2 asserted.
         */
        private boolean executeGenericBoolean_byte_byte7(int state, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b100) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Short operands read with executeI16; bit 3 is asserted on the direct comparison path.
         */
        private boolean executeGenericBoolean_short_short8(int state, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b1000) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Int operands read with executeI32; bit 4 is asserted on the direct comparison path.
         */
        private boolean executeGenericBoolean_int_int9(int state, VirtualFrame frameValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b10000) != 0;
                return eq(child0Value_, child1Value_);
            }
        }

        /**
         * Long operands read with executeI64; on the direct path bit 5 is asserted and eqLong
         * decides equality.
         */
        private boolean executeGenericBoolean_long_long10(int state, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state & 0b100000) != 0;
                return eqLong(child0Value_, child1Value_);
            }
        }
    }
}
