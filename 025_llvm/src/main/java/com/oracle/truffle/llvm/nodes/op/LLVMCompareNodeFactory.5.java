/*
 * Computes the sle comparison of two operands for five operand types: short, int, long, byte and
 * LLVMIVarBit. The operands come either from two child expression nodes or as values already
 * passed in. The int field state_ holds one bit per operand-type case that has been seen. Each
 * execute method checks those bits first and calls the matching sle overload. When no recorded
 * case fits, control goes to executeAndSpecialize. That method picks a case from the runtime types
 * of the values, sets its bit, and computes the result. Bits are only ever added, so a node that
 * has seen ints and then longs keeps both cases.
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
 * Holder for the specialized comparison node. It has no state of its own; callers use the nested
 * class's static create method.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Concrete node for LLVMSignedLeNode. It evaluates both children, tracks which operand-type
     * cases have occurred in state_, and rewrites that state when a new case appears.
     */
    @GeneratedBy(LLVMCompareNode.LLVMSignedLeNode.class)
    public static final class LLVMSignedLeNodeGen extends LLVMCompareNode.LLVMSignedLeNode {

        /**
         * Left operand. Every typed and generic path evaluates it before child1_, so any side
         * effects of the two children always happen in that order.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand. When the left operand fails its typed execute, this node is still
         * evaluated once, generically, so both operands are evaluated exactly once per call.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit set of active cases: bit 0 short, bit 1 LLVMIVarBit, bit 2 int, bit 3 long, bit 4
         * byte. Zero means nothing has run yet. Because it is CompilationFinal, compiled code
         * treats the value as a constant, so any write to it must come after
         * transferToInterpreterAndInvalidate to take effect in compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private; instances come from create. Both children are stored as given, with no null
         * check.
         */
        private LLVMSignedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares two values that are already evaluated, without touching the children. For
         * example, with state_ = 0b00100 and two Integers, the int case returns at once. With an
         * Integer and a Long, nothing matches and the call falls through to executeAndSpecialize,
         * which throws.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_;
            // With state zero, none of the five bit tests below can pass, so this test alone sends
            // the first call straight to specialization.
            if ((state & 0b11111) != 0 /* is-active sle(short, short) || sle(LLVMIVarBit, LLVMIVarBit) || sle(int, int) || sle(long, long) || sle(byte, byte) */) {
                // Both operands must be the same boxed type. A Short on the left with an Integer
                // on the right skips this block and every later one, because each block tests only
                // its own pair of types.
                if ((state & 0b00001) != 0 /* is-active sle(short, short) */ && child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b00010) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */ && child0Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    if (child1Value instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b00100) != 0 /* is-active sle(int, int) */ && child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active sle(long, long) */ && child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active sle(byte, byte) */ && child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
            }
            // Reached when no recorded case fits these values. Compiled code is thrown away before
            // state_ can change, so the compiled form never keeps an outdated constant for it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch over the state bits as executeWithTarget, for already-evaluated operands.
         * It gives the same results, including specializing and throwing on mixed types.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b11111) != 0 /* is-active sle(short, short) || sle(LLVMIVarBit, LLVMIVarBit) || sle(int, int) || sle(long, long) || sle(byte, byte) */) {
                if ((state & 0b00001) != 0 /* is-active sle(short, short) */ && child0Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    if (child1Value instanceof Short) {
                        short child1Value_ = (short) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b00010) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */ && child0Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    if (child1Value instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b00100) != 0 /* is-active sle(int, int) */ && child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active sle(long, long) */ && child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Value_ = (long) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active sle(byte, byte) */ && child0Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    if (child1Value instanceof Byte) {
                        byte child1Value_ = (byte) child1Value;
                        return sle(child0Value_, child1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks a path that evaluates both children as primitives when exactly one of short, int,
         * long or byte is active. Any other state, including zero, more than one bit, or
         * LLVMIVarBit alone, uses the generic path, which boxes both operands.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Each mask clears every bit except the one being tested. For example, state 0b00100
            // gives 0b00100 & 0b11110 = 0b00100, so the short test fails. Then 0b00100 & 0b11011 =
            // 0, and since state is not zero the int path is chosen. State 0b00101 fails all four
            // tests and goes generic.
            if ((state & 0b11110) == 0 /* only-active sle(short, short) */ && state != 0) {
                return executeGeneric_short_short0(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active sle(int, int) */ && state != 0) {
                return executeGeneric_int_int1(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active sle(long, long) */ && state != 0) {
                return executeGeneric_long_long2(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active sle(byte, byte) */ && state != 0) {
                return executeGeneric_byte_byte3(frameValue, state);
            } else {
                // Also covers the uninitialized case, state 0: the generic path evaluates both
                // children, finds no active bit, and specializes.
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * Used only when short is the sole active case. It asks each child for a short directly,
         * so no boxing happens while the types stay stable.
         */
        private Object executeGeneric_short_short0(VirtualFrame frameValue, int state) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced something other than a short, and the exception carries
                // that value. The right child is evaluated generically here so it still runs
                // exactly once before the case is chosen again.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = child1_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already a primitive short. It is boxed on this call and handed
                // to specialization together with the unexpected right value.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because this method is chosen only when bit 0 is the single bit set.
            assert (state & 0b00001) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Int-only path. It has the same structure as the short path, using executeI32. A non-int
         * result from either child goes through executeAndSpecialize, which may add another bit so
         * that later calls take the generic path.
         */
        private Object executeGeneric_int_int1(VirtualFrame frameValue, int state) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b00100) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Long-only path with executeI64. If a child returns an Integer after longs were recorded,
         * executeAndSpecialize adds bit 2 when both values are Integers, and the node becomes
         * polymorphic.
         */
        private Object executeGeneric_long_long2(VirtualFrame frameValue, int state) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = child1_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b01000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Byte-only path with executeI8. Reaching it needs state exactly 0b10000, because the byte
         * mask 0b01111 rejects every other bit.
         */
        private Object executeGeneric_byte_byte3(VirtualFrame frameValue, int state) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = child1_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Fallback that evaluates both children as Objects and then tests each active case in bit
         * order: short, LLVMIVarBit, int, long, byte. The first case whose types both match gives
         * the result.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // This is the only execute path that reaches the LLVMIVarBit case, since no typed fast
            // path exists for it.
            if ((state & 0b11111) != 0 /* is-active sle(short, short) || sle(LLVMIVarBit, LLVMIVarBit) || sle(int, int) || sle(long, long) || sle(byte, byte) */) {
                if ((state & 0b00001) != 0 /* is-active sle(short, short) */ && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00010) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00100) != 0 /* is-active sle(int, int) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active sle(long, long) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active sle(byte, byte) */ && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
            }
            // Values of a type pair that is not yet recorded, or an uninitialized node, end here.
            // After invalidation, specialization adds the new bit or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Mirrors executeGeneric but returns a primitive boolean, so callers that want a boolean
         * avoid boxing. The same four single-bit fast paths and the same generic fallback are
         * chosen by the same masks.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11110) == 0 /* only-active sle(short, short) */ && state != 0) {
                return executeGenericBoolean_short_short5(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active sle(int, int) */ && state != 0) {
                return executeGenericBoolean_int_int6(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active sle(long, long) */ && state != 0) {
                return executeGenericBoolean_long_long7(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active sle(byte, byte) */ && state != 0) {
                return executeGenericBoolean_byte_byte8(frameValue, state);
            } else {
                return executeGenericBoolean_generic9(frameValue, state);
            }
        }

        /**
         * Short-only variant that returns a boolean. On a type mismatch, control goes to
         * specialization in the same way as in executeGeneric_short_short0.
         */
        private boolean executeGenericBoolean_short_short5(VirtualFrame frameValue, int state) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = child1_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b00001) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Int-only boolean variant. It is selected when state_ equals 0b00100.
         */
        private boolean executeGenericBoolean_int_int6(VirtualFrame frameValue, int state) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b00100) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Long-only boolean variant. It is selected when state_ equals 0b01000.
         */
        private boolean executeGenericBoolean_long_long7(VirtualFrame frameValue, int state) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = child1_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b01000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Byte-only boolean variant. It is selected when state_ equals 0b10000.
         */
        private boolean executeGenericBoolean_byte_byte8(VirtualFrame frameValue, int state) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = child1_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Boolean generic fallback. It boxes both operands and runs the same ordered type checks
         * as executeGeneric_generic4.
         */
        private boolean executeGenericBoolean_generic9(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b11111) != 0 /* is-active sle(short, short) || sle(LLVMIVarBit, LLVMIVarBit) || sle(int, int) || sle(long, long) || sle(byte, byte) */) {
                if ((state & 0b00001) != 0 /* is-active sle(short, short) */ && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00010) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00100) != 0 /* is-active sle(int, int) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active sle(long, long) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active sle(byte, byte) */ && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Entry point for a one-bit result, with the same dispatch over state_ as
         * executeGenericBoolean. Any path can still end in UnsupportedSpecializationException when
         * the operand types differ or none of them is supported.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11110) == 0 /* only-active sle(short, short) */ && state != 0) {
                return executeI1_short_short10(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active sle(int, int) */ && state != 0) {
                return executeI1_int_int11(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active sle(long, long) */ && state != 0) {
                return executeI1_long_long12(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active sle(byte, byte) */ && state != 0) {
                return executeI1_byte_byte13(frameValue, state);
            } else {
                return executeI1_generic14(frameValue, state);
            }
        }

        /**
         * Short-only path for executeI1. A non-short value from either child leads to
         * re-specialization.
         */
        private boolean executeI1_short_short10(VirtualFrame frameValue, int state) {
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = child1_.executeI16( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b00001) != 0 /* is-active sle(short, short) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Int-only path for executeI1. It reads both children through executeI32.
         */
        private boolean executeI1_int_int11(VirtualFrame frameValue, int state) {
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b00100) != 0 /* is-active sle(int, int) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Long-only path for executeI1. It reads both children through executeI64.
         */
        private boolean executeI1_long_long12(VirtualFrame frameValue, int state) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = child1_.executeI64( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b01000) != 0 /* is-active sle(long, long) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Byte-only path for executeI1. It reads both children through executeI8.
         */
        private boolean executeI1_byte_byte13(VirtualFrame frameValue, int state) {
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = child1_.executeI8( frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active sle(byte, byte) */;
            return sle(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1. It runs when several bits are set, when only LLVMIVarBit is
         * set, or when state is zero.
         */
        private boolean executeI1_generic14(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b11111) != 0 /* is-active sle(short, short) || sle(LLVMIVarBit, LLVMIVarBit) || sle(int, int) || sle(long, long) || sle(byte, byte) */) {
                if ((state & 0b00001) != 0 /* is-active sle(short, short) */ && child0Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    if (child1Value_ instanceof Short) {
                        short child1Value__ = (short) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00010) != 0 /* is-active sle(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    if (child1Value_ instanceof LLVMIVarBit) {
                        LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b00100) != 0 /* is-active sle(int, int) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active sle(long, long) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    if (child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active sle(byte, byte) */ && child0Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    if (child1Value_ instanceof Byte) {
                        byte child1Value__ = (byte) child1Value_;
                        return sle(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path. It chooses the case from the actual operand types, records that case in
         * state_, and returns the comparison result. Tests run in the order short, LLVMIVarBit,
         * int, long, byte, and the first match wins. Existing bits are always kept, so the node's
         * set of cases only grows.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            // Null operands fail every instanceof test here and reach the exception at the end.
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    // The new state is written to the local variable and the field together. The
                    // next execute call then sees bit 0, and the single-bit test in executeGeneric
                    // picks the short fast path if this is the only bit.
                    state_ = state = state | 0b00001 /* add-active sle(short, short) */;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    state_ = state = state | 0b00010 /* add-active sle(LLVMIVarBit, LLVMIVarBit) */;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    state_ = state = state | 0b00100 /* add-active sle(int, int) */;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    state_ = state = state | 0b01000 /* add-active sle(long, long) */;
                    return sle(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    state_ = state = state | 0b10000 /* add-active sle(byte, byte) */;
                    return sle(child0Value_, child1Value_);
                }
            }
            // Thrown when the two operands are of different types or of a type outside the five
            // cases. For example, a Short and an Integer reach this point. It reports both child
            // nodes and both values, and state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Reports how specialized the node is, from state_ alone.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting one and ANDing clears the lowest set bit, so the result is zero only
                // when one bit is set. For example, 0b01000 & 0b00111 = 0 gives MONOMORPHIC, while
                // 0b01100 & 0b01011 = 0b01000 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build the node, because the constructor is private. The node starts with
         * state 0, so the first execution always specializes.
         */
        public static LLVMCompareNode.LLVMSignedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMSignedLeNodeGen(child0, child1);
        }

    }
}
