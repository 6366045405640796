/*
 * Evaluates two child expression nodes and passes their values, unboxed to a shared primitive type
 * or as LLVMIVarBit, to the inherited nq method, which yields the boolean result. Both
 * executeGenericBoolean and executeI1 read the bitmask state_. When exactly one of the Boolean,
 * Byte, Short, Integer or Long bits is set, they call the children's matching typed execute
 * method; otherwise they evaluate both children generically and try each active type in turn. An
 * operand pair that matches no active case, or a typed read that throws UnexpectedResultException,
 * goes to executeAndSpecialize, which ORs in the bit for the pair's common type. getCost derives
 * the node's cost from how many bits are set.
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
 * Holds the node class for the comparison; callers obtain instances through the static create
 * method, since the node's constructor is private.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node that keeps a bitmask of which operand-type cases have been seen and uses it to pick
     * between typed child reads and a generic type-test chain.
     */
    @GeneratedBy(LLVMCompareNode.LLVMNeNode.class)
    public static final class LLVMNeNodeGen extends LLVMCompareNode.LLVMNeNode {

        /**
         * Left operand; it is always evaluated before child1_ on every path, including the
         * exception fallbacks.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; it must produce a value of the same type as child0_, because mixed pairs
         * such as Integer with Long match no case.
         */
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit flags for the active cases: 0b1 Boolean, 0b10 Byte, 0b100 Short, 0b1000 Integer,
         * 0b10000 Long, 0b100000 IVarBit. Zero means nothing has run yet. Bits are only ever ORed
         * in, never cleared. Because the field is compilation-final, compiled code treats the
         * value it read as a constant, so changing it has to go together with invalidating that
         * code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        private java.lang.Object executeGeneric_generic5(VirtualFrame frameValue, int stateValue) {
            java.lang.Object child0Value_ = this.child0_.executeGeneric(frameValue);
            java.lang.Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((stateValue & 0b1) != 0 /* is-active Boolean */ && child0Value_ instanceof Boolean) {
                boolean child0Value__ = (boolean) child0Value_;
                if (child1Value_ instanceof Boolean) {
                    boolean child1Value__ = (boolean) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active Byte */ && child0Value_ instanceof Byte) {
                byte child0Value__ = (byte) child0Value_;
                if (child1Value_ instanceof Byte) {
                    byte child1Value__ = (byte) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active Short */ && child0Value_ instanceof Short) {
                short child0Value__ = (short) child0Value_;
                if (child1Value_ instanceof Short) {
                    short child1Value__ = (short) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active Integer */ && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active Long */ && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            if ((stateValue & 0b100000) != 0 /* is-active IVarBit */ && child0Value_ instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                if (child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return nq(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Returns the comparison result as a Java boolean and uses the same dispatch on state_ as
         * executeI1.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            // The field is read once, so the dispatch and the chosen path all see the same mask
            // even if a fallback changes state_ during the call.
            int stateValue = this.state_;
            // Masking with every bit except Boolean leaves zero only when Boolean is the sole bit.
            // The added stateValue != 0 test keeps the uninitialized state from matching. Example:
            // state 0b1000 fails the Boolean, Byte and Short masks and gives 0b1000 & 0b110111 =
            // 0, so the int path runs.
            if ((stateValue & 0b111110) == 0 /* only-active Boolean */ && stateValue != 0) {
                return this.executeGenericBoolean_boolean_boolean6(frameValue, stateValue);
            } else if ((stateValue & 0b111101) == 0 /* only-active Byte */ && stateValue != 0) {
                return this.executeGenericBoolean_byte_byte7(frameValue, stateValue);
            } else if ((stateValue & 0b111011) == 0 /* only-active Short */ && stateValue != 0) {
                return this.executeGenericBoolean_short_short8(frameValue, stateValue);
            } else if ((stateValue & 0b110111) == 0 /* only-active Integer */ && stateValue != 0) {
                return this.executeGenericBoolean_int_int9(frameValue, stateValue);
            } else if ((stateValue & 0b101111) == 0 /* only-active Long */ && stateValue != 0) {
                return this.executeGenericBoolean_long_long10(frameValue, stateValue);
            } else {
                return this.executeGenericBoolean_generic11(frameValue, stateValue);
            }
        }

        /**
         * Single-type path: reads both children through executeI1 so no boxing takes place. If
         * either read produces another type, the value carried by the exception is passed to
         * executeAndSpecialize, which adds that type's bit.
         */
        private boolean executeGenericBoolean_boolean_boolean6(VirtualFrame frameValue, int stateValue) {
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right operand is still evaluated, generically, so that both values exist and
                // the left-then-right order of evaluation is kept.
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already unboxed; it is boxed again as the first argument, and
                // the unexpected right value comes from the exception.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because the dispatch chose this path only when Boolean was the sole bit of
            // this same stateValue.
            assert (stateValue & 0b1) != 0 /* is-active Boolean */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Same pattern as the Boolean path, using the children's executeI8 reads; reached only
         * when Byte is the sole active bit.
         */
        private boolean executeGenericBoolean_byte_byte7(VirtualFrame frameValue, int stateValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b10) != 0 /* is-active Byte */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Same pattern, using executeI16 reads; reached only when Short is the sole active bit.
         */
        private boolean executeGenericBoolean_short_short8(VirtualFrame frameValue, int stateValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b100) != 0 /* is-active Short */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Same pattern, using executeI32 reads; reached only when Integer is the sole active bit.
         */
        private boolean executeGenericBoolean_int_int9(VirtualFrame frameValue, int stateValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b1000) != 0 /* is-active Integer */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Same pattern, using executeI64 reads; reached only when Long is the sole active bit.
         */
        private boolean executeGenericBoolean_long_long10(VirtualFrame frameValue, int stateValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b10000) != 0 /* is-active Long */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Polymorphic, IVarBit or uninitialized path. Both children are evaluated as objects, and
         * the first active type that both operands share wins. The order is fixed: Boolean, Byte,
         * Short, Integer, Long, IVarBit.
         */
        private boolean executeGenericBoolean_generic11(VirtualFrame frameValue, int stateValue) {
            java.lang.Object child0Value = this.child0_.executeGeneric(frameValue);
            java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
            // A type is tried only if its bit is already set, so a pair of a type never seen
            // before skips every branch.
            if ((stateValue & 0b1) != 0 /* is-active Boolean */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active Byte */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active Short */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active Integer */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active Long */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b100000) != 0 /* is-active IVarBit */ && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Reached when no active case fits both operands, for example state 0b1000 with two
            // Long values. Compiled code is discarded before state_ changes, so no compiled code
            // keeps relying on the old mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Entry point for callers that want the result as an LLVM i1; the dispatch and behaviour
         * match executeGenericBoolean exactly.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int stateValue = this.state_;
            // The same only-active tests as executeGenericBoolean. For example, state 0b10000
            // selects the long path and 0b100000 (IVarBit only) falls through to the generic path.
            if ((stateValue & 0b111110) == 0 /* only-active Boolean */ && stateValue != 0) {
                return this.executeI1_boolean_boolean12(frameValue, stateValue);
            } else if ((stateValue & 0b111101) == 0 /* only-active Byte */ && stateValue != 0) {
                return this.executeI1_byte_byte13(frameValue, stateValue);
            } else if ((stateValue & 0b111011) == 0 /* only-active Short */ && stateValue != 0) {
                return this.executeI1_short_short14(frameValue, stateValue);
            } else if ((stateValue & 0b110111) == 0 /* only-active Integer */ && stateValue != 0) {
                return this.executeI1_int_int15(frameValue, stateValue);
            } else if ((stateValue & 0b101111) == 0 /* only-active Long */ && stateValue != 0) {
                return this.executeI1_long_long16(frameValue, stateValue);
            } else {
                return this.executeI1_generic17(frameValue, stateValue);
            }
        }

        /**
         * Reads both operands through executeI1; a read of any other type is routed to
         * executeAndSpecialize together with the value carried by the exception.
         */
        private boolean executeI1_boolean_boolean12(VirtualFrame frameValue, int stateValue) {
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluated only so that executeAndSpecialize receives both operands, with the
                // left operand still read first.
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Boxes the left operand that was already read, so the right child is not
                // evaluated a second time.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b1) != 0 /* is-active Boolean */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Byte-only path for executeI1, using executeI8 reads with the same fallbacks as the
         * Boolean path.
         */
        private boolean executeI1_byte_byte13(VirtualFrame frameValue, int stateValue) {
            byte child0Value_;
            try {
                child0Value_ = this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b10) != 0 /* is-active Byte */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Short-only path for executeI1, using executeI16 reads with the same fallbacks.
         */
        private boolean executeI1_short_short14(VirtualFrame frameValue, int stateValue) {
            short child0Value_;
            try {
                child0Value_ = this.child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b100) != 0 /* is-active Short */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Integer-only path for executeI1, using executeI32 reads with the same fallbacks.
         */
        private boolean executeI1_int_int15(VirtualFrame frameValue, int stateValue) {
            int child0Value_;
            try {
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b1000) != 0 /* is-active Integer */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Long-only path for executeI1, using executeI64 reads with the same fallbacks.
         */
        private boolean executeI1_long_long16(VirtualFrame frameValue, int stateValue) {
            long child0Value_;
            try {
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (stateValue & 0b10000) != 0 /* is-active Long */;
            return nq(child0Value_, child1Value_);
        }

        /**
         * Object path for executeI1: it tries the active types in the same fixed order as the
         * other generic path and specializes when none of them fits.
         */
        private boolean executeI1_generic17(VirtualFrame frameValue, int stateValue) {
            java.lang.Object child0Value = this.child0_.executeGeneric(frameValue);
            java.lang.Object child1Value = this.child1_.executeGeneric(frameValue);
            if ((stateValue & 0b1) != 0 /* is-active Boolean */ && child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active Byte */ && child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active Short */ && child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active Integer */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active Long */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            if ((stateValue & 0b100000) != 0 /* is-active IVarBit */ && child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Compiled code is dropped before executeAndSpecialize may add a bit to the
            // compilation-final mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Chooses a case from the runtime classes of both operands, records it in state_ and
         * computes the result. Types are tried in the order Boolean, Byte, Short, Integer, Long,
         * IVarBit, and both operands must be of the same one. Example: state 0b1000 with two Long
         * values becomes 0b11000, so from then on the dispatch takes the generic path.
         */
        private boolean executeAndSpecialize(java.lang.Object child0Value, java.lang.Object child1Value) {
            int stateValue = this.state_;
            // A null operand fails every instanceof test and so ends in the exception below.
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    // The bit is written to the field and to the local copy in a single step; any
                    // bits that were already set are kept.
                    this.state_ = stateValue = stateValue | 0b1 /* add-active Boolean */;
                    return nq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    this.state_ = stateValue = stateValue | 0b10 /* add-active Byte */;
                    return nq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    this.state_ = stateValue = stateValue | 0b100 /* add-active Short */;
                    return nq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_ = stateValue = stateValue | 0b1000 /* add-active Integer */;
                    return nq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_ = stateValue = stateValue | 0b10000 /* add-active Long */;
                    return nq(child0Value_, child1Value_);
                }
            }
            // IVarBit is the only case with no typed child read, so once its bit is set every call
            // goes through a generic path.
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    this.state_ = stateValue = stateValue | 0b100000 /* add-active IVarBit */;
                    return nq(child0Value_, child1Value_);
                }
            }
            // Reached for mixed pairs such as an Integer with a Long, for null, or for any other
            // type. The exception carries both child nodes and both values, and state_ stays
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new java.lang.Object[] {child0Value, child1Value});
        }

        /**
         * Reports UNINITIALIZED, MONOMORPHIC or POLYMORPHIC depending on how many case bits state_
         * holds.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = this.state_;
            // No execution has recorded a case yet.
            if (stateValue == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when a single bit is set. Example:
                // 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b1010 & 0b1001 = 0b1000 gives
                // POLYMORPHIC.
                if ((stateValue & (stateValue - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds a node with state_ at zero, so the first execution always goes through
         * executeAndSpecialize.
         */
        public static LLVMCompareNode.LLVMNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMCompareNodeFactory.LLVMNeNodeGen(child0, child1);
        }
    }

}
