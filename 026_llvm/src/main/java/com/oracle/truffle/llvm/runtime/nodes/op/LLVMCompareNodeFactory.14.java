/*
 * Builds and runs a self-specializing node that applies oeq to two operands. The operands are
 * LLVM80BitFloat, double or float values produced by two child expressions. All execute entry
 * points read state_0_ once and pick a path from it. A type-specialized path is used when only the
 * double or only the float bit is set; otherwise a generic path checks each active bit against the
 * runtime types. A value that no active bit covers goes to executeAndSpecialize, which sets the
 * matching bit and computes the result. prepareForAOT sets every bit ahead of time, and the first
 * interpreted execution after it clears them again.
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
 * Generated factory for the comparison nodes of {@link LLVMCompareNode}.
 *
 * State bits of the ordered equal node: bit 0 marks the node as prepared for AOT, bits 1 to 3
 * mark the active oeq specializations for LLVM80BitFloat, double and float operands.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node class with two child expressions and one int of specialization state; instances are
     * made only through create, because the constructor is private.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedEqNode.class)
    public static final class LLVMOrderedEqNodeGen extends LLVMCompareNode.LLVMOrderedEqNode implements GenerateAOT.Provider {
    
        /**
         * Left operand; evaluated before child1_ on every path, including the fallback paths.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
    
        /**
         * Treated as a constant by compiled code, so every path that changes it first calls
         * transferToInterpreterAndInvalidate, except executeAndSpecialize's own callers on the
         * unexpected-result paths.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
    
        /**
         * Children are stored as given; the state starts at 0, so getCost reports UNINITIALIZED
         * until the first execution.
         */
        private LLVMOrderedEqNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.child0_ = leftChild;
            this.child1_ = rightChild;
        }
    
        /**
         * Entry for operands that were already evaluated, so neither child runs here; the checks
         * are the same as in the generic paths, in the order LLVM80BitFloat, double, float.
         */
        @Override
        public boolean executeWithTarget(Object leftInterpreted, Object rightInterpreted) {
            // The state is read once into a local so that every check in this call sees the same
            // bits.
            int state = this.state_0_;
            // While the node is prepared for AOT, every interpreted call goes to
            // executeAndSpecialize, which clears the AOT bits and keeps only the specialization
            // that matches these operands.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftInterpreted, rightInterpreted);
            }
            // Both operands must have the same type; a left Double with a right Float fails every
            // check and falls through to specialization.
            if ((state & 0b10) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && leftInterpreted instanceof com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat) {
                LLVM80BitFloat left = (LLVM80BitFloat) leftInterpreted;
                if (rightInterpreted instanceof com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat) {
                    LLVM80BitFloat right = (LLVM80BitFloat) rightInterpreted;
                    return oeq(left, right);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(double, double) */ && leftInterpreted instanceof Double) {
                double left = (double) leftInterpreted;
                if (rightInterpreted instanceof Double) {
                    double right = (double) rightInterpreted;
                    return oeq(left, right);
                }
            }
            if ((state & 0b1000) != 0 /* is-active oeq(float, float) */ && leftInterpreted instanceof Float) {
                float left = (float) leftInterpreted;
                if (rightInterpreted instanceof Float) {
                    float right = (float) rightInterpreted;
                    return oeq(left, right);
                }
            }
            // No active specialization matched, so compiled code that assumed the current state is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftInterpreted, rightInterpreted);
        }
    
        /**
         * Chooses one of three paths. For example, state 0b0100 gives 0b0100 & 0b1010 = 0 and
         * 0b0100 & 0b1110 != 0, so the double path runs. State 0b1100 fails both tests and goes to
         * the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            if ((state & 0b1010) == 0 && (state & 0b1110) != 0 /* only oeq(double, double) active */) {
                return executeGeneric_double_double0(state, frameValue);
            } else if ((state & 0b110) == 0 && (state & 0b1110) != 0 /* only oeq(float, float) active */) {
                return executeGeneric_float_float1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }
    
        /**
         * Asks each child for a primitive double, which avoids boxing. If a child returns
         * something else, its value arrives through UnexpectedResultException and the node
         * respecializes.
         */
        private Object executeGeneric_double_double0(int state, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced a non-double; the right child is still evaluated
                // generically so both operands exist and the left-then-right order is kept.
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                // The left value is already a primitive double and is boxed here when passed as an
                // Object.
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // This path is chosen only when the double bit is the sole active specialization, so
            // the assertion holds unless the state changed between the read and this point.
            assert (state & 0b100) != 0 /* is-active oeq(double, double) */;
            Object result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Float counterpart of the double path: primitive float reads, the same fallback on
         * UnexpectedResultException, and the same AOT check.
         */
        private Object executeGeneric_float_float1(int state, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state & 0b1000) != 0 /* is-active oeq(float, float) */;
            Object result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Used when several specializations are active, including the AOT state 0b1111, or when
         * none is active. In the last case every check fails and the call goes straight to
         * specialization.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object leftValue_ = this.child0_.executeGeneric(frameValue);
            Object rightValue_ = this.child1_.executeGeneric(frameValue);
            // Both children have already run at this point, so respecializing does not evaluate
            // them a second time.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Each active bit is tested only with its own operand types; when the left operand
            // matches but the right does not, the next check is tried.
            if ((state & 0b10) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat left = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right = (LLVM80BitFloat) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(double, double) */ && leftValue_ instanceof Double) {
                double left = (double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double right = (double) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b1000) != 0 /* is-active oeq(float, float) */ && leftValue_ instanceof Float) {
                float left = (float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float right = (float) rightValue_;
                    return oeq(left, right);
                }
            }
            // Reached on the first execution of a fresh node (state 0) and whenever new operand
            // types appear.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }
    
        /**
         * Same dispatch as executeGeneric, but the result stays a primitive boolean instead of
         * being boxed into an Object.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = this.state_0_;
            if ((state & 0b1010) == 0 && (state & 0b1110) != 0 /* only oeq(double, double) active */) {
                return executeGenericBoolean_double_double3(state, frameValue);
            } else if ((state & 0b110) == 0 && (state & 0b1110) != 0 /* only oeq(float, float) active */) {
                return executeGenericBoolean_float_float4(state, frameValue);
            } else {
                return executeGenericBoolean_generic5(state, frameValue);
            }
        }
    
        /**
         * Same as the double path of executeGeneric, but it returns boolean; executeAndSpecialize
         * already returns boolean, so the fallbacks need no conversion.
         */
        private boolean executeGenericBoolean_double_double3(int state, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state & 0b100) != 0 /* is-active oeq(double, double) */;
            boolean result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Float variant for boolean callers, with the same fallbacks on UnexpectedResultException.
         */
        private boolean executeGenericBoolean_float_float4(int state, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state & 0b1000) != 0 /* is-active oeq(float, float) */;
            boolean result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Generic boolean path; the type checks and the invalidation before respecializing match
         * executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(int state, VirtualFrame frameValue) {
            Object leftValue_ = this.child0_.executeGeneric(frameValue);
            Object rightValue_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat left = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right = (LLVM80BitFloat) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(double, double) */ && leftValue_ instanceof Double) {
                double left = (double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double right = (double) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b1000) != 0 /* is-active oeq(float, float) */ && leftValue_ instanceof Float) {
                float left = (float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float right = (float) rightValue_;
                    return oeq(left, right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }
    
        /**
         * The I1 entry uses the same three-way dispatch on the active bits as
         * executeGenericBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state_0_;
            if ((state & 0b1010) == 0 && (state & 0b1110) != 0 /* only oeq(double, double) active */) {
                return executeI1_double_double6(state, frameValue);
            } else if ((state & 0b110) == 0 && (state & 0b1110) != 0 /* only oeq(float, float) active */) {
                return executeI1_float_float7(state, frameValue);
            } else {
                return executeI1_generic8(state, frameValue);
            }
        }
    
        /**
         * The bodies match executeGenericBoolean_double_double3, so a change to the specialization
         * logic must be made in all nine path methods.
         */
        private boolean executeI1_double_double6(int state, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state & 0b100) != 0 /* is-active oeq(double, double) */;
            boolean result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Float path for executeI1; its fallbacks and assertion match the other float paths.
         */
        private boolean executeI1_float_float7(int state, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = ex.getResult();
                Object rightValue = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue, rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = ex.getResult();
                return executeAndSpecialize(leftValue_, rightValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) /* prepared for AOT */ {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state & 0b1000) != 0 /* is-active oeq(float, float) */;
            boolean result = this.oeq(leftValue_, rightValue_);
            return result;
        }
    
        /**
         * Generic path for executeI1, covering the LLVM80BitFloat operands and the mixed or AOT
         * states.
         */
        private boolean executeI1_generic8(int state, VirtualFrame frameValue) {
            Object leftValue_ = this.child0_.executeGeneric(frameValue);
            Object rightValue_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat left = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right = (LLVM80BitFloat) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(double, double) */ && leftValue_ instanceof Double) {
                double left = (double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double right = (double) rightValue_;
                    return oeq(left, right);
                }
            }
            if ((state & 0b1000) != 0 /* is-active oeq(float, float) */ && leftValue_ instanceof Float) {
                float left = (float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float right = (float) rightValue_;
                    return oeq(left, right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }
    
        /**
         * Sets the bit for the first type pair that matches both operands and returns oeq on them.
         * Bits only accumulate: starting from 0b0100, a float pair gives 0b1100 and later calls
         * use the generic paths. Bits are cleared only when leaving the AOT state.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            // Leaving the AOT state resets state_0_ to 0, so afterwards only specializations that
            // were really used stay active.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state = this.state_0_;
            // LLVM80BitFloat is checked first, then Double, then Float; each check requires both
            // operands to have the same type.
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat left = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right = (LLVM80BitFloat) rightValue;
                    this.state_0_ = state = state | 0b10 /* add-active oeq(LLVM80BitFloat, LLVM80BitFloat) */;
                    boolean result = oeq(left, right);
                    return result;
                }
            }
            // Only Double boxes match here; the node does no numeric conversion, so a Float or an
            // integer box is not accepted on this branch.
            if (leftValue instanceof Double) {
                double left = (double) leftValue;
                if (rightValue instanceof Double) {
                    double right = (double) rightValue;
                    this.state_0_ = state = state | 0b100 /* add-active oeq(double, double) */;
                    boolean result = oeq(left, right);
                    return result;
                }
            }
            // Last accepted pair; if it fails, nothing matched and the exception below is thrown.
            if (leftValue instanceof Float) {
                float left = (float) leftValue;
                if (rightValue instanceof Float) {
                    float right = (float) rightValue;
                    this.state_0_ = state = state | 0b1000 /* add-active oeq(float, float) */;
                    boolean result = oeq(left, right);
                    return result;
                }
            }        
            // Thrown for null operands, mixed types such as a Double with a Float, and any other
            // type; the state is left unchanged, apart from the AOT reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, leftValue, rightValue);
        }
    
        /**
         * Reports the cost from the three specialization bits only, ignoring the AOT bit.
         */
        public NodeCost getCost() {
            int state = this.state_0_;
            // With no specialization bit set the node has never executed, or it executed only with
            // operands that were rejected.
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // a single active specialization means monomorphic
                return ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Activates every specialization at once, so compiled code built before any execution can
         * handle all three operand types.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree's lock, so
            // the state change does not race with other preparation.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    
            int state = this.state_0_;
            // A second call does nothing, so preparing twice is harmless.
            if ((state & 0b1) != 0 /* already prepared for AOT */) {
                return;
            }
            // Sets 0b1111: the prepared bit plus all three specialization bits, which makes every
            // execute dispatch to the generic paths.
            this.state_0_ = state = state | 0b1111 /* mark prepared for AOT and activate all oeq specializations */;
        }

        /**
         * Called only from executeAndSpecialize; it returns at once when the node was not
         * prepared.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            // All bits are cleared, including the three specializations that prepareForAOT
            // enabled, and executeAndSpecialize then sets only the bit it needs.
            this.state_0_ = 0;
        }
    
        /**
         * Public entry for building the node, taking the left and right operand expressions in
         * that order.
         */
        public static LLVMCompareNode.LLVMOrderedEqNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new LLVMOrderedEqNodeGen(leftChild, rightChild);
        }
    
    }
}
