/*
 * Holds a two-operand node that evaluates its left and right child expressions and passes the
 * results to the inherited ult overload that matches their runtime type: short, LLVMIVarBit, int,
 * long or byte. The bit set in state_ records every type pair seen so far, and only
 * executeAndSpecialize adds bits to it. The frame-driven entry points (executeGeneric,
 * executeGenericBoolean, executeI1) use a primitive fast path when exactly one of the short, int,
 * long or byte bits is set. Otherwise they read both children as Objects and test the active bits
 * in a fixed order. Any miss drops to the interpreter and re-specializes, and create is the way to
 * build the node.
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
 * Outer holder whose only job is to hold the specialized node class and its create method.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * The bit order within state_ (short, LLVMIVarBit, int, long, byte) must match the order of
     * checks in executeAndSpecialize, the masks in the dispatchers and the tests in the generic
     * paths. Changing one without the others would send values to the wrong ult overload or trip
     * the asserts.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLtNode.class)
    public static final class LLVMUnsignedLtNodeGen extends LLVMCompareNode.LLVMUnsignedLtNode {
        /**
         * Left operand, evaluated first on every frame-driven path so that its side effects come
         * before those of the right operand.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand, evaluated after child0_. It is also evaluated when child0_ fails its
         * typed read, so each child still runs once per execution.
         */
        @Node.Child private LLVMExpressionNode child1_;

        // one bit per activated specialization: short, LLVMIVarBit, int, long, byte
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that instances come only from create. The state starts at zero, meaning
         * uninitialized, and getCost reports that until the first execution sets a bit.
         */
        private LLVMUnsignedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Takes operands that are already evaluated instead of reading the children. It tests only
         * the type pairs already active, so a first call with state 0 always falls through to
         * executeAndSpecialize.
         */
        @Override
        public boolean executeWithTarget(Object child0Val, Object child1Val) {
            int state = state_;
            // Both the bit and both instanceof tests must pass. A Short paired with an Integer
            // fails here and in every later branch, and then reaches executeAndSpecialize, which
            // throws for mixed pairs.
            if ((state & 0b1) != 0 /* is-active ult(short, short) */  && child0Val instanceof Short) {
                short child0Typed = (short) child0Val;
                if (child1Val instanceof Short) {
                    short child1Typed = (short) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            // LLVMIVarBit has no typed fast path in the frame-driven dispatchers, so this and the
            // generic paths are the only places where such operands are compared after
            // specialization.
            if ((state & 0b10) != 0 /* is-active ult(LLVMIVarBit, LLVMIVarBit) */  && child0Val instanceof LLVMIVarBit) {
                LLVMIVarBit child0Typed = (LLVMIVarBit) child0Val;
                if (child1Val instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Typed = (LLVMIVarBit) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(int, int) */  && child0Val instanceof Integer) {
                int child0Typed = (int) child0Val;
                if (child1Val instanceof Integer) {
                    int child1Typed = (int) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(long, long) */  && child0Val instanceof Long) {
                long child0Typed = (long) child0Val;
                if (child1Val instanceof Long) {
                    long child1Typed = (long) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b10000) != 0 /* is-active ult(byte, byte) */  && child0Val instanceof Byte) {
                byte child0Typed = (byte) child0Val;
                if (child1Val instanceof Byte) {
                    byte child1Typed = (byte) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            // Reached when no active bit matches the operand types. The call invalidates compiled
            // code that assumed the current state, so that code built after executeAndSpecialize
            // adds a bit sees the new value of state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Val, child1Val);
        }

        /**
         * Same type dispatch as executeWithTarget. It takes pre-evaluated operands, so callers can
         * compare values without going through a frame.
         */
        @Override
        public boolean executeCompare(Object child0Val, Object child1Val) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active ult(short, short) */  && child0Val instanceof Short) {
                short child0Typed = (short) child0Val;
                if (child1Val instanceof Short) {
                    short child1Typed = (short) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b10) != 0 /* is-active ult(LLVMIVarBit, LLVMIVarBit) */  && child0Val instanceof LLVMIVarBit) {
                LLVMIVarBit child0Typed = (LLVMIVarBit) child0Val;
                if (child1Val instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Typed = (LLVMIVarBit) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(int, int) */  && child0Val instanceof Integer) {
                int child0Typed = (int) child0Val;
                if (child1Val instanceof Integer) {
                    int child1Typed = (int) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(long, long) */  && child0Val instanceof Long) {
                long child0Typed = (long) child0Val;
                if (child1Val instanceof Long) {
                    long child1Typed = (long) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            if ((state & 0b10000) != 0 /* is-active ult(byte, byte) */  && child0Val instanceof Byte) {
                byte child0Typed = (byte) child0Val;
                if (child1Val instanceof Byte) {
                    byte child1Typed = (byte) child1Val;
                    return ult(child0Typed, child1Typed);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Val, child1Val);
        }

        /**
         * Picks an evaluation strategy from state_. A single primitive bit selects a typed path
         * that reads the children without boxing. State 0, several bits, or the LLVMIVarBit bit
         * alone all go to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Masking out every bit except the short bit and finding zero, together with state
            // being nonzero, means short is the only active pair. For example, state 0b1 gives 0b1
            // & 0b11110 = 0, so the short path is taken.
            if ((state & 0b11110) == 0 /* only-active ult(short, short) */  && state != 0 /* is-single-active  */) {
                return executeGeneric_short_short0(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active ult(int, int) */  && state != 0 /* is-single-active  */) {
                return executeGeneric_int_int1(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active ult(long, long) */  && state != 0 /* is-single-active  */) {
                return executeGeneric_long_long2(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active ult(byte, byte) */  && state != 0 /* is-single-active  */) {
                return executeGeneric_byte_byte3(frameValue, state);
            } else {
                // Also the path taken on the very first execution, when state is 0, and when only
                // LLVMIVarBit is active. For example, state 0b10 masked with each of the four
                // masks still leaves 0b10, so every typed branch fails.
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * Reads both children as short directly. A child that produces some other type reports it
         * through UnexpectedResultException, and the node then re-specializes with the value it
         * actually got.
         */
        private Object executeGeneric_short_short0(VirtualFrame frameValue, int stateValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value did not fit, but the right child has not run yet. It is evaluated
                // generically so that both operands reach executeAndSpecialize and the right child
                // is not skipped.
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            short child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left operand is already a short. It is boxed as the first argument, so
                // if the right value is, say, an Integer, executeAndSpecialize finds no matching
                // pair and throws.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // The dispatcher only sends calls here when the short bit is the single active bit, so
            // this holds whenever the method is entered through executeGeneric.
            assert ((stateValue & 0b1) != 0 /* is-state_0 ult(short, short) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Int counterpart of the short path. It uses executeI32 on both children and falls back to
         * executeAndSpecialize with the unexpected value.
         */
        private Object executeGeneric_int_int1(VirtualFrame frameValue, int stateValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b100) != 0 /* is-state_0 ult(int, int) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Long counterpart. It reads both children through executeI64, and a non-long result from
         * either child re-specializes.
         */
        private Object executeGeneric_long_long2(VirtualFrame frameValue, int stateValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b1000) != 0 /* is-state_0 ult(long, long) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Byte counterpart. It reads both children through executeI8 and handles a failed read the
         * same way as the other typed paths.
         */
        private Object executeGeneric_byte_byte3(VirtualFrame frameValue, int stateValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            byte child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b10000) != 0 /* is-state_0 ult(byte, byte) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Evaluates both children boxed, then tries each active pair in bit order. The first pair
         * whose bit is set and whose two instanceof tests both succeed gives the result.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int stateValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // With state 0 no bit test passes, so execution goes straight to the invalidation and
            // executeAndSpecialize below.
            if ((stateValue & 0b1) != 0 /* is-active ult(short, short) */  && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active ult(LLVMIVarBit, LLVMIVarBit) */  && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active ult(int, int) */  && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active ult(long, long) */  && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active ult(byte, byte) */  && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // Runs after both children have been evaluated, so executeAndSpecialize re-uses these
            // values instead of executing the children a second time.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric, but it returns a primitive boolean, so callers that
         * expect a boolean avoid boxing the result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            // The masks are the same as in executeGeneric, so the same state always selects the
            // same kind of path here.
            if ((state & 0b11110) == 0 /* only-active ult(short, short) */  && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_short_short5(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active ult(int, int) */  && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_int_int6(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active ult(long, long) */  && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_long_long7(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active ult(byte, byte) */  && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_byte_byte8(frameValue, state);
            } else {
                // Handles state 0, several active pairs, or LLVMIVarBit alone.
                return executeGenericBoolean_generic9(frameValue, state);
            }
        }

        /**
         * Same steps as executeGeneric_short_short0, returning boolean. Both children are still
         * read without boxing.
         */
        private boolean executeGenericBoolean_short_short5(VirtualFrame frameValue, int stateValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            short child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b1) != 0 /* is-state_0 ult(short, short) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Int version of the boolean-returning typed path. It re-specializes from whichever child
         * produced a non-int.
         */
        private boolean executeGenericBoolean_int_int6(VirtualFrame frameValue, int stateValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b100) != 0 /* is-state_0 ult(int, int) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Long version of the boolean-returning typed path, reading through executeI64.
         */
        private boolean executeGenericBoolean_long_long7(VirtualFrame frameValue, int stateValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b1000) != 0 /* is-state_0 ult(long, long) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Byte version of the boolean-returning typed path, reading through executeI8.
         */
        private boolean executeGenericBoolean_byte_byte8(VirtualFrame frameValue, int stateValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            byte child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b10000) != 0 /* is-state_0 ult(byte, byte) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Boxed fallback for executeGenericBoolean. It tests the active bits in the same order as
         * executeGeneric_generic4.
         */
        private boolean executeGenericBoolean_generic9(VirtualFrame frameValue, int stateValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((stateValue & 0b1) != 0 /* is-active ult(short, short) */  && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active ult(LLVMIVarBit, LLVMIVarBit) */  && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active ult(int, int) */  && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active ult(long, long) */  && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active ult(byte, byte) */  && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // No active pair matched the boxed operands. The node leaves compiled code and adds
            // the matching bit, or throws if there is none.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Another boolean-returning entry point with the same dispatch as executeGenericBoolean.
         * Both share state_, so a bit added through one is seen by the others.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            // Same single-bit test. For example, state 0b1000 leaves zero only under mask 0b10111,
            // so the long path is chosen.
            if ((state & 0b11110) == 0 /* only-active ult(short, short) */  && state != 0 /* is-single-active  */) {
                return executeI1_short_short10(frameValue, state);
            } else if ((state & 0b11011) == 0 /* only-active ult(int, int) */  && state != 0 /* is-single-active  */) {
                return executeI1_int_int11(frameValue, state);
            } else if ((state & 0b10111) == 0 /* only-active ult(long, long) */  && state != 0 /* is-single-active  */) {
                return executeI1_long_long12(frameValue, state);
            } else if ((state & 0b01111) == 0 /* only-active ult(byte, byte) */  && state != 0 /* is-single-active  */) {
                return executeI1_byte_byte13(frameValue, state);
            } else {
                return executeI1_generic14(frameValue, state);
            }
        }

        /**
         * Short typed path for executeI1, with the same fallback rules as the other short paths.
         */
        private boolean executeI1_short_short10(VirtualFrame frameValue, int stateValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            short child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b1) != 0 /* is-state_0 ult(short, short) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Int typed path for executeI1.
         */
        private boolean executeI1_int_int11(VirtualFrame frameValue, int stateValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b100) != 0 /* is-state_0 ult(int, int) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Long typed path for executeI1.
         */
        private boolean executeI1_long_long12(VirtualFrame frameValue, int stateValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b1000) != 0 /* is-state_0 ult(long, long) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Byte typed path for executeI1.
         */
        private boolean executeI1_byte_byte13(VirtualFrame frameValue, int stateValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            byte child1Value_1;
            try {
                child1Value_1 = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert ((stateValue & 0b10000) != 0 /* is-state_0 ult(byte, byte) */);
            return ult(child0Value_, child1Value_1);
        }

        /**
         * Boxed fallback for executeI1. State 0, several bits or LLVMIVarBit alone land here.
         */
        private boolean executeI1_generic14(VirtualFrame frameValue, int stateValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((stateValue & 0b1) != 0 /* is-active ult(short, short) */  && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active ult(LLVMIVarBit, LLVMIVarBit) */  && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active ult(int, int) */  && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active ult(long, long) */  && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active ult(byte, byte) */  && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // Both operands are already evaluated here, so the children do not run again during
            // re-specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Tests each supported pair in bit order, sets the bit for the first pair whose two types
         * match, and returns ult of that pair. Bits are only ORed in and never cleared, so state_
         * only grows, and a node that has seen shorts and then ints stays polymorphic.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // The local copy keeps the OR based on one read of the field, and the same value is
            // written back to the field and kept in the local.
            int state = state_;
            if (child0Value instanceof Short) {
                short child0Cast = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Cast = (short) child1Value;
                    // The bit is stored before computing the result, so the next execution takes
                    // the matching fast path even though this call returns the result directly.
                    this.state_ = state = state | 0b1 /* add-active ult(short, short) */;
                    return ult(child0Cast, child1Cast);
                }
            }
            // Reached only when the short pair did not match, for example when the left value is
            // not a Short or the right value is not one.
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Cast = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Cast = (LLVMIVarBit) child1Value;
                    this.state_ = state = state | 0b10 /* add-active ult(LLVMIVarBit, LLVMIVarBit) */;
                    return ult(child0Cast, child1Cast);
                }
            }
            // For example, Integer 3 with Integer 5 sets 0b100. If no other bit was active, state
            // becomes 0b100 and the next executeGeneric takes the int-only path.
            if (child0Value instanceof Integer) {
                int child0Cast = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Cast = (int) child1Value;
                    this.state_ = state = state | 0b100 /* add-active ult(int, int) */;
                    return ult(child0Cast, child1Cast);
                }
            }
            if (child0Value instanceof Long) {
                long child0Cast = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Cast = (long) child1Value;
                    this.state_ = state = state | 0b1000 /* add-active ult(long, long) */;
                    return ult(child0Cast, child1Cast);
                }
            }
            // Last supported pair. A Byte on the left with any other type on the right falls
            // through to the exception.
            if (child0Value instanceof Byte) {
                byte child0Cast = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Cast = (byte) child1Value;
                    this.state_ = state = state | 0b10000 /* add-active ult(byte, byte) */;
                    return ult(child0Cast, child1Cast);
                }
            }
            // Thrown for mixed pairs, unsupported types or null, since null fails every instanceof
            // test. The exception carries both children and both values, and state_ is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports the node's shape from state_, so it changes as executeAndSpecialize adds bits.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // No pair has been recorded yet, so the node has not run a specialization.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting one clears the lowest set bit and sets the bits below it, so the AND
                // is zero only if exactly one bit was set. For example, 0b100 & 0b011 = 0 gives
                // MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only public way to build the node. It returns the base type so callers depend on
         * LLVMUnsignedLtNode and not on this subclass.
         */
        public static LLVMCompareNode.LLVMUnsignedLtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnsignedLtNodeGen(child0, child1);
        }

    }
}
