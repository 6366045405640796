/*
 * Builds and runs the node for the x86 CMPSS intrinsic, which takes two float vectors and a byte
 * immediate from three child expressions. executeGeneric evaluates the children in order, reading
 * the immediate as a byte. Once the single specialization is active it calls doIntrinsic directly.
 * A non-byte immediate, unexpected operand types or an unset state send the call to
 * executeAndSpecialize, which activates the specialization or throws. prepareForAOT activates the
 * specialization in advance, and the first interpreted call after that resets the state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;

import java.util.concurrent.locks.ReentrantLock;

// CheckStyle: start generated code
@GeneratedBy(LLVMX86_ComparisonNode.class)
public final class LLVMX86_ComparisonNodeFactory {

    @GeneratedBy(LLVMX86_ComparisonNode.LLVMX86_Cmpss.class)
    public static final class LLVMX86_CmpssNodeGen extends LLVMX86_ComparisonNode.LLVMX86_Cmpss implements GenerateAOT.Provider {

        /**
         * Evaluated first and second; each must yield an LLVMFloatVector for doIntrinsic to run.
         */
        @Node.Child private LLVMExpressionNode xmm1;
        @Node.Child private LLVMExpressionNode xmm2;
        /**
         * Immediate operand, read with executeI8.
         */
        @Node.Child private LLVMExpressionNode imm;
        // bit 0: prepared for AOT; bit 1: doIntrinsic specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_CmpssNodeGen(LLVMExpressionNode xmm1, LLVMExpressionNode xmm2, LLVMExpressionNode imm) {
            this.xmm1 = xmm1;
            this.xmm2 = xmm2;
            this.imm = imm;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // Both vector children run before the immediate, so their side effects happen even
            // when the immediate later turns out not to be a byte.
            Object xmm1 = this.xmm1.executeGeneric(frameValue);
            Object xmm2 = this.xmm2.executeGeneric(frameValue);
            byte imm;
            try {
                imm = this.imm.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(xmm1, xmm2, ex.getResult());
            }
            // An AOT-prepared node takes the slow path once in the interpreter so that resetAOT
            // can drop the preactivated state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(xmm1, xmm2, imm);
            }
            if ((state & 0b10) != 0 && xmm1 instanceof LLVMFloatVector) {
                LLVMFloatVector xmm1Cast = (LLVMFloatVector) xmm1;
                if (xmm2 instanceof LLVMFloatVector) {
                    LLVMFloatVector xmm2Cast = (LLVMFloatVector) xmm2;
                    return doIntrinsic(xmm1Cast, xmm2Cast, imm);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xmm1, xmm2, imm);
        }

        private LLVMFloatVector executeAndSpecialize(Object xmm1, Object xmm2, Object imm) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = this.state;
            }
            if (xmm1 instanceof LLVMFloatVector) {
                LLVMFloatVector xmm1Cast = (LLVMFloatVector) xmm1;
                if (xmm2 instanceof LLVMFloatVector) {
                    LLVMFloatVector xmm2Cast = (LLVMFloatVector) xmm2;
                    // Example: xmm1 and xmm2 both LLVMFloatVector with imm a Byte sets state to
                    // 0b10 and runs doIntrinsic; any other combination reaches the throw below.
                    if (imm instanceof Byte) {
                        byte immCast = (byte) imm;
                        state = state | 0b10;
                        this.state = state;
                        return doIntrinsic(xmm1Cast, xmm2Cast, immCast);
                    }
                }
            }
            // The exception names all three child nodes together with the values they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.xmm1, this.xmm2, this.imm}, xmm1, xmm2, imm);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // A fresh node ends at 0b11: doIntrinsic active plus the prepared flag.
            state = state | 0b10;
            int state = this.state;
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMX86_ComparisonNode.LLVMX86_Cmpss create(LLVMExpressionNode xmm1, LLVMExpressionNode xmm2, LLVMExpressionNode imm) {
            // Returns a new node with state 0 that holds the three given expressions as its
            // children.
            return new LLVMX86_CmpssNodeGen(xmm1, xmm2, imm);
        }

    }
}
// CheckStyle: end generated code
