/*
 * Provides equality (eq) and inequality (nq) nodes that compare the values of two child expression
 * nodes and adapt to the operand types they actually meet at run time. Each node keeps a bit set
 * in state_ recording which operand pairs it has seen: boolean, byte, short, int, long or
 * LLVMIVarBit. The execute methods read state_ once. When exactly one primitive bit is set, they
 * take a typed fast path. Otherwise they evaluate both children as objects and test each recorded
 * type in turn. Operands matching no recorded type go to executeAndSpecialize, which records the
 * new type and computes the result. getCost derives the node's cost class from how many bits are
 * set.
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
 * Holds the comparison node classes and no state of its own; an equality node is built through
 * LLVMEqNodeGen.create.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Equality node answering executeI1 with eq on the two child values, using the shared state_
     * bit layout: 1 boolean, 2 byte, 4 short, 8 int, 16 long, 32 LLVMIVarBit.
     */
    @GeneratedBy(LLVMCompareNode.LLVMEqNode.class)
    public static final class LLVMEqNodeGen extends LLVMCompareNode.LLVMEqNode {

        /**
         * Left operand, always evaluated before child1_ on every path so side effects of the two
         * children keep their order.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bits are only ever added with |= and never cleared here, so the set of handled types
         * only grows. Because the field is compilation-final, changes to it must happen in the
         * interpreter after invalidation, as the generic path does.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that instances come from create.
         */
        private LLVMEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            // Masking out the boolean bit leaves zero only if no other bit is set; state != 0 then
            // excludes the empty state. For example, 0b000001 passes, while 0b001001 and 0 fail.
            if ((state & 0b111110) == 0 /* only-active boolean */ && state != 0) {
                return executeI1_boolean_boolean12(frameValue, state);
            } else if ((state & 0b111101) == 0 /* only-active byte */ && state != 0) {
                return executeI1_byte_byte13(frameValue, state);
            } else if ((state & 0b111011) == 0 /* only-active short */ && state != 0) {
                return executeI1_short_short14(frameValue, state);
            } else if ((state & 0b110111) == 0 /* only-active int */ && state != 0) {
                return executeI1_int_int15(frameValue, state);
            } else if ((state & 0b101111) == 0 /* only-active long */ && state != 0) {
                return executeI1_long_long16(frameValue, state);
            } else {
                // Reached for state 0 (nothing seen yet), for several active bits such as
                // 0b001001, and for 0b100000, since LLVMIVarBit has no dedicated typed path.
                return executeI1_generic17(frameValue, state);
            }
        }

        /**
         * Fast path for boolean operands: asks each child for a boolean directly, avoiding boxing.
         * If a child yields another type, the UnexpectedResultException carries the real value,
         * and the comparison is redone through executeAndSpecialize.
         */
        private boolean executeI1_boolean_boolean12(VirtualFrame frameValue, int state) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 has already been evaluated, so child1 is evaluated generically here. This
                // way each child runs exactly once before the types are re-examined.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0's boolean is boxed and passed along with the unexpected right-hand value,
                // so no child is evaluated twice.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because executeI1 only routes here when the boolean bit is the sole bit set.
            assert (state & 0b000001) != 0 /* is-active boolean */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same scheme as the boolean path, with executeI8 fetching byte values.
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
            assert (state & 0b000010) != 0 /* is-active byte */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same scheme with executeI16 for short values.
         */
        private boolean executeI1_short_short14(VirtualFrame frameValue, int state) {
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
            assert (state & 0b000100) != 0 /* is-active short */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same scheme with executeI32 for int values. For example, child values 5 and 5 give eq(5,
         * 5) with no boxing.
         */
        private boolean executeI1_int_int15(VirtualFrame frameValue, int state) {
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
            assert (state & 0b001000) != 0 /* is-active int */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Same scheme with executeI64 for long values.
         */
        private boolean executeI1_long_long16(VirtualFrame frameValue, int state) {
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
            assert (state & 0b010000) != 0 /* is-active long */;
            return eq(child0Value_, child1Value_);
        }

        /**
         * Handles mixed or unknown states. It evaluates both children to objects, then tests the
         * active bits in the fixed order boolean, byte, short, int, long, LLVMIVarBit. The first
         * pair where both operands have the recorded type decides the result.
         */
        private boolean executeI1_generic17(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // The left operand is checked together with the bit and the right one inside. If the
            // right operand differs, control falls through to the next type rather than failing.
            if ((state & 0b000001) != 0 /* is-active boolean */ && child0Value_ instanceof Boolean) {
                boolean child0Value__ = (boolean) child0Value_;
                if (child1Value_ instanceof Boolean) {
                    boolean child1Value__ = (boolean) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b000010) != 0 /* is-active byte */ && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b000100) != 0 /* is-active short */ && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b001000) != 0 /* is-active int */ && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b010000) != 0 /* is-active long */ && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // This check is the only place outside executeAndSpecialize where LLVMIVarBit operands
            // are compared.
            if ((state & 0b100000) != 0 /* is-active LLVMIVarBit */ && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return eq(child0Value__, child1Value__);
                }
            }
            // state_ is compilation-final and is about to change, so compiled code that assumed
            // the old state is discarded before specialising in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Re-tests the operands against every supported type, whether or not its bit is set, in
         * the same order as the generic path. The first matching pair adds its bit and returns the
         * comparison. For example, with state 0b000001 and operands Integer 3 and Integer 3, state
         * becomes 0b001001 and the result is eq(3, 3); later calls then take the generic path.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    // The compound assignment updates both the local copy and the field in one
                    // step.
                    state_ = state |= 0b000001 /* add-active boolean */;
                    return eq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    state_ = state |= 0b000010 /* add-active byte */;
                    return eq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    state_ = state |= 0b000100 /* add-active short */;
                    return eq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    state_ = state |= 0b001000 /* add-active int */;
                    return eq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    state_ = state |= 0b010000 /* add-active long */;
                    return eq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    state_ = state |= 0b100000 /* add-active LLVMIVarBit */;
                    return eq(child0Value_, child1Value_);
                }
            }
            // Reached when the two operands have different types, such as Integer and Long, or
            // when either is null, since instanceof is false for null. state_ is left unchanged in
            // that case.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so the result is zero only for a
                // single bit. For example, 0b001000 & 0b000111 = 0 gives MONOMORPHIC, while
                // 0b001001 & 0b001000 = 0b001000 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds an equality node over the given left and right operand nodes.
         */
        public static LLVMCompareNode.LLVMEqNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMEqNodeGen(child0, child1);
        }
    }

    /**
     * Inequality node using nq, with the same state_ bit layout as the equality node. It offers
     * entry points both for values already evaluated by the caller and for evaluating its own
     * children.
     */
    @GeneratedBy(LLVMCompareNode.LLVMNeNode.class)
    public static final class LLVMNeNodeGen extends LLVMCompareNode.LLVMNeNode {

        /**
         * Left operand node, used only by executeGeneric and its typed paths; the object-taking
         * entry points ignore both children.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Shared by all entry points, so a type recorded through one is honoured by the others.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_;
            // Both operands must be Boolean; a Boolean paired with another type falls through to
            // the later checks.
            if ((state & 0b000001) != 0 /* is-active boolean */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b000010) != 0 /* is-active byte */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b000100) != 0 /* is-active short */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b001000) != 0 /* is-active int */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b010000) != 0 /* is-active long */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // LLVMIVarBit values are compared only through this object-based check, never through
            // a typed primitive path.
            if ((state & 0b100000) != 0 /* is-active LLVMIVarBit */ && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Invalidation comes before specialisation because state_ may change and compiled code
            // depends on its current value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b000001) != 0 /* is-active boolean */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b000010) != 0 /* is-active byte */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b000100) != 0 /* is-active short */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b001000) != 0 /* is-active int */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((state & 0b010000) != 0 /* is-active long */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Last of the six type tests; a pair of LLVMIVarBit values compares here once bit 32
            // is set.
            if ((state & 0b100000) != 0 /* is-active LLVMIVarBit */ && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Nothing matched an active bit, so compiled code is dropped before the operands are
            // re-examined.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // A typed path is taken only when the boolean bit is the sole bit set; state 0 fails
            // the state != 0 test.
            if ((state & 0b111110) == 0 /* only-active boolean */ && state != 0) {
                return executeGeneric_boolean_boolean0(frameValue, state);
            } else if ((state & 0b111101) == 0 /* only-active byte */ && state != 0) {
                return executeGeneric_byte_byte1(frameValue, state);
            } else if ((state & 0b111011) == 0 /* only-active short */ && state != 0) {
                return executeGeneric_short_short2(frameValue, state);
            } else if ((state & 0b110111) == 0 /* only-active int */ && state != 0) {
                return executeGeneric_int_int3(frameValue, state);
            } else if ((state & 0b101111) == 0 /* only-active long */ && state != 0) {
                return executeGeneric_long_long4(frameValue, state);
            } else {
                // Mixed states, the LLVMIVarBit-only state and the empty state are handled by the
                // object-based path.
                return executeGeneric_generic5(frameValue, state);
            }
        }

        /**
         * Fetches both operands as unboxed booleans and returns nq's result boxed. A child
         * producing another type sends both evaluated values to executeAndSpecialize.
         */
        private Object executeGeneric_boolean_boolean0(VirtualFrame frameValue, int state) {
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right operand is evaluated generically so that each child still runs exactly
                // once on this fallback.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left value is already known, so it is passed boxed along with the unexpected
                // right-hand result.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Guaranteed by executeGeneric, which routes here only when the boolean bit alone is
            // set.
            assert (state & 0b000001) != 0 /* is-active boolean */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Byte variant: children are read with executeI8, and a type mismatch is handed to
         * executeAndSpecialize.
         */
        private Object executeGeneric_byte_byte1(VirtualFrame frameValue, int state) {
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
            assert (state & 0b000010) != 0 /* is-active byte */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Short variant using executeI16, with the same one-evaluation-per-child fallback.
         */
        private Object executeGeneric_short_short2(VirtualFrame frameValue, int state) {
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
            assert (state & 0b000100) != 0 /* is-active short */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Int variant using executeI32. For example, child values 4 and 7 give nq(4, 7), boxed on
         * return.
         */
        private Object executeGeneric_int_int3(VirtualFrame frameValue, int state) {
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
            assert (state & 0b001000) != 0 /* is-active int */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Long variant using executeI64, following the same fallback rules as the other typed
         * paths.
         */
        private Object executeGeneric_long_long4(VirtualFrame frameValue, int state) {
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
            // Holds because this path is selected only when the long bit is the only bit set.
            assert (state & 0b010000) != 0 /* is-active long */;
            return nq(child0Value_, child1Value_);
        }
    }
}
