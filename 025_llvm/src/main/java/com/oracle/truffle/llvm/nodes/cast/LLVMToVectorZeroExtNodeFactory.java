/*
 * Provides five expression nodes, one per target vector element width (1, 8, 16, 32 and 64 bits),
 * that each evaluate a child expression and pass the resulting vector to the matching do-method of
 * their superclass. Each node accepts only source vectors whose element width is no greater than
 * its target: the I1 node accepts only LLVMI1Vector, and the I64 node accepts all five kinds. A
 * per-node bitmask, state_, records which source kinds have been seen. executeGeneric takes a fast
 * path only for kinds whose bit is already set; otherwise it leaves compiled code and calls
 * executeAndSpecialize, which sets the bit and does the cast. Any other value, null included, ends
 * in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

/**
 * Holder for the five node classes; it has no state or methods of its own, and callers reach each
 * node through the nested class's static create.
 */
@GeneratedBy(LLVMToVectorZeroExtNode.class)
public final class LLVMToVectorZeroExtNodeFactory {

    /**
     * Only LLVMI1Vector input is accepted, so state_ has a single meaningful bit and every check
     * on it reduces to zero versus nonzero.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode.class)
    public static final class LLVMUnsignedCastToI1VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode {

        /**
         * Fixed at construction and returned unchanged by getVectorLength; nothing in this class
         * reads it otherwise.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        /**
         * Private; the static create below is the only way to build this node.
         */
        private LLVMUnsignedCastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read into a local once so both the bit test and the later decision use one
            // consistent snapshot of the field.
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Both conditions are needed: the bit proves the path was specialized, and instanceof
            // guards the cast. A null child result fails instanceof and falls through to the slow
            // path.
            if ((state != 0) && (fromNodeValue_ instanceof LLVMI1Vector)) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            // Must run before executeAndSpecialize writes state_, because compiled code may have
            // folded the old state_ value in as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path, entered with an unspecialized state or an unexpected value; it updates state_
         * and then computes the result exactly as the fast path would.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Ors in the bit, never clears it, so once specialized the node stays specialized.
                state_ = state |= 0b1;
                return doI1Vector(fromNodeValue_);
            }
            // Reports this node, its single child and the offending value; reached for null or any
            // non-LLVMI1Vector result.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // With only one possible bit, any nonzero state means exactly one specialization is
            // active.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Wraps the private constructor; fromNode becomes the child expression and vectorLength is
         * stored unchanged.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }

    /**
     * Accepts LLVMI1Vector (bit 0b1) and LLVMI8Vector (bit 0b10), each dispatched to its own
     * superclass method with an LLVMI8Vector result.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode.class)
    public static final class LLVMUnsignedCastToI8VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode {

        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        private LLVMUnsignedCastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Checks run in bit order; a value whose bit is not yet set skips every branch and
            // reaches the slow path, even if its kind is accepted.
            if ((((state & 0b1) != 0) && (fromNodeValue_ instanceof LLVMI1Vector))) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            // Example: after an LLVMI1Vector and then an LLVMI8Vector arrive, state_ is 0b11, and
            // both fast checks can succeed without leaving compiled code.
            if ((((state & 0b10) != 0) && (fromNodeValue_ instanceof LLVMI8Vector))) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            // Invalidation discards compiled code that assumed the old state_, so the next
            // compilation sees the added bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tests kinds in the same order as executeGeneric and sets exactly one bit per call.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state |= 0b1;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                // Example: state_ 0b1 becomes 0b11 here.
                state_ = state |= 0b10;
                return doI8Vector(fromNodeValue_);
            }
            // Raised for null or any value that is neither LLVMI1Vector nor LLVMI8Vector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting one clears the lowest set bit, so the AND is zero only when exactly
                // one bit is set. Example: state 0b10 gives 0b10 & 0b01 = 0, monomorphic; state
                // 0b11 gives 0b11 & 0b10 = 0b10, polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }

    /**
     * Adds LLVMI16Vector (bit 0b100) to the two kinds the I8 node accepts; all three produce an
     * LLVMI16Vector.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode.class)
    public static final class LLVMUnsignedCastToI16VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode {

        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        private LLVMUnsignedCastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((((state & 0b1) != 0) && (fromNodeValue_ instanceof LLVMI1Vector))) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((((state & 0b10) != 0) && (fromNodeValue_ instanceof LLVMI8Vector))) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            // Last fast check; it is reached only after the I1 and I8 checks fail for this value.
            if ((((state & 0b100) != 0) && (fromNodeValue_ instanceof LLVMI16Vector))) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Because each call sets only the bit of the arriving kind, state_ grows one bit at a
         * time, from 0 up to 0b111.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state |= 0b1;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state |= 0b10;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state |= 0b100;
                return doI16Vector(fromNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b100 gives 0b100 & 0b011 = 0, monomorphic; state 0b101 gives
                // 0b101 & 0b100 = 0b100, polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }

    /**
     * Accepts four source kinds, I1 through I32, with bits 0b1 to 0b1000; each maps to the
     * do-method named for its source width and returns an LLVMI32Vector.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode.class)
    public static final class LLVMUnsignedCastToI32VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode {

        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        private LLVMUnsignedCastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((((state & 0b1) != 0) && (fromNodeValue_ instanceof LLVMI1Vector))) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((((state & 0b10) != 0) && (fromNodeValue_ instanceof LLVMI8Vector))) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((((state & 0b100) != 0) && (fromNodeValue_ instanceof LLVMI16Vector))) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            // A 32-bit source is accepted here but by none of the narrower nodes above.
            if ((((state & 0b1000) != 0) && (fromNodeValue_ instanceof LLVMI32Vector))) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state |= 0b1;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state |= 0b10;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state |= 0b100;
                return doI16Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                // Example: a node that has seen only LLVMI8Vector has state 0b10 and becomes
                // 0b1010 after its first LLVMI32Vector.
                state_ = state |= 0b1000;
                return doI32Vector(fromNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With up to four bits set, every nonzero state other than 0b1, 0b10, 0b100 or
                // 0b1000 reports POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }

    /**
     * The widest target; it accepts every kind the other nodes accept plus LLVMI64Vector, using
     * five bits from 0b1 to 0b10000.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode.class)
    public static final class LLVMUnsignedCastToI64VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode {

        private final int vectorLength;
        @Child private LLVMExpressionNode fromNode_;
        @CompilationFinal private int state_;

        private LLVMUnsignedCastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((((state & 0b1) != 0) && (fromNodeValue_ instanceof LLVMI1Vector))) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((((state & 0b10) != 0) && (fromNodeValue_ instanceof LLVMI8Vector))) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((((state & 0b100) != 0) && (fromNodeValue_ instanceof LLVMI16Vector))) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((((state & 0b1000) != 0) && (fromNodeValue_ instanceof LLVMI32Vector))) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            // Bit 0b10000 is the highest bit used by any node in this file.
            if ((((state & 0b10000) != 0) && (fromNodeValue_ instanceof LLVMI64Vector))) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            int state = state_;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_ = state |= 0b1;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_ = state |= 0b10;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_ = state |= 0b100;
                return doI16Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_ = state |= 0b1000;
                return doI32Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                // Example: a node fed every kind in turn reaches state 0b11111, after which no
                // shown input leaves the fast path.
                state_ = state |= 0b10000;
                return doI64Vector(fromNodeValue_);
            }
            // Only null or a value of none of the five vector kinds gets here, since every LLVM
            // integer vector kind listed above is handled.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b10000 gives 0b10000 & 0b01111 = 0, monomorphic; state 0b10001
                // gives 0b10001 & 0b10000 = 0b10000, polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Like the other create methods, builds an uninitialized node with state_ 0, so the first
         * executeGeneric call always goes through executeAndSpecialize.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
}
