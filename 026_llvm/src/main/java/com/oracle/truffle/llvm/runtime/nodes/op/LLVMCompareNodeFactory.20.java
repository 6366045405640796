/*
 * Evaluates a floating-point comparison over two child expressions by checking whether both
 * operands are 80-bit floats, doubles or floats and passing them to the matching inherited uge
 * overload. A bit field records which of the three operand kinds have been seen. Every execute
 * entry point reads it once and picks an unboxed or Object path; on a miss it falls into
 * executeAndSpecialize, which sets the bit for the observed kind and computes the result.
 * prepareForAOT sets every bit plus a marker bit ahead of time, and the first interpreted
 * execution after that clears them all through resetAOT, so the operand kinds actually seen
 * rebuild the state.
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

    /**
     * Concrete comparison node whose behaviour is driven entirely by stateBits; the constructor is
     * private, so create is the only way to obtain an instance.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedGeNode.class)
    public static final class LLVMUnorderedGeNodeGen extends LLVMCompareNode.LLVMUnorderedGeNode implements GenerateAOT.Provider {

        // set once the node has been prepared for AOT compilation
        private static final int STATE_0_AOT_PREPARED = 1;
        /**
         * Bits 2, 4 and 8 each mark one operand kind seen so far, and the masks used below combine
         * them: 0xe (14) is all three kinds, 0xa (10) is 80-bit plus float, and 0x6 (6) is 80-bit
         * plus double.
         */
        private static final int STATE_0_UGE_80BIT = 2;
        private static final int STATE_0_UGE_DOUBLE = 4;
        private static final int STATE_0_UGE_FLOAT = 8;

        /**
         * Left operand expression; every path that runs the children executes this one before
         * rightChild, so side effects in the children happen in that order.
         */
        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Holds the marker and specialization bits. Compiled code treats a compilation-final field
         * as a constant, which is why the fall-through paths call
         * transferToInterpreterAndInvalidate before the state can grow.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMUnorderedGeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.leftChild = child0;
            this.rightChild = child1;
        }

        /**
         * Compares operands the caller has already evaluated, so no child runs here. The enabled
         * kinds are checked in the order 80-bit, double, float, and a mixed pair such as a Double
         * with a Float matches none of them and falls through.
         */
        @Override
        public boolean executeWithTarget(Object left, Object right) {
            int stateBits = this.stateBits;
            // A prepared node has every bit set, so in the interpreter the call is routed to
            // executeAndSpecialize instead, whose resetAOT replaces the preset bits with the kinds
            // actually seen.
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(left, right);
            }
            if (((stateBits & STATE_0_UGE_80BIT) != 0) && left instanceof LLVM80BitFloat) {
                LLVM80BitFloat left80BitFloat = (LLVM80BitFloat) left;
                if (right instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right80BitFloat = (LLVM80BitFloat) right;
                    return uge(left80BitFloat, right80BitFloat);
                }
            }
            if (((stateBits & STATE_0_UGE_DOUBLE) != 0) && left instanceof Double) {
                double leftDouble = (double) left;
                if (right instanceof Double) {
                    double rightDouble = (double) right;
                    return uge(leftDouble, rightDouble);
                }
            }
            if (((stateBits & STATE_0_UGE_FLOAT) != 0) && left instanceof Float) {
                float leftFloat = (float) left;
                if (right instanceof Float) {
                    float rightFloat = (float) right;
                    return uge(leftFloat, rightFloat);
                }
            }
            // No enabled kind matched these operands, so compiled code built on the current
            // stateBits is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Chooses a path from the current bits. With stateBits 4, 4 & 0xa = 0 and 4 & 0xe = 4, so
         * the unboxed double path runs. With stateBits 6 both tests fail and the Object path runs.
         * With no bits set, 0 & 0xe = 0 also sends it to the Object path, which specializes on
         * first use.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            // only the double specialization is active
            if (((stateBits & 0xa) == 0b0) && ((stateBits & 0xe) != 0)) {
                return executeGenericDouble(stateBits, frameValue);
            } else if (((stateBits & 0x6) == 0b0) && ((stateBits & 0xe) != 0)) {
                // only the float specialization is active
                return executeGenericFloat(stateBits, frameValue);
            } else {
                return executeGenericObject(stateBits, frameValue);
            }

        }

        /**
         * Asks each child for a primitive double to avoid boxing. A child that produces something
         * else reports the value through UnexpectedResultException, and that value is handed on
         * for respecialization.
         */
        private Object executeGenericDouble(int stateBits, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still executed here, so both operands are evaluated exactly
                // once before the state is widened.
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left double already read is boxed and passed on together with whatever the
                // right child actually returned.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // The selector chooses this path only when the double bit is the sole specialization
            // bit, which this assertion restates.
            assert (stateBits & STATE_0_UGE_DOUBLE) != 0;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Float counterpart of executeGenericDouble with the same fallback order: if the left
         * child fails, the right child still runs generically, and if the right child fails, the
         * left float already read is boxed.
         */
        private Object executeGenericFloat(int stateBits, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (stateBits & STATE_0_UGE_FLOAT) != 0;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Used when two or more kinds are enabled, when none is, or when the node is AOT-prepared
         * (15 & 0xa = 10). Both children run as Objects, and the enabled kinds are tried in the
         * order 80-bit, double, float.
         */
        private Object executeGenericObject(int stateBits, VirtualFrame frameValue) {
            Object leftValue = this.leftChild.executeGeneric(frameValue);
            Object rightValue = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            // A kind is tried only when its bit is set, so operands of a kind never seen before
            // always reach executeAndSpecialize, even if they would pass the instanceof checks.
            if (((stateBits & STATE_0_UGE_80BIT) != 0) && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat left80BitFloat = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right80BitFloat = (LLVM80BitFloat) rightValue;
                    return uge(left80BitFloat, right80BitFloat);
                }
            }
            if (((stateBits & STATE_0_UGE_DOUBLE) != 0) && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return uge(leftDouble, rightDouble);
                }
            }
            if (((stateBits & STATE_0_UGE_FLOAT) != 0) && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return uge(leftFloat, rightFloat);
                }
            }
            // Reached when the recorded kinds don't cover these operands, for example a mixed pair
            // or a null operand; invalidation comes before the state change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Uses the same selection and paths as executeGeneric, but the result stays a primitive
         * boolean instead of being boxed into an Object.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            if (((stateBits & 0xa) == 0b0) && ((stateBits & 0xe) != 0)) {
                return executeGenericBooleanDouble(stateBits, frameValue);
            } else if (((stateBits & 0x6) == 0b0) && ((stateBits & 0xe) != 0)) {
                return executeGenericBooleanFloat(stateBits, frameValue);
            } else {
                return executeGenericBooleanObject(stateBits, frameValue);
            }

        }

        /**
         * Boolean-returning twin of executeGenericDouble; the result of executeAndSpecialize is
         * returned without boxing.
         */
        private boolean executeGenericBooleanDouble(int stateBits, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (stateBits & STATE_0_UGE_DOUBLE) != 0;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Boolean-returning twin of executeGenericFloat with the same fallback order for each
         * child.
         */
        private boolean executeGenericBooleanFloat(int stateBits, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (stateBits & STATE_0_UGE_FLOAT) != 0;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Boolean-returning twin of executeGenericObject; enabled kinds are again tried in the
         * order 80-bit, double, float.
         */
        private boolean executeGenericBooleanObject(int stateBits, VirtualFrame frameValue) {
            Object leftValue = this.leftChild.executeGeneric(frameValue);
            Object rightValue = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if (((stateBits & STATE_0_UGE_80BIT) != 0) && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat left80BitFloat = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right80BitFloat = (LLVM80BitFloat) rightValue;
                    return uge(left80BitFloat, right80BitFloat);
                }
            }
            if (((stateBits & STATE_0_UGE_DOUBLE) != 0) && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return uge(leftDouble, rightDouble);
                }
            }
            if (((stateBits & STATE_0_UGE_FLOAT) != 0) && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return uge(leftFloat, rightFloat);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * A further boolean entry point whose logic matches executeGenericBoolean, so a change to
         * one of the three families of paths has to be repeated in the other two.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            if (((stateBits & 0xa) == 0b0) && ((stateBits & 0xe) != 0)) {
                return executeI1Double(stateBits, frameValue);
            } else if (((stateBits & 0x6) == 0b0) && ((stateBits & 0xe) != 0)) {
                return executeI1Float(stateBits, frameValue);
            } else {
                return executeI1Object(stateBits, frameValue);
            }

        }

        /**
         * Same steps as executeGenericBooleanDouble, reached only when the double bit is the sole
         * specialization bit.
         */
        private boolean executeI1Double(int stateBits, VirtualFrame frameValue) {
            double leftValue_;
            try {
                leftValue_ = this.leftChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.rightChild.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (stateBits & STATE_0_UGE_DOUBLE) != 0;
            return uge(leftValue_, rightValue_);
        }

        private boolean executeI1Float(int stateBits, VirtualFrame frameValue) {
            float leftValue_;
            try {
                leftValue_ = this.leftChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.rightChild.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = this.rightChild.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (stateBits & STATE_0_UGE_FLOAT) != 0;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Same steps as executeGenericBooleanObject, including the interpreter redirect for an
         * AOT-prepared node.
         */
        private boolean executeI1Object(int stateBits, VirtualFrame frameValue) {
            Object leftValue = this.leftChild.executeGeneric(frameValue);
            Object rightValue = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateBits & STATE_0_AOT_PREPARED) != 0)) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if (((stateBits & STATE_0_UGE_80BIT) != 0) && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat left80BitFloat = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right80BitFloat = (LLVM80BitFloat) rightValue;
                    return uge(left80BitFloat, right80BitFloat);
                }
            }
            if (((stateBits & STATE_0_UGE_DOUBLE) != 0) && leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    return uge(leftDouble, rightDouble);
                }
            }
            if (((stateBits & STATE_0_UGE_FLOAT) != 0) && leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    return uge(leftFloat, rightFloat);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Records the kind of the given operands and computes the comparison. Kinds are checked in
         * the order 80-bit, double, float, and the first full match both ORs its bit into
         * stateBits and returns uge of the unwrapped values.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            // Clears the preset bits first. Because oldState is read after this, a prepared node
            // with state 15 that then sees two Doubles ends with state 4, not 15 | 4.
            if ((stateBits & STATE_0_AOT_PREPARED) != 0) {
                resetAOT();
            }
            int oldState = stateBits;
            // Both operands must be of the same kind; a Double paired with a Float passes none of
            // these checks.
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat left80BitFloat = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat right80BitFloat = (LLVM80BitFloat) rightValue;
                    this.stateBits = oldState | STATE_0_UGE_80BIT;
                    return uge(left80BitFloat, right80BitFloat);
                }
            }
            if (leftValue instanceof Double) {
                double leftDouble = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightDouble = (double) rightValue;
                    this.stateBits = oldState | STATE_0_UGE_DOUBLE;
                    return uge(leftDouble, rightDouble);
                }
            }
            if (leftValue instanceof Float) {
                float leftFloat = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightFloat = (float) rightValue;
                    this.stateBits = oldState | STATE_0_UGE_FLOAT;
                    return uge(leftFloat, rightFloat);
                }
            }
            // No kind matched, for example mixed kinds or a null operand, so the child nodes and
            // operand values go into the exception and stateBits keeps whatever value it had after
            // any reset.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftChild, this.rightChild}, leftValue, rightValue);
        }

        /**
         * Counts specialization bits and ignores the AOT marker. x & (x - 1) clears the lowest set
         * bit: for 4 it gives 4 & 3 = 0, which is monomorphic, and for 6 it gives 6 & 5 = 4, which
         * is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            // No kind has been recorded, as on a freshly created or just-reset node.
            if ((stateBits & 0xe) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & 0xe & ((stateBits & 0xe) - 1)) == 0) {
                // exactly one specialization is active
                return NodeCost.MONOMORPHIC;
            } else {
                // An AOT-prepared node also lands here, since 15 & 0xe = 14 has three bits set.
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Enables every kind up front, so compiled code covers all three operand pairs without
         * specializing at run time. A second call returns early because the marker bit is checked
         * first.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the lock returned by
            // getLock while the bits change.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int oldState = stateBits;
            if ((oldState & STATE_0_AOT_PREPARED) != 0) {
                return;
            }

            // Starting from 0 this yields 1 | 2 | 4 | 8 = 15.
            stateBits = oldState | STATE_0_AOT_PREPARED | STATE_0_UGE_80BIT | STATE_0_UGE_DOUBLE
                            | STATE_0_UGE_FLOAT;
        }

        /**
         * Undoes prepareForAOT by zeroing all bits, not just the marker, so only kinds observed
         * afterwards remain. It does nothing on a node that was never prepared.
         */
        private void resetAOT() {
            int oldState = stateBits;
            if ((oldState & STATE_0_AOT_PREPARED) == 0) {
                return;
            }

            stateBits = 0;
        }

        /**
         * The first child becomes the left operand and the second the right, matching the
         * evaluation order used in every execute path.
         */
        public static LLVMCompareNode.LLVMUnorderedGeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedGeNodeGen(child0, child1);
        }

    }

}
