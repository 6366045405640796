/*
 * Provides the generated Truffle node that evaluates two child expressions and passes the pair of
 * vector results to the matching typed specialization method inherited from
 * LLVMUnsignedVectorMinMaxNode. One bit field, state_0_, records which operand type pairs have
 * been seen. executeGeneric tests the enabled bits in a fixed order; on a miss it drops to the
 * interpreter, where executeAndSpecialize enables the bit for the current pair. prepareForAOT
 * enables every bit plus a marker bit ahead of time, and the first interpreted execution after
 * that clears them through resetAOT_ and rebuilds the state from real inputs. getCost reports how
 * many specializations are enabled, using the same bits.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder for the generated node class below; it has no state or methods of its own.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /*
     * Generated node for unsigned vector min/max: dispatches on the runtime vector types of its
     * two children, specializes on first use, and supports ahead-of-time preparation.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMUnsignedVectorMinMaxNode.class)
    public static final class LLVMUnsignedVectorMinMaxNodeGen extends LLVMCMathsIntrinsics.LLVMUnsignedVectorMinMaxNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction; the inherited specializations read it only through
         * getVectorLength.
         */
        private final int vectorLength;
        /**
         * Fixed at construction; the inherited specializations read it only through getOperator.
         */
        private final LLVMCMathsIntrinsics.LLVMUMinMaxOperator operator;
        /**
         * Both children are evaluated in executeGeneric before any type dispatch, child0_ first,
         * so both operands are always computed, even when the pair then fails to match.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit 0 marks AOT preparation, and bits 1 to 7 enable the I1, I8, I16, I32, I64, float and
         * double specializations in that order. Because the field is compilation-final, compiled
         * code treats it as a constant, so any change must come after an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private; instances are made through create.
         */
        private LLVMUnsignedVectorMinMaxNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, int vectorLength, LLVMCMathsIntrinsics.LLVMUMinMaxOperator operator) {
            this.vectorLength = vectorLength;
            this.operator = operator;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        protected LLVMCMathsIntrinsics.LLVMUMinMaxOperator getOperator() {
            return operator;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every check in this execution sees the same bits.
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // After prepareForAOT, interpreted runs go straight to executeAndSpecialize, which
            // resets the AOT bits and specializes on the actual operands. Compiled code skips this
            // branch and keeps using the bits enabled for AOT.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // A branch is taken only when both operands have the same vector type; for example, an
            // LLVMI8Vector paired with an LLVMI16Vector matches no branch and falls through to
            // respecialization.
            if ((state_0 & 0b10) != 0 /* is-state_0 doI1Vector(LLVMI1Vector, LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                if (child1Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child1Value__ = (LLVMI1Vector) child1Value_;
                    return doI1Vector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doI8Vector(LLVMI8Vector, LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                if (child1Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child1Value__ = (LLVMI8Vector) child1Value_;
                    return doI8Vector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doI16Vector(LLVMI16Vector, LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                if (child1Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child1Value__ = (LLVMI16Vector) child1Value_;
                    return doI16Vector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 doI32Vector(LLVMI32Vector, LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                if (child1Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child1Value__ = (LLVMI32Vector) child1Value_;
                    return doI32Vector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 doI64Vector(LLVMI64Vector, LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                if (child1Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child1Value__ = (LLVMI64Vector) child1Value_;
                    return doI64Vector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doFloatVector(LLVMFloatVector, LLVMFloatVector) */ && child0Value_ instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                if (child1Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child1Value__ = (LLVMFloatVector) child1Value_;
                    return doFloatVector(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doDoubleVector(LLVMDoubleVector, LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if (child1Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    return doDoubleVector(child0Value__, child1Value__);
                }
            }
            // Compiled code was built with the old state_0_ treated as constant, so it is
            // discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private LLVMVector executeAndSpecialize(Object child0Value, Object child1Value) {
            // Undoes AOT preparation first, so the state rebuilt below reflects only the inputs
            // actually seen.
            if ((state_0_ & 0b1) != 0 /* is-active executeAndSpecialize */) {
                resetAOT_();
            }
            // Read after the possible reset, so it starts from 0 when the AOT marker was set.
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                if (child1Value instanceof LLVMI1Vector) {
                    LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                    // Bits accumulate with OR. For example, a node that first saw I8 vectors
                    // (0b100) and now sees I1 vectors becomes 0b110 and keeps both fast paths.
                    state_0 = state_0 | 0b10 /* add-state_0 doI1Vector(LLVMI1Vector, LLVMI1Vector) */;
                    // Stored before the specialization runs, so the bit stays set even if that
                    // call throws.
                    state_0_ = state_0;
                    return doI1Vector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if (child1Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                    state_0 = state_0 | 0b100 /* add-state_0 doI8Vector(LLVMI8Vector, LLVMI8Vector) */;
                    state_0_ = state_0;
                    return doI8Vector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                if (child1Value instanceof LLVMI16Vector) {
                    LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                    state_0 = state_0 | 0b1000 /* add-state_0 doI16Vector(LLVMI16Vector, LLVMI16Vector) */;
                    state_0_ = state_0;
                    return doI16Vector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                if (child1Value instanceof LLVMI32Vector) {
                    LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                    state_0 = state_0 | 0b10000 /* add-state_0 doI32Vector(LLVMI32Vector, LLVMI32Vector) */;
                    state_0_ = state_0;
                    return doI32Vector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                if (child1Value instanceof LLVMI64Vector) {
                    LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                    state_0 = state_0 | 0b100000 /* add-state_0 doI64Vector(LLVMI64Vector, LLVMI64Vector) */;
                    state_0_ = state_0;
                    return doI64Vector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                if (child1Value instanceof LLVMFloatVector) {
                    LLVMFloatVector child1Value_ = (LLVMFloatVector) child1Value;
                    state_0 = state_0 | 0b1000000 /* add-state_0 doFloatVector(LLVMFloatVector, LLVMFloatVector) */;
                    state_0_ = state_0;
                    return doFloatVector(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if (child1Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                    state_0 = state_0 | 0b10000000 /* add-state_0 doDoubleVector(LLVMDoubleVector, LLVMDoubleVector) */;
                    state_0_ = state_0;
                    return doDoubleVector(child0Value_, child1Value_);
                }
            }
            // Reached for any unmatched pair, such as mixed vector types, non-vector values or
            // null results, since instanceof is false for null. No bit is added in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, new Object[] {child0Value, child1Value});
        }

        /**
         * The AOT marker bit is masked out. x & (x - 1) clears the lowest set bit, so a zero
         * result means exactly one specialization is enabled. For example, 0b100 gives MONOMORPHIC
         * and 0b110 gives POLYMORPHIC. A node prepared for AOT (0b11111111) reports POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11111110 & ((state_0 & 0b11111110) - 1)) == 0b0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock when the node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A second call on an already prepared node changes nothing.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize */) {
                return;
            }
            // Sets the marker and all seven specialization bits, so compiled code contains every
            // typed path before any input has been seen.
            state_0 = state_0 | 0b11111111;
            state_0_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            // Without the marker, the bits come from real executions and are kept.
            if ((state_0 & 0b1) == 0 /* is-not-active executeAndSpecialize */) {
                return;
            }
            // Clears every bit, including the specializations enabled only for AOT, so
            // executeAndSpecialize starts over from an uninitialized state.
            state_0 = 0b0;
            state_0_ = state_0;
        }

        /**
         * Public entry point; the arguments are passed to the private constructor in the same
         * order.
         */
        public static LLVMCMathsIntrinsics.LLVMUnsignedVectorMinMaxNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, int vectorLength, LLVMCMathsIntrinsics.LLVMUMinMaxOperator operator) {
            return new LLVMUnsignedVectorMinMaxNodeGen(child0, child1, vectorLength, operator);
        }

    }
}
