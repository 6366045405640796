/*
 * Builds and runs a self-specializing node that compares two operands from child nodes using the
 * olt overloads for LLVM80BitFloat, double or float values. One bit set in state records which
 * operand types have been seen. The execute entry points read that set to pick a typed or generic
 * path. Any value pair that no active case accepts goes to executeAndSpecialize, which adds a bit
 * and computes the result. prepareForAOT can switch every case on in advance; the first
 * interpreted execution after that clears the state and relearns it from real values, and getCost
 * reports how many type cases are active.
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

@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    @GeneratedBy(LLVMCompareNode.LLVMOrderedLtNode.class)
    public static final class LLVMOrderedLtNodeGen extends LLVMCompareNode.LLVMOrderedLtNode
                    implements GenerateAOT.Provider {

        /**
         * Bit set: 0b1 marks AOT preparation, 0b10 the LLVM80BitFloat case, 0b100 the double case
         * and 0b1000 the float case. Bits are added by executeAndSpecialize and prepareForAOT and
         * cleared all at once by resetAot. Compiled code treats the field as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Operand producers; every execute method evaluates leftChild before rightChild, and each
         * exactly once per call.
         */
        @Child private LLVMExpressionNode leftChild;
        @Child private LLVMExpressionNode rightChild;

        private LLVMOrderedLtNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        @Override
        public boolean executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state;
            // While the AOT state is in effect, interpreted calls go straight to
            // executeAndSpecialize so the all-cases state is dropped and rebuilt from the actual
            // types; compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10) != 0 /* is-active olt(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftFloat80 = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightFloat80 = (LLVM80BitFloat) rightValue;
                    return olt(leftFloat80, rightFloat80);
                }
            }
            if ((state & 0b100) != 0 /* is-active olt(double, double) */ && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return olt(leftDouble, rightDouble);
                }
            }
            if ((state & 0b1000) != 0 /* is-active olt(float, float) */ && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return olt(leftFloat, rightFloat);
                }
            }
            // No active case matched, so compiled code that relied on the current state is
            // invalidated before specializing on these values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b1010) == 0 /* only-active olt(double, double) */ && (state & 0b1110) != 0) {
                return executeGenericDouble(state, frameValue);
            } else //
            if ((state & 0b110) == 0 /* only-active olt(float, float) */ && (state & 0b1110) != 0) {
                return executeGenericFloat(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Path for a node that has only seen doubles; the children are asked for primitive
         * doubles, so no boxing happens.
         */
        private Object executeGenericDouble(int state, VirtualFrame frameValue) {
            double leftDouble;
            try {
                leftDouble = leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced something other than a double, but the right child must
                // still run once, generically, before both values go to executeAndSpecialize,
                // which adds the matching bit or throws.
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightDouble;
            try {
                rightDouble = rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already a double; it is boxed and specialized together with
                // the unexpected right value.
                return executeAndSpecialize(leftDouble, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftDouble, rightDouble);
            }
            // Dispatch chose this path only when the double bit was set, which the assertion
            // restates.
            assert (state & 0b100) != 0 /* is-active olt(double, double) */;
            return olt(leftDouble, rightDouble);
        }

        /**
         * Same scheme as executeGenericDouble, using primitive floats and the 0b1000 bit.
         */
        private Object executeGenericFloat(int state, VirtualFrame frameValue) {
            float leftFloat;
            try {
                leftFloat = leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightFloat;
            try {
                rightFloat = rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftFloat, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftFloat, rightFloat);
            }
            assert (state & 0b1000) != 0 /* is-active olt(float, float) */;
            return olt(leftFloat, rightFloat);
        }

        /**
         * Taken when several type bits or none are set. Both children return boxed values, which
         * are matched against the active cases in the same order as executeWithTarget.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object leftValue = leftChild.executeGeneric(frameValue);
            Object rightValue = rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10) != 0 /* is-active olt(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftFloat80 = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightFloat80 = (LLVM80BitFloat) rightValue;
                    return olt(leftFloat80, rightFloat80);
                }
            }
            if ((state & 0b100) != 0 /* is-active olt(double, double) */ && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return olt(leftDouble, rightDouble);
                }
            }
            if ((state & 0b1000) != 0 /* is-active olt(float, float) */ && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return olt(leftFloat, rightFloat);
                }
            }
            // Reached, for example, on the first execution with state 0, or when a new type pair
            // appears.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b1010) == 0 /* only-active olt(double, double) */ && (state & 0b1110) != 0) {
                return executeGenericBooleanDouble(state, frameValue);
            } else //
            if ((state & 0b110) == 0 /* only-active olt(float, float) */ && (state & 0b1110) != 0) {
                return executeGenericBooleanFloat(state, frameValue);
            } else {
                return executeGenericBooleanObject(state, frameValue);
            }
        }

        /**
         * Mirrors executeGenericDouble but returns the primitive olt result.
         */
        private boolean executeGenericBooleanDouble(int state, VirtualFrame frameValue) {
            double leftDouble;
            try {
                leftDouble = leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightDouble;
            try {
                rightDouble = rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftDouble, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftDouble, rightDouble);
            }
            assert (state & 0b100) != 0 /* is-active olt(double, double) */;
            return olt(leftDouble, rightDouble);
        }

        /**
         * Mirrors executeGenericFloat, returning a primitive boolean.
         */
        private boolean executeGenericBooleanFloat(int state, VirtualFrame frameValue) {
            float leftFloat;
            try {
                leftFloat = leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightFloat;
            try {
                rightFloat = rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftFloat, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftFloat, rightFloat);
            }
            assert (state & 0b1000) != 0 /* is-active olt(float, float) */;
            return olt(leftFloat, rightFloat);
        }

        /**
         * Mirrors executeGenericObject; both operands arrive boxed and are type-tested here.
         */
        private boolean executeGenericBooleanObject(int state, VirtualFrame frameValue) {
            Object leftValue = leftChild.executeGeneric(frameValue);
            Object rightValue = rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10) != 0 /* is-active olt(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftFloat80 = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightFloat80 = (LLVM80BitFloat) rightValue;
                    return olt(leftFloat80, rightFloat80);
                }
            }
            if ((state & 0b100) != 0 /* is-active olt(double, double) */ && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return olt(leftDouble, rightDouble);
                }
            }
            if ((state & 0b1000) != 0 /* is-active olt(float, float) */ && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return olt(leftFloat, rightFloat);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b1010) == 0 /* only-active olt(double, double) */ && (state & 0b1110) != 0) {
                return executeI1Double(state, frameValue);
            } else //
            if ((state & 0b110) == 0 /* only-active olt(float, float) */ && (state & 0b1110) != 0) {
                return executeI1Float(state, frameValue);
            } else {
                return executeI1Object(state, frameValue);
            }
        }

        /**
         * Double-only path for executeI1, with the same fallback to executeAndSpecialize on an
         * unexpected operand type.
         */
        private boolean executeI1Double(int state, VirtualFrame frameValue) {
            double leftDouble;
            try {
                leftDouble = leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightDouble;
            try {
                rightDouble = rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftDouble, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftDouble, rightDouble);
            }
            assert (state & 0b100) != 0 /* is-active olt(double, double) */;
            return olt(leftDouble, rightDouble);
        }

        /**
         * Float-only path for executeI1.
         */
        private boolean executeI1Float(int state, VirtualFrame frameValue) {
            float leftFloat;
            try {
                leftFloat = leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightFloat;
            try {
                rightFloat = rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftFloat, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftFloat, rightFloat);
            }
            assert (state & 0b1000) != 0 /* is-active olt(float, float) */;
            return olt(leftFloat, rightFloat);
        }

        /**
         * Object path for executeI1, used for mixed, empty or AOT states.
         */
        private boolean executeI1Object(int state, VirtualFrame frameValue) {
            Object leftValue = leftChild.executeGeneric(frameValue);
            Object rightValue = rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10) != 0 /* is-active olt(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftFloat80 = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightFloat80 = (LLVM80BitFloat) rightValue;
                    return olt(leftFloat80, rightFloat80);
                }
            }
            if ((state & 0b100) != 0 /* is-active olt(double, double) */ && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return olt(leftDouble, rightDouble);
                }
            }
            if ((state & 0b1000) != 0 /* is-active olt(float, float) */ && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return olt(leftFloat, rightFloat);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Slow path that records operand types. It checks the three cases in the same order as the
         * fast paths, ORs in the bit of the first match and computes the result directly. Bits
         * accumulate: doubles followed later by floats leave state 0b1100, which then routes
         * through the object paths. Values that fit no case, such as an Integer, raise
         * UnsupportedSpecializationException carrying both children and both values.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            // Dropping the AOT state first means only the bit added below is active afterwards.
            // For example, 0b1111 becomes 0 and then 0b100 for two doubles.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAot();
            }
            // Read after resetAot so that the cleared value, not the AOT bits, is what gets
            // extended.
            int state = this.state;
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftFloat80 = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightFloat80 = (LLVM80BitFloat) rightValue;
                    this.state = state |= 0b10 /* add-active olt(LLVM80BitFloat, LLVM80BitFloat) */;
                    return olt(leftFloat80, rightFloat80);
                }
            }
            if (leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    this.state = state |= 0b100 /* add-active olt(double, double) */;
                    return olt(leftDouble, rightDouble);
                }
            }
            if (leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    this.state = state |= 0b1000 /* add-active olt(float, float) */;
                    return olt(leftFloat, rightFloat);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{leftChild, rightChild}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state = this.state;
            // With no type bit set the node has not specialized yet; the AOT bit 0b1 is masked out
            // of every test here.
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when one type
                // bit is set. 0b100 & 0b011 = 0 gives MONOMORPHIC, and 0b1100 & 0b1011 = 0b1000
                // gives POLYMORPHIC.
                if ((state & 0b1110 & (state & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For a node that can be adopted into a tree, the caller must hold the lock returned
            // by getLock, which is cast to ReentrantLock for this check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                // Nothing needs to be done, AOT is already active.
                return;
            }
            this.state = state |= 0b1111 /* add-active AOT, olt(LLVM80BitFloat, LLVM80BitFloat), olt(double, double), olt(float, float) */;
        }

        /**
         * Clears the whole state, not just the AOT bit, so the type bits set by prepareForAOT are
         * forgotten and relearned. It does nothing when the AOT bit is unset, which leaves
         * normally learned bits intact.
         */
        private void resetAot() {
            final int state = this.state;
            if ((state & 0b1) == 0) {
                // Nothing to reset, AOT is not active.
                return;
            }
            this.state = 0;
        }

        public static LLVMCompareNode.LLVMOrderedLtNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new LLVMOrderedLtNodeGen(leftChild, rightChild);
        }

    }
}
