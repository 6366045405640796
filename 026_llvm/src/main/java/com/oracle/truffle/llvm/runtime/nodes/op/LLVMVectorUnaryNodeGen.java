/*
 * Runs a unary operation over a whole LLVM vector by evaluating one operand child and passing the
 * result to one of seven type-specific handlers (doI1, doI8, doI16, doI32, doI64, doFloat,
 * doDouble) inherited from LLVMVectorUnaryNode. Which handlers have been seen is kept as bits in
 * state_0_. executeGeneric tries only the handlers whose bits are set. On a miss it invalidates
 * compiled code and calls executeAndSpecialize, which sets the matching bit and then runs the
 * handler. prepareForAOT sets every bit ahead of time, and resetAOT_ undoes that the first time
 * the interpreter re-specializes.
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
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVectorUnaryNode.class)
public final class LLVMVectorUnaryNodeGen extends LLVMVectorUnaryNode implements GenerateAOT.Provider {

    /**
     * Evaluated exactly once per executeGeneric call; its result is the only input to dispatch.
     */
    @Node.Child private LLVMExpressionNode operandNode_;

    /**
     * Bit 0 (0b1) means prepared-for-AOT; bits 1 to 7 (0b10 up to 0b10000000) mark handlers as
     * active, in the order I1, I8, I16, I32, I64, Float, Double. Because the field is
     * CompilationFinal, compiled code treats it as constant, so any change must be preceded by
     * invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMVectorUnaryNodeGen(int vectorLength, LLVMUnaryNode unaryNode, LLVMExpressionNode operandNode) {
        super(vectorLength, unaryNode);
        this.operandNode_ = operandNode;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read once into a local so every check below sees the same snapshot of the bits.
        int state_0 = state_0_;
        // The operand is evaluated before any dispatch so the fallback can reuse the value instead
        // of evaluating the child a second time.
        Object operandNodeValue_ = this.operandNode_.executeGeneric(frameValue);
        // After prepareForAOT all bits are set, so the interpreter goes to executeAndSpecialize,
        // which resets them and records only the types actually seen; compiled code keeps using
        // the all-active state.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(operandNodeValue_);
        }
        // A handler runs only if its bit is set and the value has the matching type; for example,
        // with state 0b100 an LLVMI16Vector passes over doI8 and falls through to the fallback.
        if ((state_0 & 0b10) != 0 /* is-active doI1(LLVMI1Vector) */) {
          if (operandNodeValue_ instanceof LLVMI1Vector) {
              LLVMI1Vector operandNodeValue__ = (LLVMI1Vector) operandNodeValue_;
              return doI1(operandNodeValue__);
          }
        }
        if ((state_0 & 0b100) != 0 /* is-active doI8(LLVMI8Vector) */) {
          if (operandNodeValue_ instanceof LLVMI8Vector) {
              LLVMI8Vector operandNodeValue__ = (LLVMI8Vector) operandNodeValue_;
              return doI8(operandNodeValue__);
          }
        }
        if ((state_0 & 0b1000) != 0 /* is-active doI16(LLVMI16Vector) */) {
          if (operandNodeValue_ instanceof LLVMI16Vector) {
              LLVMI16Vector operandNodeValue__ = (LLVMI16Vector) operandNodeValue_;
              return doI16(operandNodeValue__);
          }
        }
        if ((state_0 & 0b10000) != 0 /* is-active doI32(LLVMI32Vector) */) {
          if (operandNodeValue_ instanceof LLVMI32Vector) {
              LLVMI32Vector operandNodeValue__ = (LLVMI32Vector) operandNodeValue_;
              return doI32(operandNodeValue__);
          }
        }
        if ((state_0 & 0b100000) != 0 /* is-active doI64(LLVMI64Vector) */) {
          if (operandNodeValue_ instanceof LLVMI64Vector) {
              LLVMI64Vector operandNodeValue__ = (LLVMI64Vector) operandNodeValue_;
              return doI64(operandNodeValue__);
          }
        }
        if ((state_0 & 0b1000000) != 0 /* is-active doFloat(LLVMFloatVector) */) {
          if (operandNodeValue_ instanceof LLVMFloatVector) {
              LLVMFloatVector operandNodeValue__ = (LLVMFloatVector) operandNodeValue_;
              return doFloat(operandNodeValue__);
          }
        }
        if ((state_0 & 0b10000000) != 0 /* is-active doDouble(LLVMDoubleVector) */) {
          if (operandNodeValue_ instanceof LLVMDoubleVector) {
              LLVMDoubleVector operandNodeValue__ = (LLVMDoubleVector) operandNodeValue_;
              return doDouble(operandNodeValue__);
          }
        }
        // Reached when no active handler matches the value's type; compiled code is invalidated
        // because state_0_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandNodeValue_);
    }

    /**
     * Only adds bits and never removes them, testing types in bit order; for example, the first
     * call with an LLVMFloatVector in state 0 stores 0b1000000 (64). A null or non-vector operand
     * fails every instanceof test and ends in UnsupportedSpecializationException.
     */
    private LLVMVector executeAndSpecialize(Object operandNodeValue) {
        if ((state_0_ & 0b1) != 0) {
            // if a previous AOT execution exists we need to re-initialize if we re-execute
            resetAOT_();
        }
        // Re-read after a possible reset so that the new bit is ORed onto the cleared state and
        // not onto the AOT state.
        int state_0 = state_0_;
        if (operandNodeValue instanceof LLVMI1Vector) {
            LLVMI1Vector operandNodeValue_ = (LLVMI1Vector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI1(LLVMI1Vector) */;
            return doI1(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMI8Vector) {
            LLVMI8Vector operandNodeValue_ = (LLVMI8Vector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8(LLVMI8Vector) */;
            return doI8(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMI16Vector) {
            LLVMI16Vector operandNodeValue_ = (LLVMI16Vector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doI16(LLVMI16Vector) */;
            return doI16(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMI32Vector) {
            LLVMI32Vector operandNodeValue_ = (LLVMI32Vector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doI32(LLVMI32Vector) */;
            return doI32(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMI64Vector) {
            LLVMI64Vector operandNodeValue_ = (LLVMI64Vector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doI64(LLVMI64Vector) */;
            return doI64(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMFloatVector) {
            LLVMFloatVector operandNodeValue_ = (LLVMFloatVector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doFloat(LLVMFloatVector) */;
            return doFloat(operandNodeValue_);
        }
        if (operandNodeValue instanceof LLVMDoubleVector) {
            LLVMDoubleVector operandNodeValue_ = (LLVMDoubleVector) operandNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active doDouble(LLVMDoubleVector) */;
            return doDouble(operandNodeValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.operandNode_}, operandNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // The mask 0b11111110 leaves out the AOT bit, so a node that is only prepared still has
        // handler bits counted.
        if ((state_0 & 0b11111110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11111110 & ((state_0 & 0b11111110) - 1)) == 0 /* is-single-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) || doDouble(LLVMDoubleVector) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    @SuppressWarnings("unused")
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // Returns early on a second call, so preparation is applied once.
        if ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return;
        }
        // 0b1 | 0b11111111 = 0b11111111 (255): the AOT flag plus all seven handler bits.
        this.state_0_ = state_0 = state_0 | 0b1 /* set-prepared-for-AOT */ | 0b11111111 /* add-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) || doDouble(LLVMDoubleVector) */;
    }

    /**
     * Does nothing unless the AOT bit is set, so a node that specialized normally keeps its
     * recorded handlers.
     */
    private void resetAOT_() {
      int state_0 = state_0_;
      if ((state_0 & 0b1) == 0 /* is-not-prepared-for-AOT */) {
          return;
      }
      this.state_0_ = 0;
    }

    /**
     * The constructor is private, so this is how instances are created.
     */
    public static LLVMVectorUnaryNode create(int vectorLength, LLVMUnaryNode unaryNode, LLVMExpressionNode operandNode) {
        return new LLVMVectorUnaryNodeGen(vectorLength, unaryNode, operandNode);
    }

}
