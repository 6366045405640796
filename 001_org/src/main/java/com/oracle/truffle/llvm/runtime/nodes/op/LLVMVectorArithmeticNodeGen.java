/*
 * Evaluates two vector operands and dispatches to one of seven typed methods, doI1 through
 * doDouble, according to the runtime class that both operands share. The state int records which
 * of these have been seen (bits 1 to 7) and whether the node was prepared for ahead-of-time
 * compilation (bit 0). executeGeneric tries each recorded specialization in a fixed order. On a
 * miss it invalidates compiled code and calls executeAndSpecialize, which adds the matching bit or
 * throws. prepareForAOT enables all seven at once, and the first interpreted execution afterwards
 * wipes them through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

@GeneratedBy(LLVMVectorArithmeticNode.class)
public final class LLVMVectorArithmeticNodeGen extends LLVMVectorArithmeticNode implements GenerateAOT.Provider {

    /**
     * Left operand child; on every executeGeneric call it is evaluated before the right one,
     * before any type or state check.
     */
    @Child private LLVMExpressionNode leftNode_;
    @Child private LLVMExpressionNode rightNode_;

    // bit 0: prepared for AOT; bits 1-7: active specializations (I1, I8, I16, I32, I64, float, double)
    @CompilationFinal private int state;

    /**
     * vectorLength and arithmeticNode are only handed to the superclass here; this class reads
     * neither.
     */
    private LLVMVectorArithmeticNodeGen(int vectorLength, LLVMArithmeticNode arithmeticNode, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
        super(vectorLength, arithmeticNode);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = this.state;
        Object leftNode__Value = this.leftNode_.executeGeneric(frameValue);
        Object rightNode__Value = this.rightNode_.executeGeneric(frameValue);
        // While bit 0 is set, interpreted runs go to executeAndSpecialize so the AOT state can be
        // reset; compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
            return executeAndSpecialize(leftNode__Value, rightNode__Value);
        }
        // 0xfe covers bits 1 to 7, so a node with no specialization yet skips all seven checks and
        // goes straight to the slow path.
        if ((stateValue & 0xfe) != 0) {
            // Both operands must be the same vector class. For example, an LLVMI32Vector on the
            // left with an LLVMI64Vector on the right matches none of these branches and later
            // throws in executeAndSpecialize.
            if ((stateValue & 2) != 0) {
                if (leftNode__Value instanceof LLVMI1Vector) {
                    LLVMI1Vector leftNodeValue_ = (LLVMI1Vector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMI1Vector) {
                        LLVMI1Vector rightNodeValue_ = (LLVMI1Vector) rightNode__Value;
                        return doI1(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
            if ((stateValue & 4) != 0) {
                if (leftNode__Value instanceof LLVMI8Vector) {
                    LLVMI8Vector leftNodeValue__ = (LLVMI8Vector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMI8Vector) {
                        LLVMI8Vector rightNodeValue__ = (LLVMI8Vector) rightNode__Value;
                        return doI8(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            if ((stateValue & 8) != 0) {
                if (leftNode__Value instanceof LLVMI16Vector) {
                    LLVMI16Vector leftNodeValue1 = (LLVMI16Vector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMI16Vector) {
                        LLVMI16Vector rightNodeValue1 = (LLVMI16Vector) rightNode__Value;
                        return doI16(leftNodeValue1, rightNodeValue1);
                    }
                }
            }
            if ((stateValue & 0x10) != 0) {
                if (leftNode__Value instanceof LLVMI32Vector) {
                    LLVMI32Vector leftNodeValue2 = (LLVMI32Vector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMI32Vector) {
                        LLVMI32Vector rightNodeValue2 = (LLVMI32Vector) rightNode__Value;
                        return doI32(leftNodeValue2, rightNodeValue2);
                    }
                }
            }
            if ((stateValue & 0x20) != 0) {
                if (leftNode__Value instanceof LLVMI64Vector) {
                    LLVMI64Vector leftNodeValue3 = (LLVMI64Vector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMI64Vector) {
                        LLVMI64Vector rightNodeValue3 = (LLVMI64Vector) rightNode__Value;
                        return doI64(leftNodeValue3, rightNodeValue3);
                    }
                }
            }
            if ((stateValue & 0x40) != 0) {
                if (leftNode__Value instanceof LLVMFloatVector) {
                    LLVMFloatVector leftNodeValue4 = (LLVMFloatVector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMFloatVector) {
                        LLVMFloatVector rightNodeValue4 = (LLVMFloatVector) rightNode__Value;
                        return doFloat(leftNodeValue4, rightNodeValue4);
                    }
                }
            }
            if ((stateValue & 0x80) != 0) {
                if (leftNode__Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector leftNodeValue5 = (LLVMDoubleVector) leftNode__Value;
                    if (rightNode__Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector rightNodeValue5 = (LLVMDoubleVector) rightNode__Value;
                        return doDouble(leftNodeValue5, rightNodeValue5);
                    }
                }
            }
        }
        // No enabled specialization matched. Compiled code is discarded before the state changes,
        // so compiled versions never run with a state they did not assume.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftNode__Value, rightNode__Value);
    }

    /**
     * Chooses the first matching pair in the order I1, I8, I16, I32, I64, float, double, adds its
     * bit and computes the result. Bits accumulate: a node that saw I32 vectors (state 0x10) and
     * then I8 vectors ends at 0x14, and both fast paths stay enabled.
     */
    private LLVMVector executeAndSpecialize(Object leftNode__Value, Object rightNode__Value) {
        int stateValue = this.state;
        if ((stateValue & 1) != 0) {
            // After AOT preparation the state is 0xff, bit 0 plus all seven specialization bits.
            // resetAOT drops it to 0, so only the types met from now on are enabled again.
            this.resetAOT();
            stateValue = this.state;
        }
        if (leftNode__Value instanceof LLVMI1Vector) {
            LLVMI1Vector leftNodeValue_ = (LLVMI1Vector) leftNode__Value;
            if (rightNode__Value instanceof LLVMI1Vector) {
                LLVMI1Vector rightNodeValue_ = (LLVMI1Vector) rightNode__Value;
                this.state = stateValue | 2;
                return doI1(leftNodeValue_, rightNodeValue_);
            }
        }
        if (leftNode__Value instanceof LLVMI8Vector) {
            LLVMI8Vector leftNodeValue__ = (LLVMI8Vector) leftNode__Value;
            if (rightNode__Value instanceof LLVMI8Vector) {
                LLVMI8Vector rightNodeValue__ = (LLVMI8Vector) rightNode__Value;
                this.state = stateValue | 4;
                return doI8(leftNodeValue__, rightNodeValue__);
            }
        }
        if (leftNode__Value instanceof LLVMI16Vector) {
            LLVMI16Vector leftNodeValue1 = (LLVMI16Vector) leftNode__Value;
            if (rightNode__Value instanceof LLVMI16Vector) {
                LLVMI16Vector rightNodeValue1 = (LLVMI16Vector) rightNode__Value;
                this.state = stateValue | 8;
                return doI16(leftNodeValue1, rightNodeValue1);
            }
        }
        if (leftNode__Value instanceof LLVMI32Vector) {
            LLVMI32Vector leftNodeValue2 = (LLVMI32Vector) leftNode__Value;
            if (rightNode__Value instanceof LLVMI32Vector) {
                LLVMI32Vector rightNodeValue2 = (LLVMI32Vector) rightNode__Value;
                this.state = stateValue | 0x10;
                return doI32(leftNodeValue2, rightNodeValue2);
            }
        }
        if (leftNode__Value instanceof LLVMI64Vector) {
            LLVMI64Vector leftNodeValue3 = (LLVMI64Vector) leftNode__Value;
            if (rightNode__Value instanceof LLVMI64Vector) {
                LLVMI64Vector rightNodeValue3 = (LLVMI64Vector) rightNode__Value;
                this.state = stateValue | 0x20;
                return doI64(leftNodeValue3, rightNodeValue3);
            }
        }
        if (leftNode__Value instanceof LLVMFloatVector) {
            LLVMFloatVector leftNodeValue4 = (LLVMFloatVector) leftNode__Value;
            if (rightNode__Value instanceof LLVMFloatVector) {
                LLVMFloatVector rightNodeValue4 = (LLVMFloatVector) rightNode__Value;
                this.state = stateValue | 0x40;
                return doFloat(leftNodeValue4, rightNodeValue4);
            }
        }
        if (leftNode__Value instanceof LLVMDoubleVector) {
            LLVMDoubleVector leftNodeValue5 = (LLVMDoubleVector) leftNode__Value;
            if (rightNode__Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector rightNodeValue5 = (LLVMDoubleVector) rightNode__Value;
                this.state = stateValue | 0x80;
                return doDouble(leftNodeValue5, rightNodeValue5);
            }
        }
        // Reached for operands of mismatched or non-vector types, including null. Both children
        // and both values are passed into the exception.
        throw new UnsupportedSpecializationException(this, new Node[]{this.leftNode_, this.rightNode_}, leftNode__Value, rightNode__Value);
    }

    /**
     * Enables every specialization in the same order the dispatch uses, then sets bit 0 last; a
     * node that is already prepared is left as it is. The assertion requires the AST lock whenever
     * the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = this.state;
        if ((stateValue & 1) != 0) {
            return;
        }
        this.state = stateValue = stateValue | 2;
        this.state = stateValue = stateValue | 4;
        this.state = stateValue = stateValue | 8;
        this.state = stateValue = stateValue | 0x10;
        this.state = stateValue = stateValue | 0x20;
        this.state = stateValue = stateValue | 0x40;
        this.state = stateValue = stateValue | 0x80;
        this.state = stateValue = stateValue | 1;
    }

    /**
     * Only acts while bit 0 is set, and then clears all eight bits at once. A node that was never
     * prepared keeps its accumulated specializations.
     */
    private void resetAOT() {
        int stateValue = this.state;
        if ((stateValue & 1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * Only way to build the node, since the constructor is private; it returns a new instance on
     * every call.
     */
    @NeverDefault
    public static LLVMVectorArithmeticNode create(int vectorLength, LLVMArithmeticNode arithmeticNode, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
        return new LLVMVectorArithmeticNodeGen(vectorLength, arithmeticNode, leftNode, rightNode);
    }

}
