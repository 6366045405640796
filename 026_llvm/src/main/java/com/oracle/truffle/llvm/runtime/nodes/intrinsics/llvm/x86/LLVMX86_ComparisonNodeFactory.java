/*
 * Evaluates three child expressions, two operands and a byte immediate, and passes them to
 * doIntrinsic when both operands are LLVMFloatVector values. The immediate is read through
 * executeI8. If that child yields some other result, the node tries to convert it with expectByte.
 * A result that still is not a byte, or operands of any other type, raise
 * UnsupportedSpecializationException. The node keeps no specialization state, so prepareForAOT
 * only checks the locking rule.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_ComparisonNode.LLVMX86_Cmpss;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMX86_ComparisonNode.class)
public final class LLVMX86_ComparisonNodeFactory {

    @GeneratedBy(LLVMX86_ComparisonNode.LLVMX86_Cmpss.class)
    public static final class LLVMX86_CmpssNodeGen extends LLVMX86_Cmpss implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode xmm1;
        @Node.Child private LLVMExpressionNode xmm2;
        @Node.Child private LLVMExpressionNode imm;

        private LLVMX86_CmpssNodeGen(LLVMExpressionNode xmm1, LLVMExpressionNode xmm2, LLVMExpressionNode imm) {
            this.xmm1 = xmm1;
            this.xmm2 = xmm2;
            this.imm = imm;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Children run in the order xmm1, xmm2, imm; both operand values already exist if the
            // immediate fails, so they are reported in the exception.
            Object xmm1Value = this.xmm1.executeGeneric(frameValue);
            Object xmm2Value = this.xmm2.executeGeneric(frameValue);
            byte immValue;
            try {
                immValue = this.imm.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Compiled code assumed imm returns a byte, so a different result invalidates it
                // before the slower conversion is tried.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                try {
                    immValue = LLVMTypesGen.expectByte(ex.getResult());
                } catch (UnexpectedResultException e) {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.xmm1, this.xmm2, this.imm}, xmm1Value, xmm2Value, ex.getResult());
                }
            }
            // Both operands must be LLVMFloatVector; one float vector paired with any other value
            // falls through to the exception below.
            if (xmm1Value instanceof LLVMFloatVector xmm1Value_ && xmm2Value instanceof LLVMFloatVector xmm2Value_) {
                return this.doIntrinsic(xmm1Value_, xmm2Value_, immValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[]{this.xmm1, this.xmm2, this.imm}, xmm1Value, xmm2Value, immValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only the locking precondition is asserted; with no state bits, there is nothing to
            // preset.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMX86_Cmpss create(LLVMExpressionNode xmm1, LLVMExpressionNode xmm2, LLVMExpressionNode imm) {
            return new LLVMX86_CmpssNodeGen(xmm1, xmm2, imm);
        }
    }

}
