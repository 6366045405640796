/*
 * Builds the specializing nodes for two unsigned comparisons. Each node evaluates two child
 * expression nodes and returns the result of the ult or ule overload that matches the operand
 * types. Each node keeps one int, state_0_, whose low bits record which operand types have been
 * seen: short, LLVMIVarBit, int, long and byte. Bit 0 marks a state prepared ahead of time, and
 * two 3-bit fields hold implicit-cast codes for LLVMIVarBit operands. If only one type has been
 * recorded, execution asks the children for that primitive directly; otherwise it evaluates both
 * generically and tests each recorded type. A pair of values that no recorded type accepts goes to
 * executeAndSpecialize, which adds a type bit and computes the result, or throws
 * UnsupportedSpecializationException.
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
 * Generated node factories for the {@link LLVMCompareNode} comparisons.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Unsigned less-than node; both children are evaluated, child0_ first, and executeI1 returns
     * ult for the first recorded type that both operands fit.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLtNode.class)
    public static final class LLVMUnsignedLtNodeGen extends LLVMCompareNode.LLVMUnsignedLtNode implements GenerateAOT.Provider {

        /**
         * Left operand; every path evaluates it before child1_, including the fallback after an
         * UnexpectedResultException.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand, evaluated once per execution after child0_.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit layout: 0 aot, 1 short, 2 LLVMIVarBit, 3 int, 4 long, 5 byte, 6–8 cast code for
         * child0 as LLVMIVarBit, 9–11 cast code for child1. Compiled code treats it as a constant;
         * only executeAndSpecialize, prepareForAOT and resetAOT_ write it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private, so instances are made through create.
         */
        private LLVMUnsignedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Each test means "exactly one of type bits 1–5 is set". For example, state 0b1000 gives
         * (0b1000 & 0b110110) == 0 and (0b1000 & 0b111110) != 0, so the int path runs. State 0,
         * several type bits, the LLVMIVarBit bit alone, or the all-bits aot state fall to the
         * generic path, which also specializes on first use.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111100) == 0 /* is-not-state_0  LLVMIVarBit, int, long, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeI1_short_short10(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 /* is-not-state_0  short, LLVMIVarBit, long, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeI1_int_int11(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 /* is-not-state_0  short, LLVMIVarBit, int, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeI1_long_long12(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 /* is-not-state_0  short, LLVMIVarBit, int, long */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeI1_byte_byte13(state_0, frameValue);
            } else {
                return executeI1_generic14(state_0, frameValue);
            }
        }

        private boolean executeI1_short_short10(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                // Asks child0 for a short directly to avoid boxing; if it produces another type,
                // the exception carries that value instead.
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 still runs once, generically, so both operands are evaluated exactly once
                // before respecializing with the unexpected value.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0's short is boxed and passed along with child1's unexpected value; child0
                // is not evaluated again.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // In the interpreter an aot-marked state goes through executeAndSpecialize, which
            // resets it and records the type actually seen; compiled code keeps the prepared
            // state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // executeI1 only picks this path when the short bit is the only type bit set.
                assert (state_0 & 0b10) != 0 /* is-state_0  short */;
                return ult(child0Value_, child1Value_);
            }
        }

        /**
         * Int counterpart of the short path, using executeI32 on both children with the same
         * one-evaluation fallback.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Holds because executeI1 chose this path only with the int bit as the sole type
                // bit.
                assert (state_0 & 0b1000) != 0 /* is-state_0  int */;
                return ult(child0Value_, child1Value_);
            }
        }

        /**
         * Long counterpart, using executeI64; an unexpected result from either child respecializes
         * with the boxed values.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b10000) != 0 /* is-state_0  long */;
                return ult(child0Value_, child1Value_);
            }
        }

        /**
         * Byte counterpart, using executeI8 on both children.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100000) != 0 /* is-state_0  byte */;
                return ult(child0Value_, child1Value_);
            }
        }

        /**
         * Evaluates both children as Objects and tries each type in the order short, LLVMIVarBit,
         * int, long, byte; a type is tried only if its bit is set and both operands fit it.
         */
        private boolean executeI1_generic14(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Both operands must be Short; a Short paired with an Integer matches no check
                // here and falls through to respecialization.
                if ((state_0 & 0b10) != 0 /* is-state_0  short */ && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                // The stored cast codes decide which values count as LLVMIVarBit: child0 uses bits
                // 6–8, child1 bits 9–11. For example, state 0b011010000100 gives code 2 for child0
                // and 3 for child1.
                if ((state_0 & 0b100) != 0 /* is-state_0  LLVMIVarBit */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value_)) {
                    LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value_)) {
                        LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value_);
                        return ult(child0Value__, child1Value__);
                    }
                }
                // Tried only after short and LLVMIVarBit, so if several bits are set, the earlier
                // type wins for values that fit both.
                if ((state_0 & 0b1000) != 0 /* is-state_0  int */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-state_0  long */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-state_0  byte */ && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                // No recorded type fits, so compiled code that relied on the current state is
                // invalidated and the pair is respecialized in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Same ordered type checks as the generic executeI1 path, reading both children as Objects
         * and returning a primitive boolean.
         */
        private boolean executeGenericBoolean_generic9(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b10) != 0 /* is-state_0  short */ && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0  LLVMIVarBit */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value_)) {
                    LLVMIVarBit child0Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value_)) {
                        LLVMIVarBit child1Value__ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value_);
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0  int */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-state_0  long */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-state_0  byte */ && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
                // Reached when the operands fit no recorded type; compiled code is dropped before
                // the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Records the first type, in the order short, LLVMIVarBit, int, long, byte, that both
         * values satisfy, and returns that type's ult result. Existing bits are kept, so a node
         * that sees short and then int has state 0b1010 and from then on always takes the generic
         * path.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // An aot-prepared state is cleared to 0 first, so the all-types state is replaced by
            // only the types actually seen.
            if ((this.state_0_ & 0b1) != 0 /* is-state_0  aot */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10;
                    return ult(child0Value_, child1Value_);
                }
            }
            int lLVMIVarBitCast0;
            // A nonzero result is the implicit-cast code for child0; zero means child0 cannot be
            // taken as LLVMIVarBit, so the int, long and byte checks follow.
            if ((lLVMIVarBitCast0 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child0Value)) != 0) {
                LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, child0Value);
                int lLVMIVarBitCast1;
                if ((lLVMIVarBitCast1 = LLVMTypesLongPointerGen.specializeImplicitLLVMIVarBit(child1Value)) != 0) {
                    LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit(lLVMIVarBitCast1, child1Value);
                    // Cast codes are stored together with the LLVMIVarBit bit so that later
                    // generic executions convert operands the same way. Codes are ORed in, so a
                    // later code is combined with any code already in the same 3-bit field.
                    state_0 = state_0 | (lLVMIVarBitCast0 << 6 /* implicit-cast-state_0  LLVMIVarBit */);
                    state_0 = state_0 | (lLVMIVarBitCast1 << 9 /* implicit-cast-state_0  LLVMIVarBit */);
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return ult(child0Value_, child1Value_);
                }
            }
            // Reached for Integer pairs only when the LLVMIVarBit conversion did not accept both
            // values.
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10000;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100000;
                    return ult(child0Value_, child1Value_);
                }
            }
            // Neither value pair matches a type. The state stays as it was, apart from the aot
            // reset, and the exception reports both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Only way to build the node, since the constructor is private.
         */
        public static LLVMCompareNode.LLVMUnsignedLtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnsignedLtNodeGen(child0, child1);
        }

        /**
         * Looks only at type bits 1–5; the aot bit and cast fields are masked out. None set gives
         * UNINITIALIZED. x & (x - 1) clears the lowest set bit, so zero means exactly one: 0b1000
         * & 0b0111 = 0 is MONOMORPHIC, while 0b1010 & 0b1001 = 0b1000 is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111110) == 0 /* is-state_0  0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111110 & (state_0 & 0b111110) - 1) == 0 /* is-single-state_0  0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets all twelve state bits, enabling every type check and making both cast fields read
         * 0b111, so compiled code checks every type without prior execution. Skipped if bit 0 is
         * already set; existing bits stay set by the OR.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held when the node can be adopted, since the state is being
            // changed.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111111111111;
        }

        /**
         * Clears the whole state, type bits and cast codes included, but only when bit 0 is set;
         * any other state is left unchanged.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-state_0  aot */) {
                return;
            }
            this.state_0_ = 0;
        }

    }

    /**
     * Unsigned less-or-equal node with the same state layout and type order as the less-than node.
     * It offers executeWithTarget for operand values already computed, and executeGeneric, which
     * returns the ule result boxed as an Object.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLeNode.class)
    public static final class LLVMUnsignedLeNodeGen extends LLVMCompareNode.LLVMUnsignedLeNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Works on values computed by the caller, so it never runs the children; it tests the
         * recorded types in order and respecializes when none fits.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = this.state_0_;
            // An aot-prepared state is handed to respecialization in the interpreter before any
            // type check.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value, child1Value);
            } else {
                if ((state_0 & 0b10) != 0 /* is-state_0  short */ && child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return ule(child0Value_, child1Value_);
                    }
                }
                // Same cast-field reads as the less-than node: bits 6–8 convert child0Value and
                // bits 9–11 convert child1Value.
                if ((state_0 & 0b100) != 0 /* is-state_0  LLVMIVarBit */ && LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value)) {
                    LLVMIVarBit child0Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000) >>> 6 /* extract-implicit-state_0  LLVMIVarBit */, child0Value);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value)) {
                        LLVMIVarBit child1Value_ = LLVMTypesLongPointerGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000) >>> 9 /* extract-implicit-state_0  LLVMIVarBit */, child1Value);
                        return ule(child0Value_, child1Value_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0  int */ && child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return ule(child0Value_, child1Value_);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-state_0  long */ && child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return ule(child0Value_, child1Value_);
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-state_0  byte */ && child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return ule(child0Value_, child1Value_);
                    }
                }
                // The compiled code assumed the current state, so it is invalidated before the
                // state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value);
            }
        }

        /**
         * Same single-type dispatch as executeI1 in the less-than node. For example, state
         * 0b100000 (byte only) takes the byte path, while 0b100010 (short and byte) takes
         * executeGeneric_generic4.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111100) == 0 /* is-not-state_0  LLVMIVarBit, int, long, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeGeneric_short_short0(state_0, frameValue);
            } else if ((state_0 & 0b110110) == 0 /* is-not-state_0  short, LLVMIVarBit, long, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeGeneric_int_int1(state_0, frameValue);
            } else if ((state_0 & 0b101110) == 0 /* is-not-state_0  short, LLVMIVarBit, int, byte */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeGeneric_long_long2(state_0, frameValue);
            } else if ((state_0 & 0b011110) == 0 /* is-not-state_0  short, LLVMIVarBit, int, long */ && (state_0 & 0b111110) != 0 /* is-state_0  any specialization */) {
                return executeGeneric_byte_byte3(state_0, frameValue);
            } else {
                return executeGeneric_generic4(state_0, frameValue);
            }
        }

        /**
         * Asks both children for shorts directly; the boolean from ule is boxed on return because
         * this method returns Object.
         */
        private Object executeGeneric_short_short0(int state_0, VirtualFrame frameValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 is evaluated once, generically, so both operands are still read exactly
                // once before respecializing.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Holds because executeGeneric chose this path only with the short bit as the sole
                // type bit.
                assert (state_0 & 0b10) != 0 /* is-state_0  short */;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Int counterpart, using executeI32; a wrong type from either child sends the boxed values
         * to respecialization.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b1000) != 0 /* is-state_0  int */;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Long counterpart, using executeI64 on both children.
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
            // In the interpreter an aot-marked state is replaced through respecialization instead
            // of trusting the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b10000) != 0 /* is-state_0  long */;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Byte counterpart, using executeI8 on both children.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0  aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // executeGeneric picks this path only when the byte bit is the only type bit set.
                assert (state_0 & 0b100000) != 0 /* is-state_0  byte */;
                return ule(child0Value_, child1Value_);
            }
        }

    }

}
