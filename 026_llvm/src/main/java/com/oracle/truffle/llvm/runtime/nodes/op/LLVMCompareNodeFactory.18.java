/*
 * Evaluates a two-operand floating-point comparison by passing both values to the inherited ule
 * overloads, which accept LLVM80BitFloat, double and float pairs. One int field records which
 * operand-type pairs have been seen. Every execute entry reads that field, runs the matching fast
 * case, and otherwise falls back to executeAndSpecialize, which adds a bit for the observed pair
 * and computes the result. The frame-based entries first evaluate both children, using typed child
 * execution when exactly one primitive pair is active. prepareForAOT can switch on every pair
 * ahead of time, and the next interpreted execution clears that state so the node specializes
 * again from real values.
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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the generated node class below and keeps no state of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Generated node that adds operand evaluation and type specialization to its abstract parent,
     * and implements GenerateAOT.Provider so a tree can be primed before it first runs.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedLeNode.class)
    public static final class LLVMUnorderedLeNodeGen extends LLVMCompareNode.LLVMUnorderedLeNode implements GenerateAOT.Provider {

        /**
         * Left operand; on every path that evaluates the children it runs before child1_.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit set: 0b1 marks AOT preparation, 0b10 the LLVM80BitFloat pair, 0b100 the double pair
         * and 0b1000 the float pair. Compilation-final, so compiled code may fold its value as a
         * constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnorderedLeNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.child0_ = leftChild;
            this.child1_ = rightChild;
        }

        @Override
        public boolean executeWithTarget(Object left, Object right) {
            int state = state_0_;
            // In the interpreter an AOT-primed state is handed to executeAndSpecialize, which
            // discards it before recording the real pair. Compiled code skips this and keeps every
            // AOT-enabled case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            // Active cases are tried in a fixed order. A pair that matches none of them, for
            // example a Double with a Float, falls through to invalidation and respecialization
            // below.
            if ((state & 0b10) != 0 /* is-active ule(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (left instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue = (LLVM80BitFloat) left;
                    if (right instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue = (LLVM80BitFloat) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active ule(double, double) */) {
                if (left instanceof Double) {
                    double leftValue = (double) left;
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ule(float, float) */) {
                if (left instanceof Float) {
                    float leftValue = (float) left;
                    if (right instanceof Float) {
                        float rightValue = (float) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            // state_0_ is about to change, so compiled code that assumed its old value is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // Picks an operand strategy from the three type bits; the AOT bit is not consulted.
            // Example: state 0b0100 gives 0b0100 & 0b1010 = 0 and 0b0100 & 0b1110 != 0, so only
            // double is active and the children run as doubles. State 0b1000 takes the float
            // branch. 0b0000, 0b0110 and the AOT value 0b1111 all go to the generic path.
            if ((state & 0b1010) == 0b0000 && (state & 0b1110) != 0) {
                return executeGeneric_double_double0(state, frameValue);
            } else if ((state & 0b0110) == 0b0000 && (state & 0b1110) != 0) {
                return executeGeneric_float_float1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        private Object executeGeneric_double_double0(int state, VirtualFrame frameValue) {
            double left;
            try {
                // Typed child execution avoids boxing. If the child yields some other type, its
                // boxed value arrives through the exception.
                left = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still runs exactly once, so both operands are evaluated before
                // the node specializes on the actual pair.
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double right;
            try {
                right = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // left is boxed to a Double here, so executeAndSpecialize sees the real types of
                // both values.
                return executeAndSpecialize(left, ex.getResult());
            }
            // This check comes after both children have run, so an AOT reset still specializes on
            // real operand values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            // Dispatch reaches this method only when the double bit is the sole type bit, so no
            // instanceof check is needed.
            assert (state & 0b100) != 0;
            return ule(left, right);
        }

        /**
         * Same shape as the double path, but uses float child execution and relies on the float
         * bit.
         */
        private Object executeGeneric_float_float1(int state, VirtualFrame frameValue) {
            float left;
            try {
                left = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float right;
            try {
                right = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            assert (state & 0b1000) != 0;
            return ule(left, right);
        }

        /**
         * Used when no type bit or several type bits are set, including after AOT preparation.
         * Both operands are boxed and tested against each active case in turn.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object left = this.child0_.executeGeneric(frameValue);
            Object right = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            // An LLVM80BitFloat pair is only ever handled here or in executeAndSpecialize, because
            // no typed dispatch exists for it.
            if ((state & 0b10) != 0 /* is-active ule(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (left instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue = (LLVM80BitFloat) left;
                    if (right instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue = (LLVM80BitFloat) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active ule(double, double) */) {
                if (left instanceof Double) {
                    double leftValue = (double) left;
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ule(float, float) */) {
                if (left instanceof Float) {
                    float leftValue = (float) left;
                    if (right instanceof Float) {
                        float rightValue = (float) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            // Reached when a value pair has no active case, or when no case is active yet (state
            // 0).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Mirrors executeGeneric but returns the comparison as a primitive boolean, so the result
         * is never boxed.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b1010) == 0b0000 && (state & 0b1110) != 0) {
                return executeGenericBoolean_double_double3(state, frameValue);
            } else if ((state & 0b0110) == 0b0000 && (state & 0b1110) != 0) {
                return executeGenericBoolean_float_float4(state, frameValue);
            } else {
                return executeGenericBoolean_generic5(state, frameValue);
            }
        }

        private boolean executeGenericBoolean_double_double3(int state, VirtualFrame frameValue) {
            double left;
            try {
                left = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.child1_.executeGeneric(frameValue);
                // executeAndSpecialize already returns boolean, so this slow path needs no
                // conversion either.
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double right;
            try {
                right = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            assert (state & 0b100) != 0;
            return ule(left, right);
        }

        private boolean executeGenericBoolean_float_float4(int state, VirtualFrame frameValue) {
            float left;
            try {
                left = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float right;
            try {
                right = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            assert (state & 0b1000) != 0;
            return ule(left, right);
        }

        private boolean executeGenericBoolean_generic5(int state, VirtualFrame frameValue) {
            Object left = this.child0_.executeGeneric(frameValue);
            Object right = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            if ((state & 0b10) != 0 /* is-active ule(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (left instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue = (LLVM80BitFloat) left;
                    if (right instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue = (LLVM80BitFloat) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active ule(double, double) */) {
                if (left instanceof Double) {
                    double leftValue = (double) left;
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ule(float, float) */) {
                if (left instanceof Float) {
                    float leftValue = (float) left;
                    if (right instanceof Float) {
                        float rightValue = (float) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * The same three-way dispatch serves the I1 entry point, which also yields a primitive
         * boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b1010) == 0b0000 && (state & 0b1110) != 0) {
                return executeI1_double_double6(state, frameValue);
            } else if ((state & 0b0110) == 0b0000 && (state & 0b1110) != 0) {
                return executeI1_float_float7(state, frameValue);
            } else {
                return executeI1_generic8(state, frameValue);
            }
        }

        private boolean executeI1_double_double6(int state, VirtualFrame frameValue) {
            double left;
            try {
                left = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double right;
            try {
                right = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            assert (state & 0b100) != 0;
            return ule(left, right);
        }

        private boolean executeI1_float_float7(int state, VirtualFrame frameValue) {
            float left;
            try {
                left = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float right;
            try {
                right = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            assert (state & 0b1000) != 0;
            return ule(left, right);
        }

        private boolean executeI1_generic8(int state, VirtualFrame frameValue) {
            Object left = this.child0_.executeGeneric(frameValue);
            Object right = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(left, right);
            }
            if ((state & 0b10) != 0 /* is-active ule(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (left instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue = (LLVM80BitFloat) left;
                    if (right instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue = (LLVM80BitFloat) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active ule(double, double) */) {
                if (left instanceof Double) {
                    double leftValue = (double) left;
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ule(float, float) */) {
                if (left instanceof Float) {
                    float leftValue = (float) left;
                    if (right instanceof Float) {
                        float rightValue = (float) right;
                        return ule(leftValue, rightValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Slow path that records the case matching the given values and computes the result.
         * Checks run in the order LLVM80BitFloat, double, float, and the first match wins. Type
         * bits only accumulate, apart from the AOT reset at the top.
         */
        private boolean executeAndSpecialize(Object left, Object right) {
            // An AOT-primed state is cleared first, so afterwards the node keeps only the cases
            // that real values reach.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state = state_0_;
            if (left instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue = (LLVM80BitFloat) left;
                if (right instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue = (LLVM80BitFloat) right;
                    // Example: a node already at 0b0100 from doubles that now sees an
                    // LLVM80BitFloat pair moves to 0b0110. From then on, the frame-based entries
                    // use the generic path.
                    state_0_ = state = state | 0b10 /* add-active ule(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ule(leftValue, rightValue);
                }
            }
            if (left instanceof Double) {
                double leftValue = (double) left;
                if (right instanceof Double) {
                    double rightValue = (double) right;
                    // After this, a node that has only ever seen doubles has state 0b0100, and its
                    // frame-based entries then take the typed double path.
                    state_0_ = state = state | 0b100 /* add-active ule(double, double) */;
                    return ule(leftValue, rightValue);
                }
            }
            if (left instanceof Float) {
                float leftValue = (float) left;
                if (right instanceof Float) {
                    float rightValue = (float) right;
                    state_0_ = state = state | 0b1000 /* add-active ule(float, float) */;
                    return ule(leftValue, rightValue);
                }
            }
            // Pairs of mixed or unsupported types, such as a Double with a Float or an Integer
            // with anything, end here. Both child nodes and both values are reported in the
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, left, right);
        }

        /**
         * Derives the cost from the three type bits only, ignoring the AOT marker.
         */
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so a result of zero means exactly one bit
                // is set. Example: 0b0100 & 0b0011 = 0 gives monomorphic, while 0b0110 & 0b0101 =
                // 0b0100 gives polymorphic. An AOT-primed node, with type bits 0b1110, also
                // reports polymorphic.
                if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can still be adopted into a tree must be prepared while its AST lock is
            // held by the current thread.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            // Already prepared, so a repeated call leaves the state unchanged.
            if ((state & 0b1) != 0) {
                return;
            }
            // Turns on all three type bits plus the AOT marker, giving 0b1111. Compiled code can
            // then handle any supported pair without respecializing.
            this.state_0_ = state = state | 0b1111;
        }

        /**
         * Resets every bit to zero, but only when the AOT marker is set. Otherwise the
         * specializations learned from real values are kept.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the node with leftChild stored as child0_ and rightChild as child1_, starting
         * from state 0 with no case active.
         */
        public static LLVMCompareNode.LLVMUnorderedLeNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new LLVMUnorderedLeNodeGen(leftChild, rightChild);
        }

    }
}
