/*
 * Compares two LLVM vectors through a single node that can handle several operand type pairs at
 * once. executeGeneric evaluates both children, then tries each recorded type pair in a fixed
 * order and calls the matching inherited do-method; the superclass constructor receives the vector
 * length and the LLVMAbstractCompareNode. Unseen pairs go to executeAndSpecialize, which adds a
 * bit to state_0_ without clearing earlier ones, so the node can become polymorphic. prepareForAOT
 * presets all pairs, and resetAOT_ clears them again on the first interpreted call.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVectorCompareNode.class)
public final class LLVMVectorCompareNodeGen extends LLVMVectorCompareNode implements GenerateAOT.Provider {

    /**
     * Left operand expression; for the mixed integer and pointer pairs, which child holds which
     * type selects a different do-method.
     */
    @Node.Child private LLVMExpressionNode child0_;
    @Node.Child private LLVMExpressionNode child1_;

    /**
     * Bit 0 marks AOT preparation, and bits 1 to 10 each enable one pair: 0b10 I1, 0b100 I8,
     * 0b1000 I16, 0b10000 I32, 0b100000 I64, 0b1000000 pointer with I64, 0b10000000 I64 with
     * pointer, 0b100000000 pointer pair, 0b1000000000 double, 0b10000000000 float.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMVectorCompareNodeGen(int vectorLength, LLVMAbstractCompareNode compare, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        super(vectorLength, compare);
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = this.child0_.executeGeneric(frameValue);
        Object child1Value_ = this.child1_.executeGeneric(frameValue);
        // The first interpreted run after prepareForAOT goes to the slow path, so the all-pairs
        // state is replaced by the pair actually seen; compiled code keeps the preset bits.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        // Each check needs its state bit and both operand types; a set bit paired with other types
        // just falls through to the next check.
        if ((state_0 & 0b10) != 0 /* is-state_0 doI1(LLVMI1Vector, LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
            LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
            if (child1Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value__ = (LLVMI1Vector) child1Value_;
                return doI1(child0Value__, child1Value__);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 doI8(LLVMI8Vector, LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
            LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
            if (child1Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value__ = (LLVMI8Vector) child1Value_;
                return doI8(child0Value__, child1Value__);
            }
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 doI16(LLVMI16Vector, LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
            LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
            if (child1Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value__ = (LLVMI16Vector) child1Value_;
                return doI16(child0Value__, child1Value__);
            }
        }
        if ((state_0 & 0b10000) != 0 /* is-state_0 doI32(LLVMI32Vector, LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
            LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
            if (child1Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value__ = (LLVMI32Vector) child1Value_;
                return doI32(child0Value__, child1Value__);
            }
        }
        // The two pairs with an I64 right operand share mask 0b1100000, so the right side is
        // tested once and the left side then picks doI64 or the pointer-left doI64AndPointer.
        if ((state_0 & 0b1100000) != 0 /* is-state_0 doI64(LLVMI64Vector, LLVMI64Vector) || doI64AndPointer(LLVMPointerVector, LLVMI64Vector) */ && child1Value_ instanceof LLVMI64Vector) {
            LLVMI64Vector child1Value__ = (LLVMI64Vector) child1Value_;
            if ((state_0 & 0b100000) != 0 /* is-state_0 doI64(LLVMI64Vector, LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64(child0Value__, child1Value__);
            } else if ((state_0 & 0b1000000) != 0 /* is-state_0 doI64AndPointer(LLVMPointerVector, LLVMI64Vector) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doI64AndPointer(child0Value__, child1Value__);
            }
        }
        // Same grouping for a pointer right operand under mask 0b110000000: an I64 left chooses
        // doI64AndPointer, and a pointer left chooses doPointer.
        if ((state_0 & 0b110000000) != 0 /* is-state_0 doI64AndPointer(LLVMI64Vector, LLVMPointerVector) || doPointer(LLVMPointerVector, LLVMPointerVector) */ && child1Value_ instanceof LLVMPointerVector) {
            LLVMPointerVector child1Value__ = (LLVMPointerVector) child1Value_;
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doI64AndPointer(LLVMI64Vector, LLVMPointerVector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64AndPointer(child0Value__, child1Value__);
            } else if ((state_0 & 0b100000000) != 0 /* is-state_0 doPointer(LLVMPointerVector, LLVMPointerVector) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doPointer(child0Value__, child1Value__);
            }
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
            LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
            if (child1Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                return doDouble(child0Value__, child1Value__);
            }
        }
        if ((state_0 & 0b10000000000) != 0 /* is-state_0 doFloat(LLVMFloatVector, LLVMFloatVector) */ && child0Value_ instanceof LLVMFloatVector) {
            LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
            if (child1Value_ instanceof LLVMFloatVector) {
                LLVMFloatVector child1Value__ = (LLVMFloatVector) child1Value_;
                return doFloat(child0Value__, child1Value__);
            }
        }
        // No recorded pair matched, for example state 0b100 (I8 only) with two I32 vectors;
        // compiled code is discarded before executeAndSpecialize changes the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Records the pair of the current operands by OR-ing its bit into the state, keeping earlier
     * bits, and returns the do-method's LLVMI1Vector. Example: I8 vectors on state 0 give 0b100,
     * and later I32 vectors give 0b10100. After prepareForAOT, the state 0b11111111111 is first
     * reset to 0.
     */
    private LLVMI1Vector executeAndSpecialize(Object child0Value, Object child1Value) {
        if ((state_0_ & 0b1) != 0) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (child0Value instanceof LLVMI1Vector) {
            LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
            if (child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doI1(LLVMI1Vector, LLVMI1Vector) */;
                return doI1(child0Value_, child1Value_);
            }
        }
        if (child0Value instanceof LLVMI8Vector) {
            LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doI8(LLVMI8Vector, LLVMI8Vector) */;
                return doI8(child0Value_, child1Value_);
            }
        }
        if (child0Value instanceof LLVMI16Vector) {
            LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doI16(LLVMI16Vector, LLVMI16Vector) */;
                return doI16(child0Value_, child1Value_);
            }
        }
        if (child0Value instanceof LLVMI32Vector) {
            LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doI32(LLVMI32Vector, LLVMI32Vector) */;
                return doI32(child0Value_, child1Value_);
            }
        }
        // Mixed pairs are matched by the right operand first, mirroring the grouped checks in
        // executeGeneric; an I64 right operand with a left operand that is neither I64 nor a
        // pointer fails every later check and ends in the exception.
        if (child1Value instanceof LLVMI64Vector) {
            LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI64(LLVMI64Vector, LLVMI64Vector) */;
                return doI64(child0Value_, child1Value_);
            } else if (child0Value instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doI64AndPointer(LLVMPointerVector, LLVMI64Vector) */;
                return doI64AndPointer(child0Value_, child1Value_);
            }
        }
        if (child1Value instanceof LLVMPointerVector) {
            LLVMPointerVector child1Value_ = (LLVMPointerVector) child1Value;
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doI64AndPointer(LLVMI64Vector, LLVMPointerVector) */;
                return doI64AndPointer(child0Value_, child1Value_);
            } else if (child0Value instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doPointer(LLVMPointerVector, LLVMPointerVector) */;
                return doPointer(child0Value_, child1Value_);
            }
        }
        if (child0Value instanceof LLVMDoubleVector) {
            LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
            if (child1Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector) */;
                return doDouble(child0Value_, child1Value_);
            }
        }
        if (child0Value instanceof LLVMFloatVector) {
            LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
            if (child1Value instanceof LLVMFloatVector) {
                LLVMFloatVector child1Value_ = (LLVMFloatVector) child1Value;
                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doFloat(LLVMFloatVector, LLVMFloatVector) */;
                return doFloat(child0Value_, child1Value_);
            }
        }
        // Reached for mismatched element types such as I8 against I16, for an I64 or pointer
        // vector paired with a vector of neither kind, and for null.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11111111110) == 0 /* is-state_0 doI1(LLVMI1Vector, LLVMI1Vector) || doI8(LLVMI8Vector, LLVMI8Vector) || doI16(LLVMI16Vector, LLVMI16Vector) || doI32(LLVMI32Vector, LLVMI32Vector) || doI64(LLVMI64Vector, LLVMI64Vector) || doI64AndPointer(LLVMPointerVector, LLVMI64Vector) || doI64AndPointer(LLVMI64Vector, LLVMPointerVector) || doPointer(LLVMPointerVector, LLVMPointerVector) || doDouble(LLVMDoubleVector, LLVMDoubleVector) || doFloat(LLVMFloatVector, LLVMFloatVector) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11111111110 & ((state_0 & 0b11111111110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return;
        }
        this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 AOT-prepared */ | 0b10 /* add-state_0 doI1(LLVMI1Vector, LLVMI1Vector) */ | 0b100 /* add-state_0 doI8(LLVMI8Vector, LLVMI8Vector) */ | 0b1000 /* add-state_0 doI16(LLVMI16Vector, LLVMI16Vector) */ | 0b10000 /* add-state_0 doI32(LLVMI32Vector, LLVMI32Vector) */ | 0b100000 /* add-state_0 doI64(LLVMI64Vector, LLVMI64Vector) */ | 0b1000000 /* add-state_0 doI64AndPointer(LLVMPointerVector, LLVMI64Vector) */ | 0b10000000 /* add-state_0 doI64AndPointer(LLVMI64Vector, LLVMPointerVector) */ | 0b100000000 /* add-state_0 doPointer(LLVMPointerVector, LLVMPointerVector) */ | 0b1000000000 /* add-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector) */ | 0b10000000000 /* add-state_0 doFloat(LLVMFloatVector, LLVMFloatVector) */;
    }

    /**
     * Clears the whole state, all pair bits included, but only when the AOT bit is set, so state
     * learned through ordinary execution is never wiped here.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
            return;
        }
        this.state_0_ = state_0 = 0;
    }

    /**
     * Sole way to build the node: vectorLength and compare go to the superclass, and child0 and
     * child1 become the left and right operands in that order.
     */
    public static LLVMVectorCompareNode create(int vectorLength, LLVMAbstractCompareNode compare, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMVectorCompareNodeGen(vectorLength, compare, child0, child1);
    }

}
