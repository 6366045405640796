/*
 * Evaluates the eq operation on two child expressions through six typed paths (boolean, byte,
 * short, int, long and LLVMIVarBit), each enabled by one bit of state_. Both executeGeneric entry
 * points first read state_ to choose a path. When a single primitive bit is set, they read each
 * child through its matching typed executor; otherwise they evaluate both children as objects and
 * try each enabled type in a fixed order. executeWithTarget and executeCompare run the same
 * ordered type tests on values the caller has already evaluated. Any case no enabled path accepts
 * leaves compiled code and passes the values to executeAndSpecialize.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Generated node classes that specialise and execute comparisons for the compare node family.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {
    /**
     * Node for the eq case of the compare family. Its two children are fixed at construction, and
     * state_ decides which typed reads and casts are attempted on each execution.
     */
    @GeneratedBy(LLVMCompareNode.LLVMEqNode.class)
    public static final class LLVMEqNodeGen extends LLVMCompareNode.LLVMEqNode {
        /**
         * Left operand. It is always evaluated before child1_ on every path, so the operands' side
         * effects keep that order.
         */
        @Node.Child
        private LLVMExpressionNode child0_;
        @Node.Child
        private LLVMExpressionNode child1_;
        // One bit per active specialization: boolean, byte, short, int, long, LLVMIVarBit.
        @CompilerDirectives.CompilationFinal
        private int state_;

        /**
         * Private, so instances come only from code inside this factory. Children are stored as
         * given, with no null check here.
         */
        private LLVMEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        /**
         * Takes two already evaluated operands, so no child is executed. A branch returns only
         * when its state bit is set and both values are boxes of that same type. For example, an
         * Integer with a Long fails the int test at the inner instanceof and the long test at the
         * outer one, so it reaches the fallback.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // state_ is read once into a local, so every test in this call sees the same bits even
            // if the field changes during the call.
            int state_00 = state_;
            // The type of child0Value is tested in the outer condition and child1Value in the
            // inner one. If only the first matches, control drops to the later branches, and none
            // of those can match a Boolean first operand.
            if ((state_00 & 0b1) != 0 && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b10) != 0 && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b100) != 0 && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b1000) != 0 && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b10000) != 0 && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            // LLVMIVarBit has no primitive form, so this branch is reached only here and in the
            // generic helpers, never through a typed child executor.
            if ((state_00 & 0b100000) != 0 && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            // state_ is compilation-final, so compiled code treats its bits as constants.
            // Deoptimizing and invalidating here sends the new case to the interpreter, and code
            // compiled later sees the updated state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The result of executeAndSpecialize is returned as is. A null operand also ends up
            // here, because instanceof is false for null.
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same ordered type tests as executeWithTarget, applied to operands the caller has already
         * evaluated.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state_00 = state_;
            if ((state_00 & 0b1) != 0 && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b10) != 0 && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b100) != 0 && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b1000) != 0 && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b10000) != 0 && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            if ((state_00 & 0b100000) != 0 && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return eq(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Returns the boxed Boolean from eq. Each typed helper reads both children without boxing,
         * and the generic helper evaluates them as objects.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_00 = state_;
            // Mask 0b111110 covers every bit except boolean, so the test passes when state_ is
            // nonzero and no other of the six bits is set. For example, state_ 0b1 gives 0b1 &
            // 0b111110 = 0, which selects the boolean path. State_ 0b1001 (boolean and int) fails
            // this and each later mask, for instance 0b1001 & 0b110111 = 0b0001, and so goes to
            // the generic helper.
            if ((state_00 & 0b111110) == 0 && state_00 != 0) {
                return executeGeneric_boolean_boolean0(frameValue, state_00);
            } else if ((state_00 & 0b111101) == 0 && state_00 != 0) {
                return executeGeneric_byte_byte1(frameValue, state_00);
            } else if ((state_00 & 0b111011) == 0 && state_00 != 0) {
                return executeGeneric_short_short2(frameValue, state_00);
            } else if ((state_00 & 0b110111) == 0 && state_00 != 0) {
                return executeGeneric_int_int3(frameValue, state_00);
            } else if ((state_00 & 0b101111) == 0 && state_00 != 0) {
                return executeGeneric_long_long4(frameValue, state_00);
            } else {
                // Reached when state_ is zero, when two or more bits are set, or when only the
                // LLVMIVarBit bit is set, since no typed child executor exists for that type.
                return executeGeneric_generic5(frameValue, state_00);
            }
        }

        /**
         * Reads both children as primitive booleans without boxing. If a child produces another
         * type, its UnexpectedResultException carries the actual value, which is passed on with
         * the other operand.
         */
        private Object executeGeneric_boolean_boolean0(VirtualFrame frameValue, int state_00) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child has already run, so the right child is evaluated here generically
                // before respecializing. This way each child executes exactly once per call, even
                // on the failure path.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is a primitive here and is boxed automatically when it becomes an
                // Object argument. The right child's value comes from the exception, so neither
                // child is executed again.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Reaching this branch required this bit through the mask in executeGeneric, so the
            // assertion only restates that selection.
            assert (state_00 & 0b1) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape as the boolean helper, using the byte executor executeI8 for both children.
         */
        private Object executeGeneric_byte_byte1(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b10) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape, using executeI16 for short operands, with the short bit asserted.
         */
        private Object executeGeneric_short_short2(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b100) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape, using executeI32 for int operands. Both children must yield ints, or the
         * pair goes to executeAndSpecialize.
         */
        private Object executeGeneric_int_int3(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b1000) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same shape, using executeI64 for long operands, with the long bit asserted.
         */
        private Object executeGeneric_long_long4(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b10000) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Handles every state that no single typed path covers. Both children are evaluated as
         * objects before any test, so each runs exactly once, left then right, whatever branch is
         * taken.
         */
        private Object executeGeneric_generic5(VirtualFrame frameValue, int state_00) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // The tests run in bit order: boolean, byte, short, int, long, then LLVMIVarBit. The
            // first enabled type that matches both operands decides the result.
            if ((state_00 & 0b1) != 0 && child0Value_ instanceof Boolean) {
                boolean child0Value__ = (boolean) child0Value_;
                if (child1Value_ instanceof Boolean) {
                    boolean child1Value__ = (boolean) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b10) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b100) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b1000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b10000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // The only path for LLVMIVarBit operands within executeGeneric.
            if ((state_00 & 0b100000) != 0 && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // Also reached when state_ is zero, because every branch above then fails its bit
            // test.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same path selection as executeGeneric, but each helper returns a primitive boolean, so
         * the result of eq is not boxed.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_00 = state_;
            // The masks match those in executeGeneric, so for a given state_ both entry points
            // choose the same kind of path.
            if ((state_00 & 0b111110) == 0 && state_00 != 0) {
                return executeGenericBoolean_boolean_boolean6(frameValue, state_00);
            } else if ((state_00 & 0b111101) == 0 && state_00 != 0) {
                return executeGenericBoolean_byte_byte7(frameValue, state_00);
            } else if ((state_00 & 0b111011) == 0 && state_00 != 0) {
                return executeGenericBoolean_short_short8(frameValue, state_00);
            } else if ((state_00 & 0b110111) == 0 && state_00 != 0) {
                return executeGenericBoolean_int_int9(frameValue, state_00);
            } else if ((state_00 & 0b101111) == 0 && state_00 != 0) {
                return executeGenericBoolean_long_long10(frameValue, state_00);
            } else {
                return executeGenericBoolean_generic11(frameValue, state_00);
            }
        }

        /**
         * Boolean-typed path for executeGenericBoolean. It works like
         * executeGeneric_boolean_boolean0 but returns a primitive.
         */
        private boolean executeGenericBoolean_boolean_boolean6(VirtualFrame frameValue, int state_00) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                // Evaluating the right child before respecializing keeps each child to one
                // execution per call, as in the object-returning helpers.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state_00 & 0b1) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Byte path returning a primitive, using executeI8 for both children.
         */
        private boolean executeGenericBoolean_byte_byte7(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b10) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Short path returning a primitive, using executeI16 for both children.
         */
        private boolean executeGenericBoolean_short_short8(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b100) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Int path returning a primitive, using executeI32 for both children.
         */
        private boolean executeGenericBoolean_int_int9(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b1000) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Long path returning a primitive, using executeI64 for both children.
         */
        private boolean executeGenericBoolean_long_long10(VirtualFrame frameValue, int state_00) {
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
            assert (state_00 & 0b10000) != 0;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Generic path returning a primitive. It runs the same ordered tests as
         * executeGeneric_generic5 after evaluating both children once as objects.
         */
        private boolean executeGenericBoolean_generic11(VirtualFrame frameValue, int state_00) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state_00 & 0b1) != 0 && child0Value_ instanceof Boolean) {
                boolean child0Value__ = (boolean) child0Value_;
                if (child1Value_ instanceof Boolean) {
                    boolean child1Value__ = (boolean) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b10) != 0 && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b100) != 0 && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b1000) != 0 && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state_00 & 0b10000) != 0 && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // Only this branch handles LLVMIVarBit pairs in executeGenericBoolean, since no typed
            // helper exists for them.
            if ((state_00 & 0b100000) != 0 && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // As in the other fallbacks, deoptimizing before executeAndSpecialize keeps compiled
            // code from running on constants taken from an outdated state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }
    }
}
