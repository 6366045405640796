/*
 * Implements a two-operand comparison node that evaluates its left and right child nodes and
 * passes the pair to a matching slt overload for short, LLVMIVarBit, int, long or byte operands.
 * The field state_0_ records which operand-type pairs have been seen. Each entry point reads it
 * once and routes to a typed path when exactly one of short, int, long or byte is active, or to a
 * generic path that tries the active pairs in turn. Any values that no active path accepts reach
 * executeAndSpecialize, which sets the bit for the first pair that fits and computes the result.
 * prepareForAOT presets bits 0 through 11, and later interpreted runs go back through
 * executeAndSpecialize while bit 0 is set.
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
 * Holder for the node class below; it has no state or members of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Being a GenerateAOT.Provider lets prepareForAOT fill state_0_ ahead of any execution, so the
     * node starts on its generic paths rather than uninitialized.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLtNode.class)
    public static final class LLVMSignedLtNodeGen extends LLVMCompareNode.LLVMSignedLtNode implements GenerateAOT.Provider {

        /**
         * Left operand of the comparison. Every path evaluates it before child1_, so the two
         * children's effects keep this order.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand. It is read as the same type as child0_ on the typed paths and as an
         * Object on the generic paths.
         */
        @Child private LLVMExpressionNode child1_;

        /*
         * Bit 0: prepared for AOT; bits 1-5: active specializations (short, LLVMIVarBit, int, long, byte);
         * bits 6-8 and 9-11: implicit casts used for the LLVMIVarBit operands.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Typed path used when only the long bit is active. It reads both children as long, with
         * no boxing. If either read yields another type, the actual value goes to
         * executeAndSpecialize, which records the new pair and computes the result.
         */
        private Object executeGeneric_long_long2(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already known to be something other than a long. The right
                // child is still evaluated, once and generically, so its effects happen and
                // executeAndSpecialize receives both real values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left long is passed on boxed, together with the unexpected right value taken
                // from the exception.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Only in the interpreter: while the AOT bit is set, the call goes through
            // executeAndSpecialize, which runs resetAOT_ first and then sets the bit matching
            // these actual values. Compiled code skips this check.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher picks this path only when bit 4 is the sole active specialization.
            assert (state_0 & 0b10000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Same scheme as the long path, but it reads both children as byte and depends on bit 5.
         */
        private Object executeGeneric_byte_byte3(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Fallback when zero, several, or only the LLVMIVarBit specialization is active. Both
         * children are evaluated as Objects, and the active pairs are tried in the same order that
         * executeAndSpecialize uses when it sets them.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Both operands must be Short. If only the left one is, control falls through to the
            // later checks instead of failing.
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short)child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            // The implicit-cast codes stored at specialization time are read back per operand. For
            // example, if cast code 2 was stored for the left operand, state_0 holds 2 << 6 =
            // 0b10000000, and (state_0 & 0b111000000) >>> 6 gives 2 again.
            if ((state_0 & 0b100) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_);
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int)child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long)child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte)child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            // None of the active pairs fits these values. Compiled code is invalidated, and
            // executeAndSpecialize adds the bit for this pair so the next call with such values is
            // handled here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Routes on a single read of state_0_. Each mask clears one specialization bit out of
         * 0b111110, so a zero result together with a nonzero specialization set means that bit is
         * the only one active. For example, state 0b1000 (int only) gives 0b1000 & 0b111100 =
         * 0b1000, so the short test fails, and 0b1000 & 0b110110 = 0, so the int path runs.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // True only when bit 1 (short) is the single active specialization. The AOT bit 0 and
            // the cast bits above 5 are ignored here.
            if ((state_0 & 0b111100) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_short_short5(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_int_int6(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_long_long7(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 && (state_0 & 0b111110) != 0) {
                return executeGenericBoolean_byte_byte8(state_0, frameValue);
            } else {
                // Reached for state 0 (nothing specialized yet), for more than one active bit, and
                // for the LLVMIVarBit bit alone, because LLVMIVarBit has no typed path of its own.
                return executeGenericBoolean_generic9(state_0, frameValue);
            }
        }

        /**
         * Boolean-returning short path: both children are read with executeI16. A mismatch on
         * either side goes to executeAndSpecialize, as on the long path above.
         */
        private boolean executeGenericBoolean_short_short5(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Int path for executeGenericBoolean. It reads both children with executeI32 and depends
         * on bit 3 being the only active specialization.
         */
        private boolean executeGenericBoolean_int_int6(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Long path for executeGenericBoolean. It is identical in logic to
         * executeGeneric_long_long2 but returns the boolean result directly.
         */
        private boolean executeGenericBoolean_long_long7(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Byte path for executeGenericBoolean, read with executeI8 and guarded by bit 5.
         */
        private boolean executeGenericBoolean_byte_byte8(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning counterpart of executeGeneric_generic4. It has the same check order,
         * and it also invalidates and re-specializes when nothing matches.
         */
        private boolean executeGenericBoolean_generic9(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short)child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_);
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int)child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long)child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte)child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Uses the same dispatch masks as executeGenericBoolean, so for any given state_0_ both
         * entry points take the same type path.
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
                return executeI1_generic14(state_0, frameValue);
            }
        }

        /**
         * Short path for executeI1. It reads with executeI16 and asserts bit 1.
         */
        private boolean executeI1_short_short10(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Int path for executeI1. It reads with executeI32 and asserts bit 3.
         */
        private boolean executeI1_int_int11(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Long path for executeI1. It reads with executeI64 and asserts bit 4.
         */
        private boolean executeI1_long_long12(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Byte path for executeI1. It reads with executeI8 and asserts bit 5.
         */
        private boolean executeI1_byte_byte13(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100000) != 0;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1. Evaluation and check order match
         * executeGenericBoolean_generic9.
         */
        private boolean executeI1_generic14(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short)child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9, child1Value_);
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int)child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long)child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte)child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte)child1Value_;
                    return slt(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Records the first operand pair that fits these values and returns its comparison. Bits
         * are only ORed in here, so earlier specializations stay active and the node can move from
         * monomorphic to polymorphic.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // The AOT preset is cleared through resetAOT_ before any new bit is added. The state
            // is then re-read, so the ORs below start from whatever resetAOT_ left.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Checks run in the order short, LLVMIVarBit, int, long, byte. The first pair where
            // both operands match wins, and no later check runs.
            if (child0Value instanceof Short) {
                short child0Value_ = (short)child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short)child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10;
                    return slt(child0Value_, child1Value_);
                }
            }
            int lLVMIVarBitCast0;
            // This test comes before the int, long and byte tests, so any operand pair that
            // specializeImplicitLLVMIVarBit accepts is recorded under bit 2 and not under a
            // primitive bit. A result of 0 means the value cannot be taken as LLVMIVarBit.
            if ((lLVMIVarBitCast0 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value)) != 0) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, child0Value);
                int lLVMIVarBitCast1;
                if ((lLVMIVarBitCast1 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value)) != 0) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast1, child1Value);
                    // The left cast code goes into bits 6-8 and the right into bits 9-11, where
                    // the generic paths read them back with the masks 0b111000000 and
                    // 0b111000000000.
                    this.state_0_ = state_0 = state_0 | (lLVMIVarBitCast0 << 6) | (lLVMIVarBitCast1 << 9)
                                    | 0b100;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int)child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int)child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long)child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long)child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10000;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte)child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte)child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100000;
                    return slt(child0Value_, child1Value_);
                }
            }
            // No pair fits, for instance when the two operands are of different boxed types and
            // neither the LLVMIVarBit test nor any other test accepts both. Both child nodes and
            // their values are reported in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Only the five specialization bits count, so the AOT flag and the cast codes do not
         * change the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111110 & (state_0 & 0b111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets the node for ahead-of-time compilation by setting the AOT flag, every
         * specialization bit and both cast fields at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node may be prepared only while the current thread holds its AST lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A node already prepared is left unchanged, so repeated calls do nothing.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets bits 0 through 11. With all five specialization bits set, the dispatchers route
            // to the generic paths, and the cast fields both read as 0b111.
            this.state_0_ = state_0 = state_0 | 0b111111111111;
        }
    }
}
