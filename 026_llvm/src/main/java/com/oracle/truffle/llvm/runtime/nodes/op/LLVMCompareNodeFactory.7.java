/*
 * Generated Truffle nodes that evaluate two child expressions and compare the results, one pair
 * through sle and one through ult, for operand pairs of short, LLVMIVarBit, int, long or byte.
 * Each node keeps one int, state_0_, whose low bits record which operand-type pairs have been
 * seen, plus two 3-bit fields that hold the implicit cast chosen for each LLVMIVarBit operand.
 * Execution tries only the pairs whose bits are set. An operand pair that matches none of them
 * leaves compiled code and goes to executeAndSpecialize, which sets that pair's bit and computes
 * the result, so bits only accumulate. prepareForAOT presets every bit and marks the preset with
 * bit 0x1, and the first interpreted call afterwards clears the state and rebuilds it from real
 * operands.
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
 * Only a holder for the generated node classes; it keeps no state of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Signed comparison node whose state starts at zero and gains one bit per operand-type pair it
     * has seen; the pairs are tried in the fixed order short, LLVMIVarBit, int, long, byte.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLeNode.class)
    public static final class LLVMSignedLeNodeGen extends LLVMCompareNode.LLVMSignedLeNode implements GenerateAOT.Provider {

        /**
         * Left operand; it is always evaluated before child1_, so any side effects keep source
         * order.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit 0x1 marks an AOT preset; 0x2 short, 0x4 LLVMIVarBit, 0x8 int, 0x10 long and 0x20
         * byte mark the active pairs; bits 6–8 and 9–11 hold the implicit-cast index for the left
         * and right LLVMIVarBit operand. CompilationFinal lets compiled code fold the checks on it
         * as constants.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMSignedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Boxes both operands through executeGeneric, then tests each active pair in the same
         * order executeAndSpecialize uses, so a value that two pairs could accept takes the same
         * path on both sides. The state is passed in as a snapshot rather than reread from the
         * field.
         */
        private boolean executeI1_generic14(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // In the interpreter, a preset AOT state is not trusted: the call goes to
            // executeAndSpecialize, which resets the state and records only the pair actually
            // seen. Compiled code skips this, because the preset enables every check below.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Both operands must be Short; a Short paired with any other type falls through to the
            // later checks.
            if ((state_0 & 0x2) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // The left cast index is read back from bits 6–8. For example, a stored index of 2 was
            // written as 2 << 6 = 0x80, and (0x80 & 0x1c0) >>> 6 gives 2 again, so the conversion
            // recorded at specialization time is reused.
            if ((state_0 & 0x4) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value_);
                // The right operand uses its own index from bits 9–11, so the two sides may have
                // been converted in different ways.
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value_);
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x8) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x10) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x20) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return sle(child0Value__, child1Value__);
                }
            }
            // No active pair matched, so compiled code built on the current state is discarded
            // before the state changes; the node then specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Finds the first pair, in the order short, LLVMIVarBit, int, long, byte, that both
         * operands fit. It ORs that pair's bit into state_0_ and returns the comparison. Bits
         * already set are kept, so a node that saw int and then long holds 0x18 and both checks
         * stay live.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // This must run before state_0_ is read below. If the read came first, the 0xfff
            // preset would be written back and the AOT marker would never clear.
            if ((state_0_ & 0x1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    state_0 = state_0 | 0x2;
                    this.state_0_ = state_0;
                    return sle(child0Value_, child1Value_);
                }
            }
            // The LLVMIVarBit pair is tested before int, long and byte. Any pair whose two values
            // both pass specializeImplicitLLVMIVarBit therefore takes this specialization, even if
            // a later primitive check would also match.
            int lLVMIVarBitCast0 = 0;
            // A nonzero return is the cast index for this value; zero means no implicit conversion
            // to LLVMIVarBit applies, and the check moves on to int.
            if ((lLVMIVarBitCast0 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value)) != 0) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, child0Value);
                int lLVMIVarBitCast1 = 0;
                if ((lLVMIVarBitCast1 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value)) != 0) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast1, child1Value);
                    // the implicit cast chosen for each operand is kept in the state bits
                    state_0 = state_0 | (lLVMIVarBitCast0 << 6);
                    // The right index goes into bits 9–11. For example, index 1 becomes 1 << 9 =
                    // 0x200, which the execute paths recover with (state & 0xe00) >>> 9.
                    state_0 = state_0 | (lLVMIVarBitCast1 << 9);
                    state_0 = state_0 | 0x4;
                    this.state_0_ = state_0;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    state_0 = state_0 | 0x8;
                    this.state_0_ = state_0;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    state_0 = state_0 | 0x10;
                    this.state_0_ = state_0;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    state_0 = state_0 | 0x20;
                    this.state_0_ = state_0;
                    return sle(child0Value_, child1Value_);
                }
            }
            // Reached when the operands fit no pair, for example a Short with an Integer. Apart
            // from an AOT reset, no bit is written in that case, and the children are passed along
            // for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Masks the five pair bits with 0x3e. If none is set the node is uninitialized. The test x
         * & (x - 1) == 0 is true only when exactly one bit is set: 0x8 & 0x7 = 0 gives
         * monomorphic, while 0xa & 0x9 = 0x8 gives polymorphic.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x3e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0x3e & (state_0 & 0x3e) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must already hold the tree's
            // lock; the cast to ReentrantLock relies on getLock returning one.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // A second call finds the marker set and changes nothing.
            if ((state_0 & 0x1) != 0) {
                return;
            }
            // 0xfff sets the AOT marker, all five pair bits and every bit of both 3-bit cast
            // fields at once, so ahead-of-time code is compiled with every check enabled.
            state_0 = state_0 | 0xfff;
            this.state_0_ = state_0;
        }

        /**
         * Clears the whole state only while the AOT marker is set. Once the marker is gone,
         * nothing is cleared, which keeps normal bits that have built up.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMCompareNode.LLVMSignedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMSignedLeNodeGen(child0, child1);
        }
    }

    /**
     * Unsigned comparison node with the same state layout and pair order as the signed one. It
     * adds typed fast paths that run when exactly one primitive pair is active.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLtNode.class)
    public static final class LLVMUnsignedLtNodeGen extends LLVMCompareNode.LLVMUnsignedLtNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Chooses a path from the state. Each test requires one pair bit to be the only one set
         * among 0x3e. State 0x2 gives short, 0x8 int, 0x10 long and 0x20 byte. Zero, 0x4 alone,
         * any mix such as 0xa, and the 0xfff preset all fall to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The first mask, 0x3c, clears every pair bit except short, and the second mask
            // rejects an empty state; together they mean short is the only pair seen.
            if ((state_0 & 0x3c) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                return executeGeneric_short_short0(state_0, frameValue);
            } else {
                if ((state_0 & 0x36) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                    return executeGeneric_int_int1(state_0, frameValue);
                } else {
                    if ((state_0 & 0x2e) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                        return executeGeneric_long_long2(state_0, frameValue);
                    } else {
                        if ((state_0 & 0x1e) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                            return executeGeneric_byte_byte3(state_0, frameValue);
                        } else {
                            // The generic path also handles an uninitialized node: with no bits
                            // set, it finds no match and specializes.
                            return executeGeneric_generic4(state_0, frameValue);
                        }
                    }
                }
            }
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // As in the other paths, an AOT preset seen in the interpreter is replaced by the real
            // operand types.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0x2) != 0 && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            // Cast indices come from bits 6–8 and 9–11, as written by executeAndSpecialize.
            if ((state_0 & 0x4) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value)) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value)) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value);
                    return ult(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0x8) != 0 && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0x10) != 0 && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0x20) != 0 && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            // Invalidation comes before the state change, so compiled code never runs with a stale
            // view of the active pairs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Evaluates both operands as unboxed shorts. If a child yields something else, its
         * UnexpectedResultException carries that value, and the node specializes on it instead of
         * failing.
         */
        private Object executeGeneric_short_short0(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both operands are computed
                // exactly once and in order before specializing on the unexpected left value.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The short already read for the left operand is boxed and passed along, so the
                // left child is not evaluated twice.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher reaches this path only when short is the sole active pair.
            assert (state_0 & 0x2) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Same scheme as the short path, using executeI32. On an unexpected result from either
         * child it specializes with the value the exception carries.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher picks this path only when 0x8 is the only pair bit set.
            assert (state_0 & 0x8) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Same scheme with executeI64. A mismatch on either side falls back to
         * executeAndSpecialize with both values already computed.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher picks this path only when 0x10 is the only pair bit set.
            assert (state_0 & 0x10) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Same scheme with executeI8 for byte operands. A failure on the right child reuses the
         * byte already read from the left.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher picks this path only when 0x20 is the only pair bit set.
            assert (state_0 & 0x20) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Boxes both operands and tries every active pair in specialization order. This path
         * serves mixed, LLVMIVarBit-only, uninitialized and AOT-preset states.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0x2) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // The LLVMIVarBit check applies the left and right casts recorded when this pair was
            // first specialized.
            if ((state_0 & 0x4) != 0 && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value_)) {
                LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0x1c0) >>> 6, child0Value_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value_)) {
                    LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0xe00) >>> 9, child1Value_);
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x8) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x10) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x20) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // A pair outside the active set discards compiled code; executeAndSpecialize then adds
            // its bit, so the next compilation includes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0x3c) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                return executeGenericBoolean_short_short5(state_0, frameValue);
            } else {
                if ((state_0 & 0x36) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                    return executeGenericBoolean_int_int6(state_0, frameValue);
                } else {
                    if ((state_0 & 0x2e) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(byte, byte) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                        return executeGenericBoolean_long_long7(state_0, frameValue);
                    } else {
                        if ((state_0 & 0x1e) == 0 /* is-not LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) */ && (state_0 & 0x3e) != 0 /* is LLVMUnsignedLtNode.ult(LLVMIVarBit, LLVMIVarBit) && LLVMUnsignedLtNode.ult(short, short) && LLVMUnsignedLtNode.ult(int, int) && LLVMUnsignedLtNode.ult(long, long) && LLVMUnsignedLtNode.ult(byte, byte) */) {
                            return executeGenericBoolean_byte_byte8(state_0, frameValue);
                        } else {
                            return executeGenericBoolean_generic9(state_0, frameValue);
                        }
                    }
                }
            }
        }

        /**
         * Mirrors executeGeneric_short_short0 but returns a primitive boolean. Mismatched children
         * still specialize with the value from the exception.
         */
        private boolean executeGenericBoolean_short_short5(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated after the left mismatch so that both operands
                // exist before specializing.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x2) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Unboxed int path for the boolean entry point. Its fallbacks match the Object-returning
         * version.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Valid only because the dispatcher required int to be the sole active pair.
            assert (state_0 & 0x8) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Unboxed long path for the boolean entry point. The right child is evaluated even when
         * the left one mismatches.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Valid only because the dispatcher required long to be the sole active pair.
            assert (state_0 & 0x10) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Unboxed byte path for the boolean entry point. A right-side mismatch boxes the left byte
         * and specializes on both values.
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
            // In the interpreter with the AOT marker set, the preset state is replaced by the pair
            // actually seen.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1)
                            != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Valid only because the dispatcher required byte to be the sole active pair.
            assert (state_0 & 0x20) != 0;
            return ult(child0Value_, child1Value_);
        }

    }
}
