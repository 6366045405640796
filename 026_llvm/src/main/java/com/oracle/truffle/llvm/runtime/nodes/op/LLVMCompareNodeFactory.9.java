/*
 * Implements a self-specializing two-operand comparison node whose result comes from the inherited
 * ule method, applied to short, LLVMIVarBit, int, long or byte operand pairs. Each boolean entry
 * point reads the shared state_0_ bit set once. When exactly one primitive specialization is
 * active, it reads both children with typed execute calls; otherwise it evaluates both children as
 * objects and tries each active specialization in a fixed order. Any operand mismatch goes to
 * executeAndSpecialize, which adds a specialization bit and computes the result, or throws when no
 * pair of types fits. prepareForAOT presets every bit, and the next interpreted run clears them
 * again before specializing.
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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointerGen;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the node class for one comparison; instances come only from create, since the node's
 * constructor is private.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node comparing the values of two child expressions; the set of Java types it accepts grows
     * at run time as bits are added to state_0_.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLeNode.class)
    public static final class LLVMUnsignedLeNodeGen extends LLVMCompareNode.LLVMUnsignedLeNode implements GenerateAOT.Provider {

        /**
         * Left operand; every path evaluates it before child1_, so side effects of the children
         * always occur in that order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; it is still evaluated when child0_ yields an unexpected type, so each
         * child runs once per execution even on the respecialization path.
         */
        @Node.Child private LLVMExpressionNode child1_;

        /*
         * Bit 0: prepared for AOT; bits 1-5: active specializations (short, LLVMIVarBit, int, long, byte);
         * bits 6-8 and 9-11: implicit cast types of the two LLVMIVarBit operands.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Object-returning variant of the generic path, with the same checks as
         * executeGenericBoolean_generic9; the boolean from ule is boxed into the Object result.
         */
        private Object executeGeneric_generic4(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // An AOT-prepared state claims every specialization, so in the interpreter it is
            // discarded first: executeAndSpecialize sees bit 0, resets state_0_ to 0 and rebuilds
            // only the bits the real operands need.
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((((state) & 0b10)) != 0 && child0Value_ instanceof Short) {
                short child0Value_1 = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value_1, child1Value__);
                }
            }
            // The implicit-cast type codes are read back from the state, bits 6-8 for the left
            // operand and 9-11 for the right, so only conversions recorded during specialization
            // are tried. For state 0b101_011_000100 the left code is 0b011 and the right code is
            // 0b101.
            if ((((state) & 0b100)) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_);
                    return ule(child0Value_2, child1Value_2);
                }
            }
            if ((((state) & 0b1000)) != 0 && child0Value_ instanceof Integer) {
                int child0Value_3 = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value_3 = (int) child1Value_;
                    return ule(child0Value_3, child1Value_3);
                }
            }
            if ((((state) & 0b10000)) != 0 && child0Value_ instanceof Long) {
                long child0Value_4 = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value_4 = (long) child1Value_;
                    return ule(child0Value_4, child1Value_4);
                }
            }
            if ((((state) & 0b100000)) != 0 && child0Value_ instanceof Byte) {
                byte child0Value_5 = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value_5 = (byte) child1Value_;
                    return ule(child0Value_5, child1Value_5);
                }
            }
            // state_0_ is compilation-final, so compiled code must be invalidated before
            // executeAndSpecialize changes it; execution then continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            // The state is read once into a local and passed down, so the chosen path and the
            // checks inside it see the same bits.
            int state = state_0_;
            // Each test checks that exactly one primitive bit is set among bits 1-5. State 0b10
            // gives 0b10 & 0b111100 = 0 and 0b10 & 0b111110 != 0, so the short path runs. State
            // 0b1010 (short and int) fails all four tests and goes generic. LLVMIVarBit alone
            // (0b100) also fails every mask, so that specialization is handled only by the generic
            // path.
            if ((state & 0b111100) == 0 /* only short active */ && (state & 0b111110) != 0) {
                return executeGenericBoolean_short_short5(state, frameValue);
            } else if ((state & 0b110110) == 0 /* only int active */ && (state & 0b111110) != 0) {
                return executeGenericBoolean_int_int6(state, frameValue);
            } else if ((state & 0b101110) == 0 /* only long active */ && (state & 0b111110) != 0) {
                return executeGenericBoolean_long_long7(state, frameValue);
            } else if ((state & 0b011110) == 0 /* only byte active */ && (state & 0b111110) != 0) {
                return executeGenericBoolean_byte_byte8(state, frameValue);
            } else {
                // Also taken when nothing is specialized yet (state 0): the generic path then
                // matches nothing and falls through to executeAndSpecialize.
                return executeGenericBoolean_generic9(state, frameValue);
            }
        }

        /**
         * Fast path for the short-only state: both children are asked for short values directly,
         * which avoids boxing the operands.
         */
        private boolean executeGenericBoolean_short_short5(int state, VirtualFrame frameValue) {
            short child0Value;
            try {
                child0Value = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // On a non-short left result, the right child is still evaluated as an object so
                // both operands reach executeAndSpecialize, which may widen the state to cover the
                // new types.
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            short child1Value;
            try {
                child1Value = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left short is boxed here; the right value is whatever the child actually
                // produced.
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                // The assertion restates the dispatch precondition: this method is reached only
                // while the short bit is the sole active specialization.
                assert (((state) & 0b10)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        /**
         * Same scheme as the short path, but reading int values through executeI32; reached only
         * when bit 3 is the sole active specialization.
         */
        private boolean executeGenericBoolean_int_int6(int state, VirtualFrame frameValue) {
            int child0Value;
            try {
                child0Value = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Value;
            try {
                child1Value = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            // Both children have already run before this check, so respecializing here does not
            // evaluate them a second time.
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b1000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        /**
         * Long counterpart of the typed paths, using executeI64 and bit 4.
         */
        private boolean executeGenericBoolean_long_long7(int state, VirtualFrame frameValue) {
            long child0Value;
            try {
                child0Value = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Value;
            try {
                child1Value = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b10000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        /**
         * Byte counterpart, using executeI8 and bit 5; any non-byte child result leads to
         * respecialization.
         */
        private boolean executeGenericBoolean_byte_byte8(int state, VirtualFrame frameValue) {
            byte child0Value;
            try {
                child0Value = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            byte child1Value;
            try {
                child1Value = child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b100000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        /**
         * Polymorphic path: both children are evaluated as objects and each active specialization
         * is tried in a fixed order (short, LLVMIVarBit, int, long, byte). The first one whose
         * type checks pass on both operands computes the result.
         */
        private boolean executeGenericBoolean_generic9(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // A Short left operand paired with a non-Short right operand does not fail here;
            // control moves on to the later checks, which may still accept the pair.
            if ((((state) & 0b10)) != 0 && child0Value_ instanceof Short) {
                short child0Value_1 = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value_1, child1Value__);
                }
            }
            if ((((state) & 0b100)) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_);
                    return ule(child0Value_2, child1Value_2);
                }
            }
            if ((((state) & 0b1000)) != 0 && child0Value_ instanceof Integer) {
                int child0Value_3 = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value_3 = (int) child1Value_;
                    return ule(child0Value_3, child1Value_3);
                }
            }
            if ((((state) & 0b10000)) != 0 && child0Value_ instanceof Long) {
                long child0Value_4 = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value_4 = (long) child1Value_;
                    return ule(child0Value_4, child1Value_4);
                }
            }
            if ((((state) & 0b100000)) != 0 && child0Value_ instanceof Byte) {
                byte child0Value_5 = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value_5 = (byte) child1Value_;
                    return ule(child0Value_5, child1Value_5);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_0_;
            // Same dispatch as executeGenericBoolean; both boolean entry points share one state,
            // and their private helpers have identical bodies.
            if ((state & 0b111100) == 0 /* only short active */ && (state & 0b111110) != 0) {
                return executeI1_short_short10(state, frameValue);
            } else if ((state & 0b110110) == 0 /* only int active */ && (state & 0b111110) != 0) {
                return executeI1_int_int11(state, frameValue);
            } else if ((state & 0b101110) == 0 /* only long active */ && (state & 0b111110) != 0) {
                return executeI1_long_long12(state, frameValue);
            } else if ((state & 0b011110) == 0 /* only byte active */ && (state & 0b111110) != 0) {
                return executeI1_byte_byte13(state, frameValue);
            } else {
                return executeI1_generic14(state, frameValue);
            }
        }

        /**
         * This and the next three helpers mirror the typed helpers of executeGenericBoolean step
         * for step, including how a wrong child type is handed to executeAndSpecialize.
         */
        private boolean executeI1_short_short10(int state, VirtualFrame frameValue) {
            short child0Value;
            try {
                child0Value = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            short child1Value;
            try {
                child1Value = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b10)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        private boolean executeI1_int_int11(int state, VirtualFrame frameValue) {
            int child0Value;
            try {
                child0Value = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Value;
            try {
                child1Value = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b1000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        private boolean executeI1_long_long12(int state, VirtualFrame frameValue) {
            long child0Value;
            try {
                child0Value = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Value;
            try {
                child1Value = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b10000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        private boolean executeI1_byte_byte13(int state, VirtualFrame frameValue) {
            byte child0Value;
            try {
                child0Value = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            byte child1Value;
            try {
                child1Value = child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                assert (((state) & 0b100000)) != 0;
                return ule(child0Value, child1Value);
            }
        }

        /**
         * Same object-based checks, in the same order, as executeGenericBoolean_generic9.
         */
        private boolean executeI1_generic14(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (((state) & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((((state) & 0b10)) != 0 && child0Value_ instanceof Short) {
                short child0Value_1 = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value_1, child1Value__);
                }
            }
            if ((((state) & 0b100)) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value_2 = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state & 0b111000000000) >>> 9, child1Value_);
                    return ule(child0Value_2, child1Value_2);
                }
            }
            if ((((state) & 0b1000)) != 0 && child0Value_ instanceof Integer) {
                int child0Value_3 = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value_3 = (int) child1Value_;
                    return ule(child0Value_3, child1Value_3);
                }
            }
            if ((((state) & 0b10000)) != 0 && child0Value_ instanceof Long) {
                long child0Value_4 = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value_4 = (long) child1Value_;
                    return ule(child0Value_4, child1Value_4);
                }
            }
            if ((((state) & 0b100000)) != 0 && child0Value_ instanceof Byte) {
                byte child0Value_5 = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value_5 = (byte) child1Value_;
                    return ule(child0Value_5, child1Value_5);
                }
            }
            // No active specialization accepted the operands; invalidation precedes the state
            // change for the same reason as in the other generic paths.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path that records which specialization the current operands need and computes the
         * result at once. Bits are only ever ORed in, so a type once seen stays active. For
         * example, short operands followed by int operands leave state 0b1010, which routes later
         * calls to the generic path.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // A prepared state has all bits set; clearing it first makes the bits set below
            // reflect only operand types actually seen.
            if (((state_0_) & 0b1) != 0) {
                resetAOT_();
            }
            int state = state_0_;
            // Short is checked before LLVMIVarBit, so two Short values always take the short
            // specialization, whatever the implicit conversion would accept.
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    state_0_ = state = state | 0b10 /* activate short */;
                    return ule(child0Value_, child1Value_);
                }
            }
            int child0LLVMIVarBitImplicitTypeTypes_i;
            int child1LLVMIVarBitImplicitTypeTypes_i;
            // specializeImplicitLLVMIVarBit returns 0 when a value has no implicit conversion, and
            // otherwise a code. The code is stored in the state and later read back with a 3-bit
            // mask, so the fast checks reuse the same conversion.
            if ((child0LLVMIVarBitImplicitTypeTypes_i = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value)) != 0) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child0LLVMIVarBitImplicitTypeTypes_i, child0Value);
                if ((child1LLVMIVarBitImplicitTypeTypes_i = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value)) != 0) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(child1LLVMIVarBitImplicitTypeTypes_i, child1Value);
                    // The codes are ORed into bits 6-8 and 9-11 and cleared only by resetAOT_. A
                    // later code ORed into the same field combines with the earlier one, and
                    // isImplicitLLVMIVarBit then decides which inputs the combined field accepts.
                    state_0_ = state = state | (child0LLVMIVarBitImplicitTypeTypes_i << 6) /* implicit type of child0 */ | (child1LLVMIVarBitImplicitTypeTypes_i << 9) /* implicit type of child1 */ | 0b100 /* activate LLVMIVarBit */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    state_0_ = state = state | 0b1000 /* activate int */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    state_0_ = state = state | 0b10000 /* activate long */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    state_0_ = state = state | 0b100000 /* activate byte */;
                    return ule(child0Value_, child1Value_);
                }
            }
            // Reached when no type pair fits, for example an Integer left and a Long right operand
            // when the implicit check rejects them. The state is left unchanged, and the exception
            // carries both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, new Object[]{child0Value, child1Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            // Cost is derived from bits 1-5 only; bit 0 and the implicit-type fields are ignored,
            // so a prepared state counts as POLYMORPHIC.
            if ((state & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit.
                // 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b1010 & 0b1001 = 0b1000 gives
                // POLYMORPHIC.
                if (((state & 0b111110) & ((state & 0b111110) - 1)) == 0 /* single specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Marks the node AOT-prepared by setting all twelve state bits, so every specialization is
         * active and both implicit-type fields are all ones. The bit 0 check makes repeated calls
         * return without change. Callers on an adoptable node must hold its lock, as the assertion
         * checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            state_0_ = state = state | 0b111111111111 /* all specializations active, AOT-prepared */;
        }

        /**
         * Undoes prepareForAOT by zeroing the whole state, including the implicit-type fields; it
         * does nothing when bit 0 is clear, so ordinary specializations survive.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = state = 0;
        }

        /**
         * Children are stored as given; no specialization is active until the first execution,
         * since state_0_ starts at 0.
         */
        private LLVMUnsignedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Only way to build the node from outside; returns it typed as the base node class.
         */
        public static LLVMCompareNode.LLVMUnsignedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnsignedLeNodeGen(child0, child1);
        }

    }
}
