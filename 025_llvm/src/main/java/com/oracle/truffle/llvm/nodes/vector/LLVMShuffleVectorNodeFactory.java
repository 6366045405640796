/*
 * Truffle AST nodes for LLVM vector shuffles, one nested node class per element type, each with a
 * static create method because the constructors are private. Every node evaluates its left, right
 * and mask children, then dispatches on their runtime classes to a do* method inherited from
 * LLVMShuffleVectorNode. The first execution, or any later type miss, takes a slow path that
 * leaves compiled code, records the matching operand-type combination as a bit in state_ and runs
 * the shuffle. Later executions whose operands match an already recorded bit call the handler
 * directly. getCost reports how many combinations state_ holds, and a combination that matches
 * nothing raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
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

/**
 * Holder with no fields of its own; it only groups the per-type node classes and their create
 * methods.
 */
@GeneratedBy(LLVMShuffleVectorNode.class)
public final class LLVMShuffleVectorNodeFactory {

    /**
     * Shuffle node for LLVMI1Vector operands with an LLVMI32Vector mask. It accepts exactly one
     * operand-type combination, so a single state bit is enough.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI1VectorNode.class)
    public static final class LLVMShuffleI1VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI1VectorNode {

        /**
         * Element count fixed when the node is built and never reassigned; it is exposed only
         * through the getVectorLength override.
         */
        private final int vectorLength;
        /**
         * As a Truffle child this expression is adopted into this node's tree, and the field stays
         * non-final so the framework can replace the child in place.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        /**
         * Must evaluate to an LLVMI32Vector; any other result matches no specialization and ends
         * in UnsupportedSpecializationException.
         */
        @Node.Child private LLVMExpressionNode mask_;
        /**
         * Bit set of the specializations taken so far, where 0 means none yet. CompilationFinal
         * lets compiled code treat it as a constant, which is why the slow path invalidates
         * compiled code before setting a bit.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so code outside this class builds nodes through create.
         */
        private LLVMShuffleI1VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Fast path. All three children are evaluated first, and the handler is called directly
         * only when a specialization is already recorded and every operand type matches.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local so that every check in this call sees the same
            // value.
            int state = state_;
            // Children run in left, right, mask order before any type test. On a miss, the
            // computed values go to executeAndSpecialize, so no expression is evaluated twice.
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // While state is 0 the type tests are skipped, so the very first execution always goes
            // to the slow path.
            if (state != 0) {
                if (leftValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector leftValue__ = (LLVMI1Vector) leftValue_;
                    if (rightValue_ instanceof LLVMI1Vector) {
                        LLVMI1Vector rightValue__ = (LLVMI1Vector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doI1Vector(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Compiled code assumed the old state_, so it must be left and invalidated before
            // executeAndSpecialize changes that field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Slow path. It repeats the type tests without consulting state, sets the bit of the
         * matching combination and performs the shuffle. For example, a first call with (I1, I1,
         * I32) moves state from 0 to 1, and later calls then stay on the fast path.
         */
        private LLVMI1Vector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMI1Vector) {
                LLVMI1Vector leftValue_ = (LLVMI1Vector) leftValue;
                if (rightValue instanceof LLVMI1Vector) {
                    LLVMI1Vector rightValue_ = (LLVMI1Vector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        // The bit is stored before the handler runs, so the node counts as
                        // specialized even if the shuffle itself throws.
                        this.state_ = state = state | 0b1;
                        return doI1Vector(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // Any other combination ends here, for example a mask that is not an LLVMI32Vector.
            // The exception carries the three children and the actual values, and state_ is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * UNINITIALIZED until the single specialization is first taken, MONOMORPHIC from then on,
         * because only one bit can ever be set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns a node whose state is 0, so its first execution goes through
         * executeAndSpecialize.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI1VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleI1VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Same single-bit scheme as the I1 node, here for LLVMI8Vector left and right operands with an
     * LLVMI32Vector mask.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI8VectorNode.class)
    public static final class LLVMShuffleI8VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI8VectorNode {

        /**
         * Fixed element count, returned unchanged by getVectorLength.
         */
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        /**
         * 0 before the first execution and 1 afterwards; written only in executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleI8VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The children are evaluated even when state is 0, so their values are available for
            // the slow path.
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // The left, right and mask types are tested in that order; a failure at any level
            // drops to the slow path.
            if (state != 0) {
                if (leftValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector leftValue__ = (LLVMI8Vector) leftValue_;
                    if (rightValue_ instanceof LLVMI8Vector) {
                        LLVMI8Vector rightValue__ = (LLVMI8Vector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doI8Vector(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Invalidation comes before the state write, so no compiled code keeps running with
            // the stale state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Writes state_ only when all three types match; otherwise it throws and leaves state_ as
         * it was.
         */
        private LLVMI8Vector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMI8Vector) {
                LLVMI8Vector leftValue_ = (LLVMI8Vector) leftValue;
                if (rightValue instanceof LLVMI8Vector) {
                    LLVMI8Vector rightValue_ = (LLVMI8Vector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        this.state_ = state = state | 0b1;
                        return doI8Vector(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // Reached when any operand has another class, including a null child value, since
            // instanceof is false for null.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * With a single possible bit, the cost is either UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the I8 node; the caller supplies the element count that getVectorLength will
         * report.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI8VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleI8VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Node for LLVMI16Vector left and right operands with an LLVMI32Vector mask. Its fast and slow
     * paths test the same three types and share one state bit.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI16VectorNode.class)
    public static final class LLVMShuffleI16VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI16VectorNode {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        /**
         * Holds only bit 0b1 once the single combination has been seen.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleI16VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // A non-zero state here can only mean 0b1, so no bit test is needed beyond checking
            // that state is non-zero.
            if (state != 0) {
                if (leftValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector leftValue__ = (LLVMI16Vector) leftValue_;
                    if (rightValue_ instanceof LLVMI16Vector) {
                        LLVMI16Vector rightValue__ = (LLVMI16Vector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doI8Vector(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // A type miss after specialization also lands here, and executeAndSpecialize then
            // throws because there is no second combination to record.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Return type LLVMI16Vector matches the declared result of this node's single combination.
         */
        private LLVMI16Vector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMI16Vector) {
                LLVMI16Vector leftValue_ = (LLVMI16Vector) leftValue;
                if (rightValue instanceof LLVMI16Vector) {
                    LLVMI16Vector rightValue_ = (LLVMI16Vector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        // OR-ing in the bit is idempotent, so calling this path again after
                        // specialization leaves state at 1.
                        this.state_ = state = state | 0b1;
                        return doI8Vector(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // Unmatched operand classes raise the exception with all three children and values, so
            // the error can name the offending inputs.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the I16 node; it starts uninitialized with state 0.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI16VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleI16VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Node in which the left operand, the right operand and the mask are all LLVMI32Vector, so a
     * single instanceof class covers every position.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI32VectorNode.class)
    public static final class LLVMShuffleI32VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI32VectorNode {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleI32VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // After the first successful call, any three LLVMI32Vector values take this direct
            // route to doI32Vector.
            if (state != 0) {
                if (leftValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector leftValue__ = (LLVMI32Vector) leftValue_;
                    if (rightValue_ instanceof LLVMI32Vector) {
                        LLVMI32Vector rightValue__ = (LLVMI32Vector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doI32Vector(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Deoptimizes before the slow path, which may change state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Sets bit 0b1 when all three values are LLVMI32Vector, otherwise throws.
         */
        private LLVMI32Vector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMI32Vector) {
                LLVMI32Vector leftValue_ = (LLVMI32Vector) leftValue;
                if (rightValue instanceof LLVMI32Vector) {
                    LLVMI32Vector rightValue_ = (LLVMI32Vector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        this.state_ = state = state | 0b1;
                        return doI32Vector(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // For example, a left operand of class LLVMI64Vector ends here, with state_ untouched.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * UNINITIALIZED before the first call, MONOMORPHIC after it.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the node with the given children and element count.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI32VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleI32VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Node for 64-bit element shuffles in which each data operand may be either an LLVMI64Vector
     * or an LLVMPointerVector. Each of the four left/right combinations has its own state bit, so
     * several can be active together.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleI64VectorNode.class)
    public static final class LLVMShuffleI64VectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleI64VectorNode {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        /**
         * Bits by left/right operand: 0b1 I64/I64, 0b10 pointer/I64, 0b100 I64/pointer, 0b1000
         * pointer/pointer. Bits only accumulate and are never cleared.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleI64VectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            if (state != 0) {
                // The mask is tested first because all four combinations require the same
                // LLVMI32Vector mask.
                if (maskValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                    // The right operand's class splits the combinations into two pairs. The
                    // grouped masks 0b11 and 0b1100 skip a pair whose specializations are both
                    // inactive without testing its types.
                    if ((state & 0b11) != 0 /* is-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) */ && rightValue_ instanceof LLVMI64Vector) {
                        LLVMI64Vector rightValue__ = (LLVMI64Vector) rightValue_;
                        // Within a pair, the left operand's class picks the exact combination. A
                        // combination whose bit is clear falls through to the slow path even when
                        // its types match.
                        if ((state & 0b1) != 0 /* is-active doI64Vector(LLVMI64Vector, LLVMI64Vector, LLVMI32Vector) */ && leftValue_ instanceof LLVMI64Vector) {
                            LLVMI64Vector leftValue__ = (LLVMI64Vector) leftValue_;
                            return doI64Vector(leftValue__, rightValue__, maskValue__);
                        } else if ((state & 0b10) != 0 /* is-active doPointerVector(LLVMPointerVector, LLVMI64Vector, LLVMI32Vector) */ && leftValue_ instanceof LLVMPointerVector) {
                            LLVMPointerVector leftValue__ = (LLVMPointerVector) leftValue_;
                            return doPointerVector(leftValue__, rightValue__, maskValue__);
                        }
                    } else if ((state & 0b1100) != 0 /* is-active doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) || doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */ && rightValue_ instanceof LLVMPointerVector) {
                        LLVMPointerVector rightValue__ = (LLVMPointerVector) rightValue_;
                        if ((state & 0b100) != 0 /* is-active doPointerVector(LLVMI64Vector, LLVMPointerVector, LLVMI32Vector) */ && leftValue_ instanceof LLVMI64Vector) {
                            LLVMI64Vector leftValue__ = (LLVMI64Vector) leftValue_;
                            return doPointerVector(leftValue__, rightValue__, maskValue__);
                        } else if ((state & 0b1000) != 0 /* is-active doPointerVector(LLVMPointerVector, LLVMPointerVector, LLVMI32Vector) */ && leftValue_ instanceof LLVMPointerVector) {
                            LLVMPointerVector leftValue__ = (LLVMPointerVector) leftValue_;
                            return doPointerVector(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Reached on a type miss or when the matching combination is not yet enabled. For
            // example, with state 0b1, a pointer left with an I64 right lands here and adds 0b10,
            // making state 0b11.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Declared as LLVMVector so that the results of both doI64Vector and doPointerVector can
         * be returned. Each new combination is OR-ed into the existing bits, keeping earlier ones
         * active.
         */
        private LLVMVector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (maskValue instanceof LLVMI32Vector) {
                LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                // If right is an I64 vector but left is neither class, control falls to the
                // pointer test below, which fails for an I64 right, and the exception follows.
                if (rightValue instanceof LLVMI64Vector) {
                    LLVMI64Vector rightValue_ = (LLVMI64Vector) rightValue;
                    if (leftValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftValue_ = (LLVMI64Vector) leftValue;
                        this.state_ = state = state | 0b1;
                        return doI64Vector(leftValue_, rightValue_, maskValue_);
                    } else if (leftValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftValue_ = (LLVMPointerVector) leftValue;
                        this.state_ = state = state | 0b10;
                        return doPointerVector(leftValue_, rightValue_, maskValue_);
                    }
                }
                // The right operand is tested as a pointer vector only after the I64 branch has
                // not returned.
                if (rightValue instanceof LLVMPointerVector) {
                    LLVMPointerVector rightValue_ = (LLVMPointerVector) rightValue;
                    if (leftValue instanceof LLVMI64Vector) {
                        LLVMI64Vector leftValue_ = (LLVMI64Vector) leftValue;
                        this.state_ = state = state | 0b100;
                        return doPointerVector(leftValue_, rightValue_, maskValue_);
                    } else if (leftValue instanceof LLVMPointerVector) {
                        LLVMPointerVector leftValue_ = (LLVMPointerVector) leftValue;
                        // The pointer/pointer combination gets the highest bit, 0b1000.
                        this.state_ = state = state | 0b1000;
                        return doPointerVector(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // Also reached when the mask is not an LLVMI32Vector, because all four combinations
            // sit inside that single test.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * Three outcomes are possible here, unlike the single-bit nodes, because more than one
         * combination can be recorded.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & state - 1) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the 64-bit node; the new node starts with no combination enabled.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleI64VectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleI64VectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Node for LLVMFloatVector left and right operands with an LLVMI32Vector mask, dispatching to
     * doOp under a single state bit.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode.class)
    public static final class LLVMShuffleFloatVectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleFloatVectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // Once state is 1, two float vectors and an I32 mask go straight to doOp.
            if (state != 0) {
                if (leftValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector leftValue__ = (LLVMFloatVector) leftValue_;
                    if (rightValue_ instanceof LLVMFloatVector) {
                        LLVMFloatVector rightValue__ = (LLVMFloatVector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doOp(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Any other operand classes leave compiled code here before the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Records bit 0b1 and runs doOp when the types match; otherwise it throws without touching
         * state_.
         */
        private LLVMFloatVector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMFloatVector) {
                LLVMFloatVector leftValue_ = (LLVMFloatVector) leftValue;
                if (rightValue instanceof LLVMFloatVector) {
                    LLVMFloatVector rightValue_ = (LLVMFloatVector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        this.state_ = state = state | 0b1;
                        return doOp(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // Non-float data operands or a non-I32 mask end in this exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * Either UNINITIALIZED or MONOMORPHIC, since only one bit exists.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the float node with state 0.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleFloatVectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleFloatVectorNodeGen(left, right, mask, vectorLength);
        }

    }
    /**
     * Node for LLVMDoubleVector left and right operands with an LLVMI32Vector mask, using the same
     * single-bit dispatch to doOp as the float node.
     */
    @GeneratedBy(LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode.class)
    public static final class LLVMShuffleDoubleVectorNodeGen extends LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @Node.Child private LLVMExpressionNode mask_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMShuffleDoubleVectorNodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            this.vectorLength = vectorLength;
            this.left_ = left;
            this.right_ = right;
            this.mask_ = mask;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object maskValue_ = this.mask_.executeGeneric(frameValue);
            // The direct doOp call happens only after the first successful slow-path run has set
            // state to 1.
            if (state != 0) {
                if (leftValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector leftValue__ = (LLVMDoubleVector) leftValue_;
                    if (rightValue_ instanceof LLVMDoubleVector) {
                        LLVMDoubleVector rightValue__ = (LLVMDoubleVector) rightValue_;
                        if (maskValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector maskValue__ = (LLVMI32Vector) maskValue_;
                            return doOp(leftValue__, rightValue__, maskValue__);
                        }
                    }
                }
            }
            // Invalidates compiled code so the state change in executeAndSpecialize is observed
            // when compiled again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, maskValue_);
        }

        /**
         * Matches exactly (double, double, I32); a match sets state to 1 before doOp runs.
         */
        private LLVMDoubleVector executeAndSpecialize(Object leftValue, Object rightValue, Object maskValue) {
            int state = state_;
            if (leftValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector leftValue_ = (LLVMDoubleVector) leftValue;
                if (rightValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector rightValue_ = (LLVMDoubleVector) rightValue;
                    if (maskValue instanceof LLVMI32Vector) {
                        LLVMI32Vector maskValue_ = (LLVMI32Vector) maskValue;
                        this.state_ = state = state | 0b1;
                        return doOp(leftValue_, rightValue_, maskValue_);
                    }
                }
            }
            // For example, float vectors given to this node end here, since only LLVMDoubleVector
            // operands are accepted.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.mask_}, leftValue, rightValue, maskValue);
        }

        /**
         * Reports MONOMORPHIC once the single specialization has been taken, UNINITIALIZED before.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the double node; its first execution always specializes.
         */
        public static LLVMShuffleVectorNode.LLVMShuffleDoubleVectorNode create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode mask, int vectorLength) {
            return new LLVMShuffleVectorNodeFactory.LLVMShuffleDoubleVectorNodeGen(left, right, mask, vectorLength);
        }

    }
}
