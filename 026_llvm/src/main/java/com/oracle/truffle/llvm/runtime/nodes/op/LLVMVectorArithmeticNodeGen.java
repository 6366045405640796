/*
 * Evaluates a left and a right child expression and passes the two resulting vectors to the typed
 * method for their shared concrete class: doI1, doI8, doI16, doI32, doI64, doFloat or doDouble,
 * all inherited from the parent class. The int bit set state_0_ records which of these seven type
 * pairs have been seen. Bit 0 marks a state filled in by prepareForAOT, and bits 1 through 7 each
 * enable one case. executeGeneric tries only the enabled cases; when none applies, it drops
 * compiled code and calls executeAndSpecialize, which sets the matching bit and runs that case, or
 * throws for an unsupported pair.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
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

// CheckStyle: start generated code
@GeneratedBy(LLVMVectorArithmeticNode.class)
public final class LLVMVectorArithmeticNodeGen extends LLVMVectorArithmeticNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks the prepared state and bits 1 to 7 enable the seven cases in the order i1, i8,
     * i16, i32, i64, float, double. Because the field is compilation-final, compiled code treats
     * it as a constant, so each change goes through transferToInterpreterAndInvalidate first.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Both children are evaluated on every execution, left before right.
     */
    @Node.Child private LLVMExpressionNode leftNode_;
    @Node.Child private LLVMExpressionNode rightNode_;

    /**
     * Private, so instances come only from create; vectorLength and arithmeticNode are kept by the
     * parent class.
     */
    private LLVMVectorArithmeticNodeGen(int vectorLength, LLVMArithmeticNode arithmeticNode, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
        super(vectorLength, arithmeticNode);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @HostCompilerDirectives.InliningRoot
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read once into a local so every check below tests the same value.
        int state_0 = this.state_0_;
        // Both operands are evaluated before any type test, so their side effects happen even when
        // no case matches and an exception follows.
        Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
        Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
        // A set bit 0 means the case bits came from prepareForAOT, not from observed values. In
        // the interpreter such a node respecializes from the real operand types; compiled code
        // skips this test and uses the prepared bits as they are.
        if ((CompilerDirectives.inInterpreter()) && ((state_0 & 0b1) != 0 /* is-state_0 BlockDispatch(leftNodeValue_, rightNodeValue_)*/)) {
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        } else if ((state_0 & 0b11111110) != 0 /* is-not-state_0 Uninitialized(leftNodeValue_, rightNodeValue_) && !is-state_0 BlockDispatch(leftNodeValue_, rightNodeValue_)*/) {
            // Each case needs its own bit and both operands of that one class, so a mixed pair
            // such as an I8 vector with an I16 vector matches no case.
            if ((state_0 & 0b10) != 0 /* is-state_0 doI1(LLVMI1Vector, LLVMI1Vector)*/ && leftNodeValue_ instanceof LLVMI1Vector && rightNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector leftNodeValue__ = (LLVMI1Vector) leftNodeValue_;
                LLVMI1Vector rightNodeValue__ = (LLVMI1Vector) rightNodeValue_;
                return doI1(leftNodeValue__, rightNodeValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doI8(LLVMI8Vector, LLVMI8Vector)*/ && leftNodeValue_ instanceof LLVMI8Vector && rightNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector leftNodeValue__1 = (LLVMI8Vector) leftNodeValue_;
                LLVMI8Vector rightNodeValue__1 = (LLVMI8Vector) rightNodeValue_;
                return doI8(leftNodeValue__1, rightNodeValue__1);
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doI16(LLVMI16Vector, LLVMI16Vector)*/ && leftNodeValue_ instanceof LLVMI16Vector && rightNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector leftNodeValue__2 = (LLVMI16Vector) leftNodeValue_;
                LLVMI16Vector rightNodeValue__2 = (LLVMI16Vector) rightNodeValue_;
                return doI16(leftNodeValue__2, rightNodeValue__2);
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 doI32(LLVMI32Vector, LLVMI32Vector)*/ && leftNodeValue_ instanceof LLVMI32Vector && rightNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector leftNodeValue__3 = (LLVMI32Vector) leftNodeValue_;
                LLVMI32Vector rightNodeValue__3 = (LLVMI32Vector) rightNodeValue_;
                return doI32(leftNodeValue__3, rightNodeValue__3);
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 doI64(LLVMI64Vector, LLVMI64Vector)*/ && leftNodeValue_ instanceof LLVMI64Vector && rightNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector leftNodeValue__4 = (LLVMI64Vector) leftNodeValue_;
                LLVMI64Vector rightNodeValue__4 = (LLVMI64Vector) rightNodeValue_;
                return doI64(leftNodeValue__4, rightNodeValue__4);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doFloat(LLVMFloatVector, LLVMFloatVector)*/ && leftNodeValue_ instanceof LLVMFloatVector && rightNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector leftNodeValue__5 = (LLVMFloatVector) leftNodeValue_;
                LLVMFloatVector rightNodeValue__5 = (LLVMFloatVector) rightNodeValue_;
                return doFloat(leftNodeValue__5, rightNodeValue__5);
            }
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector)*/ && leftNodeValue_ instanceof LLVMDoubleVector && rightNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector leftNodeValue__6 = (LLVMDoubleVector) leftNodeValue_;
                LLVMDoubleVector rightNodeValue__6 = (LLVMDoubleVector) rightNodeValue_;
                return doDouble(leftNodeValue__6, rightNodeValue__6);
            }
        }
        // Reached when no bit is set or no enabled case fits the operands; compiled code is
        // discarded because state_0_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tests operand classes in the same fixed order as executeGeneric, ORs in the bit of the first
     * matching pair and runs that case. Bits only accumulate here: an i32 pair on a fresh node
     * gives 0b10000, and a later i8 pair raises it to 0b10100.
     */
    private LLVMVector executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
        int state_0 = this.state_0_;
        // The prepared state is cleared first, and state_0 is read again because resetAOT_ has
        // just written the field.
        if ((state_0 & 0b1) != 0 /* is-state_0 BlockDispatch(leftNodeValue, rightNodeValue)*/) {
            resetAOT_();
            state_0 = this.state_0_;
        }
        if (leftNodeValue instanceof LLVMI1Vector && rightNodeValue instanceof LLVMI1Vector) {
            LLVMI1Vector leftNodeValue_ = (LLVMI1Vector) leftNodeValue;
            LLVMI1Vector rightNodeValue_ = (LLVMI1Vector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doI1(LLVMI1Vector, LLVMI1Vector) */;
            return doI1(leftNodeValue_, rightNodeValue_);
        }
        if (leftNodeValue instanceof LLVMI8Vector && rightNodeValue instanceof LLVMI8Vector) {
            LLVMI8Vector leftNodeValue_1 = (LLVMI8Vector) leftNodeValue;
            LLVMI8Vector rightNodeValue_1 = (LLVMI8Vector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doI8(LLVMI8Vector, LLVMI8Vector) */;
            return doI8(leftNodeValue_1, rightNodeValue_1);
        }
        if (leftNodeValue instanceof LLVMI16Vector && rightNodeValue instanceof LLVMI16Vector) {
            LLVMI16Vector leftNodeValue_2 = (LLVMI16Vector) leftNodeValue;
            LLVMI16Vector rightNodeValue_2 = (LLVMI16Vector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doI16(LLVMI16Vector, LLVMI16Vector) */;
            return doI16(leftNodeValue_2, rightNodeValue_2);
        }
        if (leftNodeValue instanceof LLVMI32Vector && rightNodeValue instanceof LLVMI32Vector) {
            LLVMI32Vector leftNodeValue_3 = (LLVMI32Vector) leftNodeValue;
            LLVMI32Vector rightNodeValue_3 = (LLVMI32Vector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doI32(LLVMI32Vector, LLVMI32Vector) */;
            return doI32(leftNodeValue_3, rightNodeValue_3);
        }
        if (leftNodeValue instanceof LLVMI64Vector && rightNodeValue instanceof LLVMI64Vector) {
            LLVMI64Vector leftNodeValue_4 = (LLVMI64Vector) leftNodeValue;
            LLVMI64Vector rightNodeValue_4 = (LLVMI64Vector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI64(LLVMI64Vector, LLVMI64Vector) */;
            return doI64(leftNodeValue_4, rightNodeValue_4);
        }
        if (leftNodeValue instanceof LLVMFloatVector && rightNodeValue instanceof LLVMFloatVector) {
            LLVMFloatVector leftNodeValue_5 = (LLVMFloatVector) leftNodeValue;
            LLVMFloatVector rightNodeValue_5 = (LLVMFloatVector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doFloat(LLVMFloatVector, LLVMFloatVector) */;
            return doFloat(leftNodeValue_5, rightNodeValue_5);
        }
        if (leftNodeValue instanceof LLVMDoubleVector && rightNodeValue instanceof LLVMDoubleVector) {
            LLVMDoubleVector leftNodeValue_6 = (LLVMDoubleVector) leftNodeValue;
            LLVMDoubleVector rightNodeValue_6 = (LLVMDoubleVector) rightNodeValue;
            this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector) */;
            return doDouble(leftNodeValue_6, rightNodeValue_6);
        }
        // No pair matched, which includes null operands since instanceof is false for null; the
        // exception carries both children and both values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held while the node is adoptable, since state_0_ is changed without
        // other synchronization.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        {
            // An already prepared node is left unchanged, so repeated calls have no effect.
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 BlockDispatch(leftNodeValue, rightNodeValue)*/) {
                return;
            }
        }
        {
            // Enables all seven cases so that compiled code can handle any same-class pair without
            // specializing. Bit 0 is set last, giving a final state of 0b11111111.
            this.state_0_ |= 0b10 /* add-state_0 doI1(LLVMI1Vector, LLVMI1Vector) */;
            this.state_0_ |= 0b100 /* add-state_0 doI8(LLVMI8Vector, LLVMI8Vector) */;
            this.state_0_ |= 0b1000 /* add-state_0 doI16(LLVMI16Vector, LLVMI16Vector) */;
            this.state_0_ |= 0b10000 /* add-state_0 doI32(LLVMI32Vector, LLVMI32Vector) */;
            this.state_0_ |= 0b100000 /* add-state_0 doI64(LLVMI64Vector, LLVMI64Vector) */;
            this.state_0_ |= 0b1000000 /* add-state_0 doFloat(LLVMFloatVector, LLVMFloatVector) */;
            this.state_0_ |= 0b10000000 /* add-state_0 doDouble(LLVMDoubleVector, LLVMDoubleVector) */;
            int state_0 = this.state_0_;
            this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 BlockDispatch(leftNodeValue, rightNodeValue) */;
        }
    }

    /**
     * Does nothing unless bit 0 is set; otherwise it writes 0, which clears every case bit as well
     * as bit 0. After that, executeAndSpecialize enables only the pair it is running, for example
     * 0b11111111 becomes 0 and then 0b10 for an i1 pair.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-state_0 BlockDispatch(leftNodeValue, rightNodeValue)*/) {
            return;
        }
        this.state_0_ = state_0 = 0b0 /* remove-state_0 BlockDispatch(leftNodeValue, rightNodeValue) */;
    }

    /**
     * The only way to build this node; NeverDefault declares that the returned value is never a
     * default value such as null.
     */
    @NeverDefault
    public static LLVMVectorArithmeticNode create(int vectorLength, LLVMArithmeticNode arithmeticNode, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
        return new LLVMVectorArithmeticNodeGen(vectorLength, arithmeticNode, leftNode, rightNode);
    }

}
// CheckStyle: end
