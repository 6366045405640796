/*
 * Builds the executable nodes that turn the value of a child expression into an LLVM vector value,
 * with one nested node class per cast kind. Seven are signed casts whose input is already one of
 * the seven vector types. The other seven are bitcasts whose input may be a boxed primitive, an
 * LLVM80BitFloat or a vector. Each node evaluates its single child fromNode_, picks the parent's
 * conversion method (doI1, doI8Vector and so on) that matches the runtime type of the result, and
 * returns what that method returns. Which input types have been seen is kept in the int state_,
 * one bit per conversion: the first time a type turns up, executeAndSpecialize sets its bit, and
 * later calls test only the bits already set. getCost reports UNINITIALIZED, MONOMORPHIC or
 * POLYMORPHIC from how many bits are set, and each node is built only through its static create
 * method, which also fixes the length that getVectorLength returns.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToDoubleVectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToFloatVectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToI16VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToI1VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToI32VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToI64VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMBitcastToI8VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToDoubleVectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToFloatVectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToI16VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToI1VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToI32VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToI64VectorNode;
import com.oracle.truffle.llvm.nodes.cast.LLVMToVectorNode.LLVMSignedCastToI8VectorNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

/**
 * Holds no state of its own and only nests the node classes, so callers reach a node as
 * LLVMToVectorNodeFactory.<kind>NodeGen.create(fromNode, vectorLength).
 */
@GeneratedBy(LLVMToVectorNode.class)
public final class LLVMToVectorNodeFactory {

    /**
     * Signed-cast node that yields an LLVMI1Vector from any of the seven vector types. The bits of
     * state_, from lowest, stand for I1, I8, I16, I32, I64, float and double vector inputs, so
     * after an I8 vector and then a double vector have arrived, state_ is 0b1000010.
     */
    @GeneratedBy(LLVMSignedCastToI1VectorNode.class)
    public static final class LLVMSignedCastToI1VectorNodeGen extends LLVMSignedCastToI1VectorNode {

        /**
         * Element count fixed at construction and handed out by getVectorLength; nothing in this
         * class checks it, so zero or a negative length reaches the parent's conversions
         * unchanged.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        /**
         * Private, so create is the only way in from outside. super() runs before both fields are
         * assigned, so any getVectorLength call made during the parent constructor would still see
         * 0.
         */
        private LLVMSignedCastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Hands the parent's conversion code the element count that was passed to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Fast path: evaluates the child, then walks the seven vector types in bit order and runs
         * the first conversion whose bit is set and whose type matches. A value of a type not yet
         * enabled, null included, falls through to the slow path. Example: with state_ 0b10 an
         * LLVMI8Vector goes straight to doI8, while an LLVMI16Vector fails every test and
         * specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every test in this call sees the same snapshot, and
            // compiled code can treat it as a constant.
            int state = state_;
            // The child runs before any type test, so its effects happen once per call on every
            // branch; the slow path gets this computed value rather than running the child again.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // The bit test comes before instanceof, so when the bit is clear, compiled code that
            // folds state can drop the whole branch without any type check.
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Reached when no enabled conversion matched. Throws away compiled code for this node
            // and continues in the interpreter, because state_ is about to change and code that
            // folded its old value would keep taking stale branches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Hands over the value already computed above, so the child is not evaluated a second
            // time.
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path: tests the value against the seven vector types in the same order as
         * executeGeneric, records the first match by OR-ing its bit into state_, and returns that
         * conversion's LLVMI1Vector. Setting a bit that is already set changes nothing, so a
         * repeat visit with a known type leaves state_ as it was.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Updates the local and the field in one step; OR keeps every earlier bit, so 0b10
                // | 0b1 gives 0b11 and both I8 and I1 vectors stay on the fast path from then on.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // No vector type matched, which covers null and every non-vector value; the exception
            // carries this node, an array holding the child, and the rejected value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Derives the cost from how many bits of state_ are set: none gives UNINITIALIZED, exactly
         * one MONOMORPHIC, more than one POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so it is zero only when exactly
                // one bit is set: 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100
                // gives POLYMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns the node typed as its parent class with state_ at 0, so its first execution
         * always goes through executeAndSpecialize.
         */
        public static LLVMSignedCastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMI8Vector. It uses the same seven vector inputs and bit
     * layout as the I1 node above, bit 0 for I1 vectors up to bit 6 for double vectors.
     */
    @GeneratedBy(LLVMSignedCastToI8VectorNode.class)
    public static final class LLVMSignedCastToI8VectorNodeGen extends LLVMSignedCastToI8VectorNode {

        /**
         * Result element count, set once by create and returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Child expression supplying the vector to cast; it is evaluated once per executeGeneric
         * call.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Activated conversions, one bit per input vector type. It only grows, and it is folded
         * into compiled code, which is why the slow path is entered through
         * transferToInterpreterAndInvalidate.
         */
        @CompilationFinal private int state_;

        /**
         * Reached only through create; assigns the length and child after super() has returned.
         */
        private LLVMSignedCastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Gives the parent's conversions the length chosen at creation.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Evaluates the child once, then dispatches on the bits already set; for example, state_
         * 0b1000 sends an LLVMI32Vector to doI32 without leaving compiled code. Anything
         * unmatched, null included, goes to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Single read of the specialization bits, so all seven tests in this call agree.
            int state = state_;
            // Runs the child before dispatch so the slow path can reuse the result instead of
            // evaluating the child twice.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Leaves compiled code and invalidates it before state_ changes, so no compiled
            // version keeps the old bit set as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the type of a not-yet-seen vector by setting its bit, then converts it. Example:
         * state_ 0b1 with an LLVMI64Vector input becomes 0b10001, and getCost then reports
         * POLYMORPHIC.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // OR keeps every earlier bit; a repeated type leaves the value unchanged.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Any value that is not one of the seven vector classes, null included, ends here with
            // the node, its child and the value attached to the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Zero bits gives UNINITIALIZED, one bit MONOMORPHIC, several POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero exactly when state_ is a power of two; e.g. 0b1000000 & 0b0111111 = 0, so a
                // node that has only seen double vectors counts as MONOMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Static entry point; the new node starts with no bits set.
         */
        public static LLVMSignedCastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMI16Vector. Its dispatch, bit layout and slow path match
     * the two signed-cast nodes above; only the conversion results differ in type.
     */
    @GeneratedBy(LLVMSignedCastToI16VectorNode.class)
    public static final class LLVMSignedCastToI16VectorNodeGen extends LLVMSignedCastToI16VectorNode {

        /**
         * Fixed element count returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Source expression, evaluated once per call.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * One bit per vector input type seen; it never shrinks, and it is compiled as a constant.
         */
        @CompilationFinal private int state_;

        /**
         * Private constructor used only by create below.
         */
        private LLVMSignedCastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Exposes the stored length to the parent class.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatches on the runtime vector type using only enabled bits, so with state_ 0b100000 a
         * float vector reaches doFloat directly while every other type triggers specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local copy of the bits for a consistent view during this call.
            int state = state_;
            // The child is always evaluated first, exactly once.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Drops back to the interpreter and invalidates compiled code because the next step
            // writes the @CompilationFinal state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Matches the value against the seven vector classes in bit order, sets the matching bit
         * and converts; the result is an LLVMI16Vector from whichever doXxx overload matched.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // State only grows: 0b100000 | 0b1 gives 0b100001, after which both float and I1
                // vectors stay on the fast path.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Raised for null and for any non-vector input, since none of the instanceof tests
            // above can match them.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Maps the number of set bits to UNINITIALIZED, MONOMORPHIC or POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit leaves nothing after clearing the lowest one; two or more leave
                // a non-zero remainder.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates a fresh, unspecialized node for the given child and length.
         */
        public static LLVMSignedCastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMI32Vector from any of the seven vector types, using the
     * same bit order as the other signed casts, from I1 at bit 0 to double at bit 6.
     */
    @GeneratedBy(LLVMSignedCastToI32VectorNode.class)
    public static final class LLVMSignedCastToI32VectorNodeGen extends LLVMSignedCastToI32VectorNode {

        /**
         * Element count of the result, fixed per node.
         */
        private final int vectorLength;
        /**
         * The cast's operand expression, run once per execution.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits for the vector input types seen so far; compiled code reads it as a constant.
         */
        @CompilationFinal private int state_;

        /**
         * Only create calls this; the fields are set after the parent constructor returns.
         */
        private LLVMSignedCastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Returns the length fixed when the node was created.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Runs the child, then takes the first branch whose bit is set and whose type matches.
         * With state_ 0b11, both I1 and I8 vectors are handled here; any other type specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of state_ keeps all tests in this call on the same bits.
            int state = state_;
            // Child evaluation happens before dispatch, exactly once.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Invalidates compiled code before the bit update so that a new input type cannot be
            // missed by code that folded the old state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path shared by every unmatched case: sets the bit of the first matching vector
         * class and returns its conversion. With state_ 0 and an LLVMI16Vector, state_ becomes
         * 0b100.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Bitwise OR, so no earlier specialization is lost.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Every input that is not a vector of the seven handled classes, and null, ends in
            // this exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Cost follows from the bit count of state_.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Power-of-two test on the bits: 0b1000 & 0b0111 = 0 gives MONOMORPHIC for a node
                // that has only ever seen I32 vectors.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns an unspecialized node; the first call will set its first bit.
         */
        public static LLVMSignedCastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMI64Vector; its inputs and bit layout match the other
     * signed casts.
     */
    @GeneratedBy(LLVMSignedCastToI64VectorNode.class)
    public static final class LLVMSignedCastToI64VectorNodeGen extends LLVMSignedCastToI64VectorNode {

        /**
         * Element count for the result, set once.
         */
        private final int vectorLength;
        /**
         * Child whose vector value is converted; it is run once per call.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Monotonic set of specialization bits, treated as a compile-time constant.
         */
        @CompilationFinal private int state_;

        /**
         * Private; create supplies both arguments.
         */
        private LLVMSignedCastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Provides the parent with the length given to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Runs the child and picks the enabled conversion for its type. For example, state_
         * 0b10000 handles LLVMI64Vector inputs here; anything else falls to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the bits for this call.
            int state = state_;
            // Evaluated once, before any type test.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // The state write that follows would otherwise leave compiled code relying on a stale
            // constant, so compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Sets the matching bit and converts. Example: state_ 0b10000 plus an LLVMI8Vector input
         * yields 0b10010, so both I64 and I8 vectors are accepted on the fast path afterwards.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Adds the I1 bit while keeping the others.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Non-vector values and null cannot match any instanceof above and end here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * UNINITIALIZED with no bits, MONOMORPHIC with one, POLYMORPHIC with more.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero only for a single set bit, since clearing the lowest bit of a power of two
                // leaves nothing.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Static factory returning a node with no bits set.
         */
        public static LLVMSignedCastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMFloatVector from any of the seven vector types, with I1
     * vectors at bit 0 up to double vectors at bit 6.
     */
    @GeneratedBy(LLVMSignedCastToFloatVectorNode.class)
    public static final class LLVMSignedCastToFloatVectorNodeGen extends LLVMSignedCastToFloatVectorNode {

        /**
         * Fixed element count, exposed through getVectorLength.
         */
        private final int vectorLength;
        /**
         * The expression producing the vector to convert.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Specialization bits; they only grow and are folded by the compiler.
         */
        @CompilationFinal private int state_;

        /**
         * Stores the length and child after super(); reached only through create.
         */
        private LLVMSignedCastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Hands the stored length to the parent's conversion code.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Runs the child once and dispatches on enabled bits; with state_ 0b100000 an
         * LLVMFloatVector goes straight to doFloat, and with 0b1000000 a double vector goes to
         * doDouble.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Bits read once so the tests agree within the call.
            int state = state_;
            // The child runs before dispatch, and its value is reused on the slow path.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Compiled code is discarded before specializing, because it may have folded the old
            // value of state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Finds the first matching vector class, adds its bit and converts. For example, a
         * first-ever LLVMI32Vector sets state_ to 0b1000, which getCost reports as MONOMORPHIC.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // OR keeps all earlier bits.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Raised for null and for inputs of any class other than the seven vector types.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Counts set bits to choose the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) removes the lowest bit; if nothing remains, exactly one
                // conversion is active.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a new node with state_ 0.
         */
        public static LLVMSignedCastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToFloatVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Signed-cast node that yields an LLVMDoubleVector, with the same seven vector inputs and bit
     * order as the other signed casts.
     */
    @GeneratedBy(LLVMSignedCastToDoubleVectorNode.class)
    public static final class LLVMSignedCastToDoubleVectorNodeGen extends LLVMSignedCastToDoubleVectorNode {

        /**
         * Number of elements in the result, set at construction.
         */
        private final int vectorLength;
        /**
         * Source of the value being cast.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits of the vector types seen; compiled as a constant and only ever widened.
         */
        @CompilationFinal private int state_;

        /**
         * Private; only create calls it.
         */
        private LLVMSignedCastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Returns the length supplied to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Evaluates the child and routes it to the first enabled matching conversion; unmatched
         * values, null included, go to the slow path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Single read of the bits for this call.
            int state = state_;
            // Child evaluation comes first, exactly once per call.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Leaves compiled code before the @CompilationFinal state_ is written, so the change
            // is seen on the next compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the input type's bit and converts. Example: after I1 and then I16 vectors,
         * state_ is 0b101 and the node is POLYMORPHIC.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Bitwise OR never clears an earlier specialization.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            // Every value that is not one of the seven vector classes is rejected here along with
            // the node and its child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Bit count decides the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit is a power of two, so this expression is zero and the node is
                // MONOMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory returning an unspecialized double-vector cast node.
         */
        public static LLVMSignedCastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMSignedCastToDoubleVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMI1Vector from fourteen input types, given bits 0 to 13 in
     * this order: Boolean, Byte, Short, Integer, Long, Float, Double, LLVM80BitFloat, then I1, I8,
     * I16, I32, I64 and double vectors. The first seven also have unboxed routes that call the
     * child's typed execute methods.
     */
    @GeneratedBy(LLVMBitcastToI1VectorNode.class)
    public static final class LLVMBitcastToI1VectorNodeGen extends LLVMBitcastToI1VectorNode {

        /**
         * Element count fixed at construction and returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand expression; depending on state_, it is run through executeI1 to executeDouble or
         * through executeGeneric, once per call.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Fourteen-bit set of activated conversions. It only grows, and because it is compiled as
         * a constant, the route chosen in executeGeneric is fixed until it changes.
         */
        @CompilationFinal private int state_;

        /**
         * Private; create is the way to build this node.
         */
        private LLVMBitcastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Supplies the parent's conversion code with the length given to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Chooses a route from state_. Each test masks out one of the low seven bits, so (state &
         * mask) == 0 && state != 0 holds only when that one bit is all of state_. For example,
         * state_ == 0b10 passes only the second test and runs executeGeneric_byte1. Every other
         * state, including 0 and any mix of bits, takes the generic route.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Mask 0b11111111111110 covers bits 1 to 13, every bit except Boolean; without state
            // != 0, an unspecialized node with state 0 would also pass.
            if ((state & 0b11111111111110) == 0 && state != 0) {
                return executeGeneric_boolean0(frameValue, state);
            }
            if ((state & 0b11111111111101) == 0 && state != 0) {
                return executeGeneric_byte1(frameValue, state);
            }
            if ((state & 0b11111111111011) == 0 && state != 0) {
                return executeGeneric_short2(frameValue, state);
            }
            if ((state & 0b11111111110111) == 0 && state != 0) {
                return executeGeneric_int3(frameValue, state);
            }
            if ((state & 0b11111111101111) == 0 && state != 0) {
                return executeGeneric_long4(frameValue, state);
            }
            if ((state & 0b11111111011111) == 0 && state != 0) {
                return executeGeneric_float5(frameValue, state);
            }
            if ((state & 0b11111110111111) == 0 && state != 0) {
                return executeGeneric_double6(frameValue, state);
            }
            // Taken when state_ is 0, has two or more bits set, or has only one of bits 7 to 13,
            // which have no unboxed route.
            return executeGeneric_generic7(frameValue, state);
        }

        /**
         * Boolean-only route: asks the child for a primitive boolean through executeI1, so no
         * Boolean object is created. If the child produces something else, executeI1 throws
         * UnexpectedResultException holding that value, which goes to executeAndSpecialize; the
         * child is not run again.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Records the unexpected value's type and converts it. The new bit means that from
                // the next call state_ no longer equals 0b1, so the generic route is used.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because this route is chosen only when state_ is exactly 0b1; the check runs
            // only with assertions enabled.
            assert (state & 0b1) != 0;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte-only route (state_ == 0b10): reads a primitive byte through executeI8 and passes it
         * to doI8; any other result type is specialized from the exception's value.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // True by construction, since executeGeneric picks this route only for state_ 0b10.
            assert (state & 0b10) != 0;
            return doI8(fromNodeValue_);
        }

        /**
         * Short-only route for state_ 0b100, using executeI16 and doI16 without boxing.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Int-only route for state_ 0b1000, using executeI32 and doI32.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doI32(fromNodeValue_);
        }

        /**
         * Long-only route for state_ 0b10000, using executeI64 and doI64.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doI64(fromNodeValue_);
        }

        /**
         * Float-only route for state_ 0b100000, using executeFloat and doFloat.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doFloat(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b1000000, using executeDouble and doDouble; an unexpected
         * result adds a second bit and moves later calls to the generic route.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route: evaluates the child as an Object and tests the fourteen types in bit
         * order against the enabled bits, unboxing primitives before each call. Example: with
         * state_ 0b100000001, a Boolean goes to doI1 and an LLVMI1Vector to doI1Vector; a Byte
         * goes to the slow path.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Boolean) {
                // The instanceof test above makes this unboxing cast safe, and doI1 receives a
                // primitive.
                boolean fromNodeValue__ = (boolean) ((boolean) fromNodeValue_);
                return doI1(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) ((byte) fromNodeValue_);
                return doI8(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) ((short) fromNodeValue_);
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) ((int) fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doI64(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) ((float) fromNodeValue_);
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            // Bit 7: an LLVM80BitFloat value is passed as an object to do80BitFloat.
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            // From bit 8 on, the inputs are vectors, passed to the doXxxVector overloads.
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b100000000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // No enabled type matched, so compiled code is invalidated before state_ gains a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path for all routes: matches the value against the fourteen types in bit order, ORs
         * the matched bit into state_ and converts. Example: state_ is 0b10 and a Short comes back
         * through the executeI8 exception; state_ becomes 0b110, no single-bit route applies any
         * more, and later calls use executeGeneric_generic7.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Boolean) {
                // Unboxes the Boolean for the primitive doI1 overload; the instanceof test
                // guarantees the cast succeeds.
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                // OR keeps earlier bits; going from 0 to 0b1 makes the next call take
                // executeGeneric_boolean0.
                state_ = state = state | 0b1;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                state_ = state = state | 0b10;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                state_ = state = state | 0b100;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_ = state = state | 0b100000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                // An 80-bit float sets bit 7, which has no unboxed route, so even alone it keeps
                // the node on the generic route.
                state_ = state = state | 0b10000000;
                return do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b1000000000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b10000000000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b100000000000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b1000000000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b10000000000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Reached for null and for any type not among the fourteen tested above; the exception
            // carries the node, its child and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * One set bit counts as MONOMORPHIC even when, as for bits 7 to 13, the node still runs
         * the generic route.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only for a single bit: 0b100000000 gives
                // MONOMORPHIC, while 0b100000001 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a node with state_ 0, so the first call always goes through the generic route
         * into executeAndSpecialize.
         */
        public static LLVMBitcastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMI8Vector from thirteen input types, bits 0 to 12: Byte,
     * Short, Integer, Long, Float, Double, LLVM80BitFloat, then I1, I8, I16, I32, I64 and double
     * vectors. Unlike the I1 bitcast, it has no Boolean input.
     */
    @GeneratedBy(LLVMBitcastToI8VectorNode.class)
    public static final class LLVMBitcastToI8VectorNodeGen extends LLVMBitcastToI8VectorNode {

        /**
         * Element count set at construction.
         */
        private final int vectorLength;
        /**
         * Operand expression, run through a typed execute method or executeGeneric depending on
         * state_.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Thirteen-bit set of activated conversions; it is only ever widened.
         */
        @CompilationFinal private int state_;

        /**
         * Only reachable through create.
         */
        private LLVMBitcastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Returns the length passed to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Same route selection as the I1 bitcast with a 13-bit mask: state_ exactly 0b1 picks the
         * byte route, 0b100000 the double route, and anything else, including 0, picks
         * executeGeneric_generic6.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0b1111111111110 masks bits 1 to 12, so only a state of exactly 0b1 passes together
            // with state != 0.
            if ((state & 0b1111111111110) == 0 && state != 0) {
                return executeGeneric_byte0(frameValue, state);
            }
            if ((state & 0b1111111111101) == 0 && state != 0) {
                return executeGeneric_short1(frameValue, state);
            }
            if ((state & 0b1111111111011) == 0 && state != 0) {
                return executeGeneric_int2(frameValue, state);
            }
            if ((state & 0b1111111110111) == 0 && state != 0) {
                return executeGeneric_long3(frameValue, state);
            }
            if ((state & 0b1111111101111) == 0 && state != 0) {
                return executeGeneric_float4(frameValue, state);
            }
            if ((state & 0b1111111011111) == 0 && state != 0) {
                return executeGeneric_double5(frameValue, state);
            }
            // Used for state 0, for mixed states, and for any single bit from 6 upward.
            return executeGeneric_generic6(frameValue, state);
        }

        /**
         * Byte-only route: executeI8 avoids boxing, and an unexpected result type is handed
         * straight to executeAndSpecialize.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Guaranteed because executeGeneric picks this route only when state_ is 0b1.
            assert (state & 0b1) != 0;
            return doI8(fromNodeValue_);
        }

        /**
         * Short-only route for state_ 0b10, through executeI16 and doI16.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Int-only route for state_ 0b100, through executeI32 and doI32.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI32(fromNodeValue_);
        }

        /**
         * Long-only route for state_ 0b1000, through executeI64 and doI64.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doI64(fromNodeValue_);
        }

        /**
         * Float-only route for state_ 0b10000, through executeFloat and doFloat.
         */
        private Object executeGeneric_float4(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doFloat(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b100000, through executeDouble and doDouble.
         */
        private Object executeGeneric_double5(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route: one executeGeneric call on the child, then bit-ordered tests over the
         * thirteen types. With state_ 0b1000001, a Byte reaches doI8 and an LLVM80BitFloat reaches
         * do80BitFloat.
         */
        private Object executeGeneric_generic6(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Byte) {
                // Unboxing cast, made safe by the Byte check before it.
                byte fromNodeValue__ = (byte) ((byte) fromNodeValue_);
                return doI8(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) ((short) fromNodeValue_);
                return doI16(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) ((int) fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doI64(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) ((float) fromNodeValue_);
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b100000000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // An unseen type arrived, so compiled code is invalidated before the bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Adds the bit of the first matching type and converts. Example: state_ 0 and an Integer
         * input give 0b100, so the next call takes executeGeneric_int2 and reads the child with
         * executeI32.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                // OR preserves every earlier bit.
                state_ = state = state | 0b1;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                state_ = state = state | 0b10;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_ = state = state | 0b100;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_ = state = state | 0b10000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b100000;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                // Bit 6 for 80-bit floats has no typed route, so this conversion always runs
                // through the generic route.
                state_ = state = state | 0b1000000;
                return do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b1000000000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b10000000000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b100000000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Null and any type outside the thirteen, a Boolean included, end here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Cost from the number of set bits.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero only for a single bit, e.g. 0b1 & 0b0 = 0 for a byte-only node.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a new node with no bits set.
         */
        public static LLVMBitcastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMI16Vector from twelve input types, bits 0 to 11: Short,
     * Integer, Long, Float, Double, LLVM80BitFloat, then I1, I8, I16, I32, I64 and double vectors.
     */
    @GeneratedBy(LLVMBitcastToI16VectorNode.class)
    public static final class LLVMBitcastToI16VectorNodeGen extends LLVMBitcastToI16VectorNode {

        /**
         * Result element count, fixed per node.
         */
        private final int vectorLength;
        /**
         * Operand expression; its execute method is chosen by state_.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Twelve-bit specialization set; bits are only added.
         */
        @CompilationFinal private int state_;

        /**
         * Private; used by create.
         */
        private LLVMBitcastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Exposes the length to the parent.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * A 12-bit mask per unboxed type selects a typed route when state_ is exactly that one
         * bit, e.g. 0b1000 runs executeGeneric_float3; otherwise executeGeneric_generic5 runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Masks bits 1 to 11, so only a state of exactly 0b1 takes the short route.
            if ((state & 0b111111111110) == 0 && state != 0) {
                return executeGeneric_short0(frameValue, state);
            }
            if ((state & 0b111111111101) == 0 && state != 0) {
                return executeGeneric_int1(frameValue, state);
            }
            if ((state & 0b111111111011) == 0 && state != 0) {
                return executeGeneric_long2(frameValue, state);
            }
            if ((state & 0b111111110111) == 0 && state != 0) {
                return executeGeneric_float3(frameValue, state);
            }
            if ((state & 0b111111101111) == 0 && state != 0) {
                return executeGeneric_double4(frameValue, state);
            }
            // Covers state 0, mixed bits, and single bits 5 to 11.
            return executeGeneric_generic5(frameValue, state);
        }

        /**
         * Short-only route through executeI16; an unexpected result is specialized from the
         * exception's value without running the child again.
         */
        private Object executeGeneric_short0(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because the route requires state_ == 0b1.
            assert (state & 0b1) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Int-only route for state_ 0b10.
         */
        private Object executeGeneric_int1(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doI32(fromNodeValue_);
        }

        /**
         * Long-only route for state_ 0b100.
         */
        private Object executeGeneric_long2(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI64(fromNodeValue_);
        }

        /**
         * Float-only route for state_ 0b1000.
         */
        private Object executeGeneric_float3(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doFloat(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b10000.
         */
        private Object executeGeneric_double4(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route: evaluates the child as an Object and tests the twelve types in bit order;
         * with state_ 0b101, Short and Long inputs convert here, and any other type specializes.
         */
        private Object executeGeneric_generic5(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Short) {
                // Unboxes the Short checked on the previous line.
                short fromNodeValue__ = (short) ((short) fromNodeValue_);
                return doI16(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) ((int) fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doI64(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) ((float) fromNodeValue_);
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b100000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Compiled code is invalidated because state_ is about to gain a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path: sets the first matching type's bit and converts. Example: state_ 0b1 and an
         * LLVMI32Vector give 0b1000000001, so the node leaves the short route for the generic
         * route.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                // OR never drops an earlier bit.
                state_ = state = state | 0b1;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                state_ = state = state | 0b10;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_ = state = state | 0b100;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_ = state = state | 0b1000;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b10000;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                state_ = state = state | 0b100000;
                return do80BitFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b1000000000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b100000000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Null, Boolean, Byte and every other unlisted type end in this exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Maps the bit count to a cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A power-of-two state, one bit, gives MONOMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns an unspecialized node.
         */
        public static LLVMBitcastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMI32Vector from ten input types, bits 0 to 9: Integer, Float,
     * Long, Double, then I1, I8, I16, I32, I64 and double vectors. Float comes before Long here,
     * so bit 1 is Float and bit 2 is Long.
     */
    @GeneratedBy(LLVMBitcastToI32VectorNode.class)
    public static final class LLVMBitcastToI32VectorNodeGen extends LLVMBitcastToI32VectorNode {

        /**
         * Fixed element count.
         */
        private final int vectorLength;
        /**
         * Operand expression.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Ten-bit set of activated conversions; it only grows.
         */
        @CompilationFinal private int state_;

        /**
         * Private; create is the entry point.
         */
        private LLVMBitcastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Returns the length given to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Four typed routes selected with 10-bit masks: state_ exactly 0b1, 0b10, 0b100 or 0b1000
         * picks the int, float, long or double route; all other states use
         * executeGeneric_generic4.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0b1111111110 masks bits 1 to 9, leaving only state 0b1 for the int route.
            if ((state & 0b1111111110) == 0 && state != 0) {
                return executeGeneric_int0(frameValue, state);
            }
            if ((state & 0b1111111101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            }
            if ((state & 0b1111111011) == 0 && state != 0) {
                return executeGeneric_long2(frameValue, state);
            }
            if ((state & 0b1111110111) == 0 && state != 0) {
                return executeGeneric_double3(frameValue, state);
            }
            // Used for state 0, mixed bits and any single vector bit.
            return executeGeneric_generic4(frameValue, state);
        }

        /**
         * Int-only route: executeI32 yields a primitive int for doI32, and a different result type
         * is specialized from the exception.
         */
        private Object executeGeneric_int0(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Follows from the route requiring state_ == 0b1.
            assert (state & 0b1) != 0;
            return doI32(fromNodeValue_);
        }

        /**
         * Float-only route for state_ 0b10, via executeFloat and doFloat.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doFloat(fromNodeValue_);
        }

        /**
         * Long-only route for state_ 0b100, via executeI64 and doI64.
         */
        private Object executeGeneric_long2(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI64(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b1000, via executeDouble and doDouble.
         */
        private Object executeGeneric_double3(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route over the ten types in bit order; with state_ 0b10000001 both Integer and
         * LLVMI32Vector inputs convert without specializing.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Integer) {
                // Unboxes the Integer verified just above.
                int fromNodeValue__ = (int) ((int) fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) ((float) fromNodeValue_);
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doI64(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Invalidates compiled code before a new bit is recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Sets the first matching type's bit and converts. Example: state_ 0 and a Long input give
         * 0b100, so the next call reads the child with executeI64.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                // OR keeps all earlier bits.
                state_ = state = state | 0b1;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_ = state = state | 0b10;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state_ = state = state | 0b100;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b1000;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b1000000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Rejects null and every type not among the ten above, such as Byte, Short or
            // LLVM80BitFloat.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Bit count decides the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One bit set means MONOMORPHIC, e.g. 0b100 & 0b011 = 0.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a node whose first call will specialize.
         */
        public static LLVMBitcastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMI64Vector from eight input types, bits 0 to 7: Long, Double,
     * then I1, I8, I16, I32, I64 and double vectors.
     */
    @GeneratedBy(LLVMBitcastToI64VectorNode.class)
    public static final class LLVMBitcastToI64VectorNodeGen extends LLVMBitcastToI64VectorNode {

        /**
         * Element count of the result.
         */
        private final int vectorLength;
        /**
         * Operand expression.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Eight-bit specialization set; bits are only added.
         */
        @CompilationFinal private int state_;

        /**
         * Private; reached through create.
         */
        private LLVMBitcastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Hands the stored length to the parent.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Only Long and Double have typed routes: state_ exactly 0b1 or 0b10 picks them, and
         * everything else uses executeGeneric_generic2.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0b11111110 masks bits 1 to 7, so only state 0b1 passes.
            if ((state & 0b11111110) == 0 && state != 0) {
                return executeGeneric_long0(frameValue, state);
            }
            if ((state & 0b11111101) == 0 && state != 0) {
                return executeGeneric_double1(frameValue, state);
            }
            // Used for state 0, mixed states and any single vector bit.
            return executeGeneric_generic2(frameValue, state);
        }

        /**
         * Long-only route through executeI64; an unexpected value goes to executeAndSpecialize.
         */
        private Object executeGeneric_long0(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // True because the route requires state_ == 0b1.
            assert (state & 0b1) != 0;
            return doI64(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b10, through executeDouble.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route over the eight types in bit order; with state_ 0b11 both Long and Double
         * inputs convert here after unboxing.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Long) {
                // Unboxes the Long checked on the line above.
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doI64(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Invalidates compiled code before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Sets the matching bit and converts. Example: state_ 0b1 and a Double give 0b11, so both
         * typed routes stop applying and later calls use the generic route.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                // OR preserves earlier bits.
                state_ = state = state | 0b1;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b10;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Null and types outside the eight listed, such as Integer or Float, end here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Derives cost from the number of set bits.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero only when one bit is set.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a fresh node with no bits set.
         */
        public static LLVMBitcastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMFloatVector from nine input types, bits 0 to 8: Integer
     * (converted by doInt), Float, then I1, I8, I16 and I32 vectors, float vectors, I64 and double
     * vectors. Float vectors sit between the I32 and I64 vector bits.
     */
    @GeneratedBy(LLVMBitcastToFloatVectorNode.class)
    public static final class LLVMBitcastToFloatVectorNodeGen extends LLVMBitcastToFloatVectorNode {

        /**
         * Element count fixed at construction.
         */
        private final int vectorLength;
        /**
         * Operand expression.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Nine-bit set of activated conversions.
         */
        @CompilationFinal private int state_;

        /**
         * Private; used only by create.
         */
        private LLVMBitcastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Returns the length given to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Two typed routes: state_ exactly 0b1 reads an int, 0b10 reads a float; all other states
         * use executeGeneric_generic2.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0b111111110 masks bits 1 to 8, so only state 0b1 passes.
            if ((state & 0b111111110) == 0 && state != 0) {
                return executeGeneric_int0(frameValue, state);
            }
            if ((state & 0b111111101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            }
            // Used for state 0, mixed states and any single vector bit.
            return executeGeneric_generic2(frameValue, state);
        }

        /**
         * Int-only route: executeI32 yields a primitive that goes to doInt; an unexpected result
         * is specialized from the exception.
         */
        private Object executeGeneric_int0(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Follows from the route requiring state_ == 0b1.
            assert (state & 0b1) != 0;
            return doInt(fromNodeValue_);
        }

        /**
         * Float-only route for state_ 0b10.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic route over the nine types in bit order; with state_ 0b1000010, Float and
         * LLVMFloatVector inputs convert here.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Integer) {
                // Unboxes the Integer checked above and passes it to doInt.
                int fromNodeValue__ = (int) ((int) fromNodeValue_);
                return doInt(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) ((float) fromNodeValue_);
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Compiled code is invalidated before the bit update.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Adds the first matching type's bit and converts. Example: state_ 0 and an
         * LLVMFloatVector give 0b1000000, a single bit with no typed route, so the generic route
         * is still taken.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                // OR keeps earlier bits.
                state_ = state = state | 0b1;
                return doInt(fromNodeValue_);
            }
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state_ = state = state | 0b10;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doFloatVector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Rejects null and any type outside the nine listed, for example Long or Double.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Cost from the bit count.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Power-of-two state means one active conversion.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a new, unspecialized float-vector bitcast node.
         */
        public static LLVMBitcastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToFloatVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Bitcast node that yields an LLVMDoubleVector from nine input types, bits 0 to 8: Long
     * (converted by doLong), Double, then I1, I8, I16 and I32 vectors, float vectors, I64 and
     * double vectors.
     */
    @GeneratedBy(LLVMBitcastToDoubleVectorNode.class)
    public static final class LLVMBitcastToDoubleVectorNodeGen extends LLVMBitcastToDoubleVectorNode {

        /**
         * Result element count.
         */
        private final int vectorLength;
        /**
         * Operand expression.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Nine-bit specialization set; it only grows.
         */
        @CompilationFinal private int state_;

        /**
         * Private; create is the entry point.
         */
        private LLVMBitcastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        /**
         * Exposes the stored length.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Two typed routes: state_ exactly 0b1 reads a long, 0b10 reads a double; all other states
         * use executeGeneric_generic2.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // 0b111111110 masks bits 1 to 8, leaving only state 0b1 for the long route.
            if ((state & 0b111111110) == 0 && state != 0) {
                return executeGeneric_long0(frameValue, state);
            }
            if ((state & 0b111111101) == 0 && state != 0) {
                return executeGeneric_double1(frameValue, state);
            }
            // Used for state 0, mixed states and any single vector bit.
            return executeGeneric_generic2(frameValue, state);
        }

        /**
         * Long-only route: executeI64 gives a primitive for doLong; an unexpected result goes to
         * executeAndSpecialize.
         */
        private Object executeGeneric_long0(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because the route requires state_ == 0b1.
            assert (state & 0b1) != 0;
            return doLong(fromNodeValue_);
        }

        /**
         * Double-only route for state_ 0b10, through executeDouble.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic route over the nine types in bit order; with state_ 0b100000001, Long and
         * LLVMDoubleVector inputs convert here.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && fromNodeValue_ instanceof Long) {
                // Unboxes the Long checked above for doLong.
                long fromNodeValue__ = (long) ((long) fromNodeValue_);
                return doLong(fromNodeValue__);
            }
            if ((state & 0b10) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) ((double) fromNodeValue_);
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Invalidates compiled code before state_ gains a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the first matching type's bit and converts. Example: state_ 0b10 and an
         * LLVMI8Vector give 0b1010, and getCost then reports POLYMORPHIC.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                // OR keeps every earlier bit.
                state_ = state = state | 0b1;
                return doLong(fromNodeValue_);
            }
            if (fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                state_ = state = state | 0b10;
                return doDouble(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state = state | 0b100;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state = state | 0b1000;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state = state | 0b10000;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state = state | 0b100000;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_ = state = state | 0b1000000;
                return doFloatVector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_ = state = state | 0b10000000;
                return doI64Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state_ = state = state | 0b100000000;
                return doDoubleVector(fromNodeValue_);
            }
            // Null and types outside the nine listed, such as Integer or Float, end in this
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        /**
         * Bit count decides the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero exactly when one bit is set.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a double-vector bitcast node with state_ 0.
         */
        public static LLVMBitcastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMBitcastToDoubleVectorNodeGen(fromNode, vectorLength);
        }

    }
}
