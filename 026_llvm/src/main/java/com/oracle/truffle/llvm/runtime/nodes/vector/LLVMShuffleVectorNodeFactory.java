/*
 * Builds the shuffle-vector nodes, one nested class per element kind: i1, i8, i16, i32, i64 with
 * pointers, float and double. Each node is made through its static create method. On every
 * execution a node evaluates its left, right and mask children in that order, then passes the
 * three values to an inherited shuffle method chosen by their runtime classes; every combination
 * requires an LLVMI32Vector mask. An int state field records which combinations have been seen:
 * bit 0b1 marks ahead-of-time preparation and the higher bits mark active specializations. Values
 * of a combination not yet recorded go through executeAndSpecialize, which sets the matching bit,
 * and any other combination ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder: the outer class has no fields or methods of its own, and callers build nodes
 * through the nested classes' create methods.
 */
@GeneratedBy(LLVMShuffleVectorNode.class)
public final class LLVMShuffleVectorNodeFactory {

    /**
     * Shuffles two LLVMI1Vector operands under an LLVMI32Vector mask. It has a single
     * specialization, so its state uses just bit 0b1 for AOT preparation and bit 0b10 for
     * doI1Vector.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI1VectorNode.class)
    public static final class LLVMShuffleI1VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI1VectorNode implements GenerateAOT.Provider {

        /**
         * Element count fixed at construction and exposed to the base class through the
         * getVectorLength override.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Bit 0b1 set means prepareForAOT ran and no real values have been seen since; bit 0b10
         * set means doI1Vector is active. CompilationFinal lets compiled code treat the value as a
         * constant, so every change must be made in the interpreter after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private so that nodes are obtained through create; the arguments are stored as given,
         * with no null checks here.
         */
        private LLVMShuffleI1VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * On the fast path, when bit 0b10 is set and the left, right and mask values are
         * LLVMI1Vector, LLVMI1Vector and LLVMI32Vector, this calls doI1Vector directly. Any
         * mismatch falls out of the nested ifs to deoptimization and respecialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Every bit test below uses this single local copy of the field.
            int state = this.state;
            // All three children run before the classes are checked, so their side effects happen
            // even when the values are then rejected and the node throws.
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            // In the interpreter, a node still marked as AOT-prepared goes straight to
            // executeAndSpecialize, which discards the preparation and records the types actually
            // seen. Compiled code skips this branch and relies on the bit 0b10 that prepareForAOT
            // already set.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector, LLVMI1Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI1Vector) {
                LLVMI1Vector leftNodeValue = (LLVMI1Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI1Vector) {
                    LLVMI1Vector rightNodeValue = (LLVMI1Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doI1Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Reached on the first call (state 0) or on a type mismatch. Compiled code built on
            // the old state is invalidated before the CompilationFinal field is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Returns doI1Vector's result after setting bit 0b10. When the types do not fit, it throws
         * UnsupportedSpecializationException carrying the three children and their values.
         */
        private LLVMI1Vector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                // Reads the field rather than a local. If the node was AOT-prepared, resetAOT_
                // zeroes the state first, so the specialization enabled in advance is dropped and
                // only types really seen get recorded.
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // This read must come after the reset, or the AOT bits would be written back together
            // with the new bit. Example: state 0b11 becomes 0 in resetAOT_, and then 0 | 0b10 =
            // 0b10 is stored.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMI1Vector) {
                LLVMI1Vector leftNodeValue = (LLVMI1Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI1Vector) {
                    LLVMI1Vector rightNodeValue = (LLVMI1Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        // Updates the field and the local together. With one specialization, this
                        // is the only transition the node makes, from 0 to 0b10.
                        this.state = state = state | 0b10 /* add-active doI1Vector(LLVMI1Vector, LLVMI1Vector, LLVMI32Vector) */;
                        return doI1Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Example: a left value that is an LLVMI8Vector fails the first instanceof and lands
            // here, leaving state unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Reports UNINITIALIZED until bit 0b10 is set. A node that was only AOT-prepared (0b11)
         * already counts as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Enables doI1Vector in advance and sets the AOT bit in one step (state | 0b11). A second
         * call returns early once bit 0b1 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the AST lock while
            // preparing.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Clears every bit, not only bit 0b1, so the specialization enabled by prepareForAOT has
         * to be earned again by a real call. A node that was never AOT-prepared is left untouched.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Returns the base node type, so callers depend only on LLVMShuffleI1VectorNode and never
         * on this class.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI1VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleI1VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Same dispatch as the i1 node, for LLVMI8Vector operands with an LLVMI32Vector mask. Bit 0b1
     * marks AOT preparation and bit 0b10 activates doI8Vector.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI8VectorNode.class)
    public static final class LLVMShuffleI8VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI8VectorNode implements GenerateAOT.Provider {

        /**
         * Length given to create, read back through getVectorLength.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Holds 0b1 for AOT-prepared and 0b10 for doI8Vector active; no other bits are used.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleI8VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Calls doI8Vector without specializing only when bit 0b10 is set and left and right are
         * both LLVMI8Vector with an LLVMI32Vector mask.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // The children are evaluated left, right, mask, before the state is consulted.
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            // An AOT-prepared node running in the interpreter respecializes from the values it
            // actually sees.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doI8Vector(LLVMI8Vector, LLVMI8Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI8Vector) {
                LLVMI8Vector leftNodeValue = (LLVMI8Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI8Vector) {
                    LLVMI8Vector rightNodeValue = (LLVMI8Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doI8Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Any other case, such as the first call with state 0 or a right operand of another
            // class, deoptimizes and goes to executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Clears any AOT preparation, records bit 0b10 and returns doI8Vector's LLVMI8Vector, or
         * throws for other classes.
         */
        private LLVMI8Vector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Read after the reset so that an AOT state of 0b11 is not carried over into the
            // stored value.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMI8Vector) {
                LLVMI8Vector leftNodeValue = (LLVMI8Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI8Vector) {
                    LLVMI8Vector rightNodeValue = (LLVMI8Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        this.state = state = state | 0b10 /* add-active doI8Vector(LLVMI8Vector, LLVMI8Vector, LLVMI32Vector) */;
                        return doI8Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Thrown, for example, when the mask is anything other than an LLVMI32Vector, even if
            // both operands are LLVMI8Vector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // A set bit 0b10, whether from a real call or from prepareForAOT, gives MONOMORPHIC.
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets 0b11 at most once. Adoptable nodes must be prepared under the AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Resets the whole state to 0 only when bit 0b1 is set. Otherwise a node already
         * specialized by real calls keeps its bits.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the i8 shuffle node from its three child expressions and the result length.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI8VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleI8VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Handles LLVMI16Vector operands with an LLVMI32Vector mask, using the same two-bit state as
     * the i1 and i8 nodes.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI16VectorNode.class)
    public static final class LLVMShuffleI16VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI16VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Holds 0b1 for AOT-prepared and 0b10 for the LLVMI16Vector specialization active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleI16VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * The fast path needs bit 0b10 and left and right both LLVMI16Vector; otherwise control
         * reaches the deoptimization below.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doI8Vector(LLVMI16Vector, LLVMI16Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI16Vector) {
                LLVMI16Vector leftNodeValue = (LLVMI16Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI16Vector) {
                    LLVMI16Vector rightNodeValue = (LLVMI16Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doI8Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Invalidates compiled code before executeAndSpecialize changes the CompilationFinal
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Its return type LLVMI16Vector is the result type of the overload it calls.
         */
        private LLVMI16Vector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Read after resetAOT_, so a prepared state of 0b11 becomes 0b10 and not 0b11 again.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMI16Vector) {
                LLVMI16Vector leftNodeValue = (LLVMI16Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI16Vector) {
                    LLVMI16Vector rightNodeValue = (LLVMI16Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        this.state = state = state | 0b10 /* add-active doI8Vector(LLVMI16Vector, LLVMI16Vector, LLVMI32Vector) */;
                        return doI8Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Reached when any of the three values has another class; the exception carries the
            // children and the values that were seen.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Same mapping as the other single-specialization nodes: no 0b10 bit gives UNINITIALIZED,
         * and a set bit gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets the AOT bit and the single specialization bit together. It is a no-op when already
         * prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Returns early unless AOT-prepared, then drops both bits.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the i16 shuffle node; the result is typed as the base LLVMShuffleI16VectorNode.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI16VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleI16VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Shuffles LLVMI32Vector operands. Here the operands and the mask share one class, and all
     * three pass through the same kind of instanceof test.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI32VectorNode.class)
    public static final class LLVMShuffleI32VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI32VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Holds 0b1 for AOT-prepared and 0b10 for doI32Vector active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleI32VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Calls doI32Vector directly when bit 0b10 is set and all three values are LLVMI32Vector.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            // Compiled code never takes this branch, because inInterpreter folds to false there.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doI32Vector(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI32Vector) {
                LLVMI32Vector leftNodeValue = (LLVMI32Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI32Vector) {
                    LLVMI32Vector rightNodeValue = (LLVMI32Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doI32Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Example: if left is an LLVMI64Vector, the first instanceof fails, the node
            // deoptimizes, and executeAndSpecialize throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Sets bit 0b10 and returns doI32Vector's LLVMI32Vector for three LLVMI32Vector values;
         * otherwise it throws.
         */
        private LLVMI32Vector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Taken after any AOT reset, so the stored state holds only what this call records.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMI32Vector) {
                LLVMI32Vector leftNodeValue = (LLVMI32Vector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMI32Vector) {
                    LLVMI32Vector rightNodeValue = (LLVMI32Vector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        this.state = state = state | 0b10 /* add-active doI32Vector(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */;
                        return doI32Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Leaves state as it was, so a later call with fitting values can still specialize.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Only bit 0b10 is tested, because the AOT bit does not count toward cost.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Setting 0b11 enables doI32Vector ahead of any real values. Preparing twice has no
         * further effect.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * A full reset to 0, so a prepared node starts over as if new.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the i32 shuffle node from its children and the result length.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI32VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleI32VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * The only class here with several specializations. Left and right may each be an
     * LLVMI64Vector or an LLVMPointerVector, giving four combinations: bit 0b10 for both i64,
     * 0b100 for pointer left with i64 right, 0b1000 for i64 left with pointer right, and 0b10000
     * for both pointer, with bit 0b1 for AOT preparation. Several of these bits can be set at
     * once.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI64VectorNode.class)
    public static final class LLVMShuffleI64VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI64VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Bits 0b10 to 0b10000 record the four operand combinations independently, and bit 0b1
         * marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleI64VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Tests the mask first, then right, then left. Each test is guarded by the bits of the
         * specializations that accept that class, so in compiled code a test no active
         * specialization needs is skipped.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b11110) != 0 /* is-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) || doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */ && maskNodeInitialValue instanceof LLVMI32Vector) {
                LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                // 0b110 groups the two specializations that take an LLVMI64Vector on the right.
                if ((state & 0b110) != 0 /* is-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) */ && rightNodeInitialValue instanceof LLVMI64Vector) {
                    LLVMI64Vector rightNodeValue = (LLVMI64Vector) rightNodeInitialValue;
                    if ((state & 0b10) != 0 /* is-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftNodeValue = (LLVMI64Vector) leftNodeInitialValue;
                        return doI64Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    } else if ((state & 0b100) != 0 /* is-active doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftNodeValue1 = (LLVMPointerVector) leftNodeInitialValue;
                        return doPointerVector(leftNodeValue1, rightNodeValue, maskNodeValue);
                    }
                } else if ((state & 0b11000) != 0 /* is-active doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */ && rightNodeInitialValue instanceof LLVMPointerVector) {
                    LLVMPointerVector rightNodeValue1 = (LLVMPointerVector) rightNodeInitialValue;
                    // Bit 0b1000 covers an i64 left combined with a pointer right.
                    if ((state & 0b1000) != 0 /* is-active doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftNodeValue2 = (LLVMI64Vector) leftNodeInitialValue;
                        return doPointerVector(leftNodeValue2, rightNodeValue1, maskNodeValue);
                    } else if ((state & 0b10000) != 0 /* is-active doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftNodeValue3 = (LLVMPointerVector) leftNodeInitialValue;
                        return doPointerVector(leftNodeValue3, rightNodeValue1, maskNodeValue);
                    }
                }
            }
            // Also reached when the classes fit a specialization whose bit is not yet set.
            // Example: state 0b10 meeting a pointer left and an i64 right deoptimizes here, and
            // executeAndSpecialize adds 0b100.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Declared as LLVMVector so that one method can return the results of both doI64Vector and
         * doPointerVector. It checks the same mask, right, left order as the fast path.
         */
        private LLVMVector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Read after the reset, so new bits are ORed onto the cleared state instead of the
            // prepared value 0b11111.
            int state = this.state;
            if (maskNodeInitialValue instanceof LLVMI32Vector) {
                LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                // A right LLVMI64Vector with a left of neither class does not throw here. Control
                // drops to the pointer check below, which also fails, and then throws.
                if (rightNodeInitialValue instanceof LLVMI64Vector) {
                    LLVMI64Vector rightNodeValue = (LLVMI64Vector) rightNodeInitialValue;
                    if (leftNodeInitialValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftNodeValue = (LLVMI64Vector) leftNodeInitialValue;
                        // Bits accumulate across calls: a node that saw (i64, i64) and then
                        // (pointer, i64) holds 0b110.
                        this.state = state = state | 0b10 /* add-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) */;
                        return doI64Vector(leftNodeValue, rightNodeValue, maskNodeValue);
                    } else if (leftNodeInitialValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftNodeValue1 = (LLVMPointerVector) leftNodeInitialValue;
                        this.state = state = state | 0b100 /* add-active doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) */;
                        return doPointerVector(leftNodeValue1, rightNodeValue, maskNodeValue);
                    }
                }
                // Reached only when right is not an LLVMI64Vector or left matched neither class
                // above.
                if (rightNodeInitialValue instanceof LLVMPointerVector) {
                    LLVMPointerVector rightNodeValue1 = (LLVMPointerVector) rightNodeInitialValue;
                    if (leftNodeInitialValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftNodeValue2 = (LLVMI64Vector) leftNodeInitialValue;
                        this.state = state = state | 0b1000 /* add-active doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) */;
                        return doPointerVector(leftNodeValue2, rightNodeValue1, maskNodeValue);
                    } else if (leftNodeInitialValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftNodeValue3 = (LLVMPointerVector) leftNodeInitialValue;
                        this.state = state = state | 0b10000 /* add-active doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */;
                        return doPointerVector(leftNodeValue3, rightNodeValue1, maskNodeValue);
                    }
                }
            }
            // Thrown when the mask is not an LLVMI32Vector, or when left or right is neither an
            // LLVMI64Vector nor an LLVMPointerVector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Counts the active specializations among bits 0b10 to 0b10000: none gives UNINITIALIZED,
         * one gives MONOMORPHIC, and more give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            // 0b11111 enables all four specializations in advance along with the AOT bit, so a
            // prepared node reports POLYMORPHIC until its first interpreted call resets it.
            this.state = state = state | 0b11111;
        }

        /**
         * Dropping to 0 discards all four pre-enabled combinations. The first real call then keeps
         * only the one it actually meets.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the i64-or-pointer shuffle node from its children and the result length.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI64VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleI64VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Shuffles two LLVMFloatVector operands under an LLVMI32Vector mask through the inherited
     * doOp, using the same two-bit state as the other single-specialization nodes.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode.class)
    public static final class LLVMShuffleFloatVectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Holds 0b1 for AOT-prepared and 0b10 for doOp on float vectors active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleFloatVectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Calls doOp directly when bit 0b10 is set and left and right are LLVMFloatVector with an
         * LLVMI32Vector mask.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            // While still AOT-prepared in the interpreter, the node bypasses the fast path to
            // reset and record real types.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doOp(LLVMFloatVector, LLVMFloatVector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMFloatVector) {
                LLVMFloatVector leftNodeValue = (LLVMFloatVector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMFloatVector) {
                    LLVMFloatVector rightNodeValue = (LLVMFloatVector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doOp(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Example: a double-vector left operand fails the float instanceof, so the node
            // deoptimizes here and executeAndSpecialize throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Returns doOp's LLVMFloatVector after setting bit 0b10, clearing any AOT preparation
         * first.
         */
        private LLVMFloatVector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Read only after the possible reset, so the bit written below stands alone.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMFloatVector) {
                LLVMFloatVector leftNodeValue = (LLVMFloatVector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMFloatVector) {
                    LLVMFloatVector rightNodeValue = (LLVMFloatVector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        this.state = state = state | 0b10 /* add-active doOp(LLVMFloatVector, LLVMFloatVector, LLVMI32Vector) */;
                        return doOp(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // The three values are reported with their children so the error points to the operand
            // that failed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * MONOMORPHIC as soon as bit 0b10 is set, whether by a real call or by preparation.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * A repeated call returns early because bit 0b1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Leaves an unprepared node untouched; a prepared one returns to state 0.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the float shuffle node; the result is typed as LLVMShuffleFloatVectorNode.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleFloatVectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * The double counterpart of the float node: LLVMDoubleVector operands, an LLVMI32Vector mask
     * and the inherited doOp overload for double vectors.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode.class)
    public static final class LLVMShuffleDoubleVectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @Child private LLVMExpressionNode maskNode_;
        /**
         * Holds 0b1 for AOT-prepared and 0b10 for doOp on double vectors active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMShuffleDoubleVectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            super();
            this.vectorLength = vectorLength;
            this.leftNode_ = left;
            this.rightNode_ = right;
            this.maskNode_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Passes the values to doOp without specializing only when bit 0b10 is set and all three
         * classes match.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object leftNodeInitialValue = leftNode_.executeGeneric(frameValue);
            Object rightNodeInitialValue = rightNode_.executeGeneric(frameValue);
            Object maskNodeInitialValue = maskNode_.executeGeneric(frameValue);

            // The AOT branch applies only in the interpreter; compiled code tests bit 0b10
            // directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
            } else if ((state & 0b10) != 0 /* is-active doOp(LLVMDoubleVector, LLVMDoubleVector, LLVMI32Vector) */ && leftNodeInitialValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector leftNodeValue = (LLVMDoubleVector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector rightNodeValue = (LLVMDoubleVector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        return doOp(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Invalidates compiled code that assumed the old state before the state is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Sets bit 0b10 and returns doOp's LLVMDoubleVector, or throws when a value has another
         * class.
         */
        private LLVMDoubleVector executeAndSpecialize(Object leftNodeInitialValue, Object rightNodeInitialValue, Object maskNodeInitialValue) {
            {
                if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT_();
                }
            }

            // Fresh read after any reset, so the value stored below is 0b10 and never 0b11.
            int state = this.state;
            if (leftNodeInitialValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector leftNodeValue = (LLVMDoubleVector) leftNodeInitialValue;
                if (rightNodeInitialValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector rightNodeValue = (LLVMDoubleVector) rightNodeInitialValue;
                    if (maskNodeInitialValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskNodeValue = (LLVMI32Vector) maskNodeInitialValue;
                        this.state = state = state | 0b10 /* add-active doOp(LLVMDoubleVector, LLVMDoubleVector, LLVMI32Vector) */;
                        return doOp(leftNodeValue, rightNodeValue, maskNodeValue);
                    }
                }
            }
            // Example: a float-vector operand reaches this throw, because only LLVMDoubleVector
            // operands are accepted.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_, this.maskNode_}, leftNodeInitialValue, rightNodeInitialValue, maskNodeInitialValue);
        }

        /**
         * Bit 0b10 alone decides the cost; the AOT bit is ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Prepares at most once per node, setting 0b11 under the AST lock when the node is
         * adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Returns a prepared node to state 0 so its first real call specializes it from scratch.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the double shuffle node from its three child expressions and the result length.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleDoubleVectorNodeGen(left, right, mask, vectorLength);
        }

    }
}
