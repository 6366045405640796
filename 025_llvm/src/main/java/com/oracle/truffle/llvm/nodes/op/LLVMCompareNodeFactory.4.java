/*
 * Holds the node for the slt comparison of two child expressions. The node remembers which operand
 * types it has met in the bit mask state_, one bit per overload: short, LLVMIVarBit, int, long and
 * byte. Each entry point first tries only the overloads whose bits are set. Any other operand pair
 * goes through executeAndSpecialize, which sets the matching bit and computes the result. When
 * exactly one primitive bit is set, the frame-based entry points read both children through their
 * typed execute methods instead of boxing them. getCost reports how many bits are set.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder for the node class below, which is built only through its static create method.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node for the comparison that decides at run time which slt overload to use from the operand
     * types it has seen; the bits of state_ only ever grow, so an overload once enabled stays
     * enabled.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLtNode.class)
    public static final class LLVMSignedLtNodeGen extends LLVMCompareNode.LLVMSignedLtNode {

        /**
         * Left operand; every frame-based path evaluates it before child1_, so side effects of the
         * children keep that order even on the fallback paths.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand, evaluated after child0_ on every path.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit set of enabled overloads: 0b1 short, 0b10 LLVMIVarBit, 0b100 int, 0b1000 long,
         * 0b10000 byte, and 0 when nothing has run yet. Being compilation-final, compiled code
         * treats it as a constant, so it may change only after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMSignedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares two operands the caller has already evaluated. Enabled overloads are tried in
         * bit order, and the first one whose types match both values gives the result. If no
         * enabled overload matches, for example on the very first call when state_ is 0, control
         * leaves compiled code and executeAndSpecialize handles the pair.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_;
            // Both values must box the same type; a Short paired with an Integer matches no check
            // here and falls through to the fallback.
            if ((state & 0b1) != 0 /* is-active slt(short, short) */) {
                if (child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            // Checked right after the short case, in the same bit order that executeAndSpecialize
            // uses to add bits.
            if ((state & 0b10) != 0 /* is-active slt(LLVMIVarBit, LLVMIVarBit) */) {
                if (child0Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    if (child1Value instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active slt(int, int) */) {
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active slt(long, long) */) {
                if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active slt(byte, byte) */) {
                if (child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            // Deoptimizes before the call, because executeAndSpecialize may write the
            // compilation-final state_ that compiled code has folded in.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch as executeWithTarget, over operands that are already evaluated: enabled
         * overloads are tried in bit order, and anything else goes to the fallback.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active slt(short, short) */) {
                if (child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active slt(LLVMIVarBit, LLVMIVarBit) */) {
                if (child0Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    if (child1Value instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active slt(int, int) */) {
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active slt(long, long) */) {
                if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active slt(byte, byte) */) {
                if (child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return slt(child0Value_, child1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Evaluates both children from the frame and returns the comparison boxed. The method
         * picks a typed path when exactly one primitive overload is enabled, and the generic path
         * otherwise.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The mask clears the short bit and tests every other bit, so the result is zero only
            // if no other overload is on; the added state != 0 keeps an unused node, state 0, out
            // of this branch. Example: state 0b1 gives 0b1 & 0b11110 = 0, so the short path runs,
            // while state 0b101 gives 0b100 and moves on.
            if ((state & 0b11110) == 0 /* only-active slt(short, short) */ && state != 0) {
                return executeGeneric_short_short0(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active slt(int, int) */ && state != 0) {
                return executeGeneric_int_int1(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active slt(long, long) */ && state != 0) {
                return executeGeneric_long_long2(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active slt(byte, byte) */ && state != 0) {
                return executeGeneric_byte_byte3(frameValue, state);
            } else {
                // Taken when no bit is set, when two or more bits are set, or when only the
                // LLVMIVarBit bit is set.
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * Reads both children as short without boxing. If a child yields something else, the value
         * it did produce is passed to executeAndSpecialize, which may enable another overload.
         */
        private Object executeGeneric_short_short0(VirtualFrame frameValue, int state) {
            short child0Value_;
            try {
                // Throws UnexpectedResultException when the child's value is not a short; the
                // exception carries that value.
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right operand has not been evaluated yet, so it is read generically here;
                // both values are needed to choose an overload, and child1_ must still run after
                // child0_.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0_ has already run, so its short value is reused, boxed, rather than
                // evaluating the child a second time.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because this path is picked only when the short bit is the single bit set.
            assert (state & 0b1) != 0 /* is-active slt(short, short) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Same scheme as the short path, but it reads both children with executeI32 and falls back
         * with whatever value a child actually produced.
         */
        private Object executeGeneric_int_int1(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0 /* is-active slt(int, int) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Reads both children with executeI64; a non-long result from either one sends the pair to
         * executeAndSpecialize.
         */
        private Object executeGeneric_long_long2(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1000) != 0 /* is-active slt(long, long) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Reads both children with executeI8; chosen when the byte bit, 0b10000, is the only bit
         * set.
         */
        private Object executeGeneric_byte_byte3(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10000) != 0 /* is-active slt(byte, byte) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children as objects, then tries each enabled overload in bit order. A
         * pair that no enabled overload matches deoptimizes and is passed on to
         * executeAndSpecialize, which throws if the types match no overload at all.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // When state is 0, every test here fails and control goes straight to the fallback,
            // which is how the first call enables its first bit.
            if ((state & 0b1) != 0 /* is-active slt(short, short) */) {
                if (child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active slt(LLVMIVarBit, LLVMIVarBit) */) {
                if (child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active slt(int, int) */) {
                if (child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active slt(long, long) */) {
                if (child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active slt(byte, byte) */) {
                if (child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            // Both operands are already evaluated here, so they go to the fallback as they are and
            // neither child is run again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric, but the result is returned as a primitive boolean
         * rather than boxed.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11110) == 0 /* only-active slt(short, short) */ && state != 0) {
                return executeGenericBoolean_short_short5(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active slt(int, int) */ && state != 0) {
                return executeGenericBoolean_int_int6(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active slt(long, long) */ && state != 0) {
                return executeGenericBoolean_long_long7(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active slt(byte, byte) */ && state != 0) {
                return executeGenericBoolean_byte_byte8(frameValue, state);
            } else {
                return executeGenericBoolean_generic9(frameValue, state);
            }
        }

        /**
         * Typed short path for the boolean entry point; its fallback behaviour matches
         * executeGeneric_short_short0.
         */
        private boolean executeGenericBoolean_short_short5(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1) != 0 /* is-active slt(short, short) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed int path for the boolean entry point, reading both children with executeI32.
         */
        private boolean executeGenericBoolean_int_int6(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0 /* is-active slt(int, int) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed long path for the boolean entry point, reading both children with executeI64.
         */
        private boolean executeGenericBoolean_long_long7(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1000) != 0 /* is-active slt(long, long) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed byte path for the boolean entry point, reading both children with executeI8.
         */
        private boolean executeGenericBoolean_byte_byte8(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10000) != 0 /* is-active slt(byte, byte) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Generic path for the boolean entry point: both children are boxed, the enabled overloads
         * are tried in bit order, and anything else goes to the fallback.
         */
        private boolean executeGenericBoolean_generic9(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active slt(short, short) */) {
                if (child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active slt(LLVMIVarBit, LLVMIVarBit) */) {
                if (child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active slt(int, int) */) {
                if (child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active slt(long, long) */) {
                if (child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active slt(byte, byte) */) {
                if (child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Third frame-based entry point with the same four single-bit tests. It returns the result
         * as a boolean, so no boxing is needed.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11110) == 0 /* only-active slt(short, short) */ && state != 0) {
                return executeI1_short_short10(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active slt(int, int) */ && state != 0) {
                return executeI1_int_int11(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active slt(long, long) */ && state != 0) {
                return executeI1_long_long12(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active slt(byte, byte) */ && state != 0) {
                return executeI1_byte_byte13(frameValue, state);
            } else {
                return executeI1_generic14(frameValue, state);
            }
        }

        /**
         * Typed short path for executeI1; a child that does not yield a short sends the values it
         * produced to executeAndSpecialize.
         */
        private boolean executeI1_short_short10(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1) != 0 /* is-active slt(short, short) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed int path for executeI1, with the same fallback order: left value first, then the
         * right value.
         */
        private boolean executeI1_int_int11(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0 /* is-active slt(int, int) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed long path for executeI1.
         */
        private boolean executeI1_long_long12(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1000) != 0 /* is-active slt(long, long) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Typed byte path for executeI1.
         */
        private boolean executeI1_byte_byte13(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10000) != 0 /* is-active slt(byte, byte) */;
            return slt(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1. It ends in the fallback when no enabled overload fits the
         * boxed operands.
         */
        private boolean executeI1_generic14(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active slt(short, short) */) {
                if (child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active slt(LLVMIVarBit, LLVMIVarBit) */) {
                if (child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active slt(int, int) */) {
                if (child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active slt(long, long) */) {
                if (child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active slt(byte, byte) */) {
                if (child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return slt(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Tries every overload in fixed bit order, whatever is already enabled. The first type
         * pair that matches ORs its bit into state_ and returns that overload's result. Bits are
         * only added, never removed, so a node that has seen int and then long pairs ends with
         * state 0b1100 and uses the generic paths from then on.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            // Both operands must have the same boxed type. For example, Integer with Integer sets
            // 0b100, while Integer with Long matches none of the five checks.
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    // The local copy is updated together with the field; the local is not read
                    // again afterwards.
                    state_ = state = state | 0b1 /* add-active slt(short, short) */;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    state_ = state = state | 0b10 /* add-active slt(LLVMIVarBit, LLVMIVarBit) */;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    state_ = state = state | 0b100 /* add-active slt(int, int) */;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    state_ = state = state | 0b1000 /* add-active slt(long, long) */;
                    return slt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    state_ = state = state | 0b10000 /* add-active slt(byte, byte) */;
                    return slt(child0Value_, child1Value_);
                }
            }
            // Reached for null operands, mixed types or any type outside the five overloads. The
            // state is left unchanged, and the exception reports both child nodes and the values
            // they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Derives the node cost from how many bits of state_ are set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // No operands have been compared yet, so no overload is enabled.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build the node; it starts with state_ 0, so the first evaluation runs
         * the fallback and enables an overload.
         */
        public static LLVMCompareNode.LLVMSignedLtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMSignedLtNodeGen(child0, child1);
        }

    }
}
